/*
 * Reads a photo file at reduced resolution and turns it upright from its EXIF orientation tag.
 * Neither method keeps state, and both open the file by its absolute path. adjustImageOrientation
 * reads the tag from the file and not from the bitmap, so it must get the same file the bitmap was
 * decoded from. The rotation swaps width and height for 90 and 270 degrees, while decodeFile picks
 * its sample size from the stored, unrotated sides.
 */
package com.pribevia.fillartphotoeditor2018;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/** Loads the camera capture at about the screen's size and turns it upright. */
public class MRKBTSNKVDS_AdjustBitmap {

    /**
     * Decodes the file with the largest power-of-two sample size that keeps both sides at least
     * the requested height and width.
     */
    static Bitmap decodeFile(File file, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this first decode allocates no pixels. It only fills
        // outWidth and outHeight, so the size is known before choosing the sample.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        int sampleSize = 1;
        // For example, with a 400x200 file, reqHeight 50 and reqWidth 100: 100 and 200 pass,
        // giving 2; 50 and 100 still pass, giving 4; 25 fails, so the result is 100x50. A file
        // smaller than the request keeps sample size 1.
        while (options.outHeight / (sampleSize * 2) >= reqHeight
                && options.outWidth / (sampleSize * 2) >= reqWidth) {
            sampleSize *= 2;
        }
        // This must be reset, or the second decode would also return no bitmap.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /** Rotates the bitmap by the file's EXIF orientation; without one it is returned as it is. */
    static Bitmap adjustImageOrientation(File file, Bitmap bitmap) {
        int degrees;
        try {
            // A missing tag reads as ORIENTATION_NORMAL and goes to the default branch, as do
            // flipped or transposed values.
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
                default:
                    return bitmap;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable EXIF block leaves the picture as it is, so the load does not fail.
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap moves the rotated bounds back to the origin, so a 400x200 bitmap turned 90
        // degrees comes out 200x400. The true argument asks for filtering, and the source bitmap
        // is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
