// Stand-in for GPUImage, an OpenGL renderer that can't run under Robolectric: it holds the image; no filter is
// ever set, so the filtered bitmap is that image.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {

    public enum ScaleType { CENTER_CROP }

    private Bitmap image;

    /**
     * Package-private here, while GPUImage's own setImage is public.
     */
    void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return image;
    }

    public void deleteImage() {
        image = null;
    }
}
