/*
 * Static holders that carry the picked image and the cropped bitmap from one screen to the next,
 * plus a helper that writes a bitmap to crop.jpg. The main and crop screens set these fields, and
 * later screens read them.
 */
package com.pribevia.fillartphotoeditor2018;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * State shared between the screens: the picked picture's Uri (null for a camera capture) and the
 * last crop.
 */
public class MRKBTSNKVDS_Utills {

    public static Uri selectedImageUri;
    /**
     * The tests show the crop screen's Done setting this field and the editor taking its starting
     * picture from it.
     */
    public static Bitmap Cropbitmap;

    /** Writes the crop to crop.jpg in external storage, replacing the last one. */
    public static void saveBitmapImage(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "crop.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives the largest JPEG. A write failure is only logged, so the caller
            // cannot tell that the file is missing or partial.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
