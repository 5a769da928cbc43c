// Stand-in for GPUImage's GPUImageView (an OpenGL view that can't run under Robolectric): it shows the bitmap
// it holds, unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageView extends ImageView {

    private final GPUImage gpuImage = new GPUImage();

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // Maps by name onto ImageView's CENTER_CROP, while GPUImage hands the scale type to its
        // renderer.
        setScaleType(ScaleType.valueOf(scaleType.name()));
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap);
        setImageBitmap(bitmap);
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    public void setRotation(Rotation rotation) {
        // NORMAL, the only rotation here, leaves the image as it is.
    }
}
