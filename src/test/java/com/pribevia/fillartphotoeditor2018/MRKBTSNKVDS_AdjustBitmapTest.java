/*
 * Checks the two bitmap helpers on real JPEG files written under Robolectric. The first test
 * checks the edge where the power-of-two sampling stops doubling. The second checks that an
 * upright tag returns the very same bitmap object.
 */
package com.pribevia.fillartphotoeditor2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MRKBTSNKVDS_AdjustBitmapTest {

    /**
     * One shared path, which each test rewrites through writeJpeg before using it.
     */
    private final File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");

    @Test
    public void decodeFileHalvesWhileBothSidesStayAtLeastTheScreen() throws Exception {
        MRKBTSNKVDS_CropImageActivityTest.writeJpeg(file, 400, 200, ExifInterface.ORIENTATION_NORMAL);
        // A 400x200 file with a 50x100 request samples by 4, giving exactly 100x50.
        Bitmap bitmap = MRKBTSNKVDS_AdjustBitmap.decodeFile(file, 50, 100);
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        // With height 51, doubling stops at 2 because 200/4=50 is below 51, so the width is
        // 400/2=200.
        assertEquals(200, MRKBTSNKVDS_AdjustBitmap.decodeFile(file, 51, 100).getWidth());
    }

    @Test
    public void orientationWithoutARotationTagKeepsTheBitmap() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        MRKBTSNKVDS_CropImageActivityTest.writeJpeg(file, 40, 20, ExifInterface.ORIENTATION_NORMAL);
        // assertSame, not assertEquals, because the default branch must return the input itself
        // and not a copy.
        assertSame(bitmap, MRKBTSNKVDS_AdjustBitmap.adjustImageOrientation(file, bitmap));
    }
}
