/*
 * Builds the share screen from an intent carrying the path of a 40x60 JPEG and checks that the
 * preview shows it at full size. It then clicks share and unwraps the chooser to check the inner
 * ACTION_SEND intent.
 */
package com.pribevia.fillartphotoeditor2018;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The share screen shows the saved picture and sends it. */
@RunWith(RobolectricTestRunner.class)
public class MRKBTSNKVDS_ShareImageActivityTest {

    @Test
    public void showsThePictureAndSharesItThroughAChooser() throws Exception {
        // Written to the app's files directory, so no external storage is needed.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Image_1.jpg");
        MRKBTSNKVDS_CropImageActivityTest.writeJpeg(saved, 40, 60, ExifInterface.ORIENTATION_NORMAL);
        Intent intent = new Intent().putExtra("ImagePath", saved.getAbsolutePath());
        MRKBTSNKVDS_ShareImageActivity share =
                Robolectric.buildActivity(MRKBTSNKVDS_ShareImageActivity.class, intent).setup().get();

        // setImageBitmap leaves a BitmapDrawable, whose bitmap shows the decoded size.
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imageViewShare)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(60, shown.getHeight());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the send intent in EXTRA_INTENT, so the action, type and stream are
        // checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
