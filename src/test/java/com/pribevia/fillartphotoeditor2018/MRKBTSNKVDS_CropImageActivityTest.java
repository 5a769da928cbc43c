/*
 * Drives the main screen and the crop screen together under Robolectric. It clicks the gallery or
 * camera button, answers the request it captured with a fake result, and builds the crop activity
 * from the intent the main screen starts. The static fields in MRKBTSNKVDS_Utills carry state
 * between the screens, so setUp clears them before every test. Picture sizes come from
 * Robolectric's decode hints for the picked Uri and from JPEGs written to the capture path. The
 * tests check the loaded size, the saved 2:3 crop and where Done and back lead.
 */
package com.pribevia.fillartphotoeditor2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/** From the main screen's gallery and camera to the crop screen, and out of it. */
@RunWith(RobolectricTestRunner.class)
public class MRKBTSNKVDS_CropImageActivityTest {

    /**
     * A fake gallery content Uri with nothing stored behind it; Robolectric decodes it at the size
     * hinted in setUp.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    @Before
    public void setUp() {
        MRKBTSNKVDS_Utills.selectedImageUri = null;
        MRKBTSNKVDS_Utills.Cropbitmap = null;
        // ShadowBitmapFactory reports 400x300 for any decode of PICKED, so crop screens load a
        // picture without real content.
        ShadowBitmapFactory.provideWidthAndHeightHints(PICKED, 400, 300);
    }

    /**
     * setup runs create, start, resume and visible, so the buttons have their listeners before a
     * test clicks them.
     */
    private static MRKBTSNKVDS_MainActivity mainScreen() {
        return Robolectric.buildActivity(MRKBTSNKVDS_MainActivity.class).setup().get();
    }

    /** Answers the main screen's request with RESULT_OK and opens the crop screen that it starts. */
    private static MRKBTSNKVDS_CropImageActivity answer(MRKBTSNKVDS_MainActivity main, Intent request, Intent data) {
        // receiveResult calls the main screen's onActivityResult with the request code that went
        // with this request intent.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MRKBTSNKVDS_CropImageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isFromMain", false));
        // The crop screen is built from that exact intent, so it sees the same extras the app
        // passes.
        return Robolectric.buildActivity(MRKBTSNKVDS_CropImageActivity.class, next).setup().get();
    }

    private static MRKBTSNKVDS_CropImageActivity cropScreen(boolean isFromMain) {
        // Skips the main screen: it sets the picked Uri directly and starts from a plain intent
        // whose only relevant extra is isFromMain.
        MRKBTSNKVDS_Utills.selectedImageUri = PICKED;
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("isFromMain", isFromMain);
        return Robolectric.buildActivity(MRKBTSNKVDS_CropImageActivity.class, intent).setup().get();
    }

    @Test
    public void galleryPickIsCroppedTo2By3SavedAndEdited() {
        MRKBTSNKVDS_MainActivity main = mainScreen();
        main.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        MRKBTSNKVDS_CropImageActivity crop = answer(main, pick, new Intent().setData(PICKED));
        assertEquals(PICKED, MRKBTSNKVDS_Utills.selectedImageUri);
        // 1800x1350 is 4.5 times the hinted 400x300, keeping the 4:3 ratio.
        assertEquals(1800, crop.bmp.getWidth());
        assertEquals(1350, crop.bmp.getHeight());
        // Scales 152 pixels of a 1920-pixel-high design to the screen. Multiplication comes before
        // division, so a 960-pixel screen gives 76, and any remainder is dropped.
        assertEquals(crop.getResources().getDisplayMetrics().heightPixels * 152 / 1920,
                crop.layoutToolbar.getLayoutParams().height);

        // Runs the tasks posted to the main looper, so the crop screen finishes setting up before
        // Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.buttonDone).performClick();
        Bitmap cropped = MRKBTSNKVDS_Utills.Cropbitmap;
        // Width over height must be 2:3 within 0.01, for example 400x600.
        assertEquals(2f / 3f, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);
        // crop.jpg is the file saveBitmapImage writes.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "crop.jpg").length() > 0);
        assertEquals(MRKBTSNKVDS_EditorActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cameraCaptureIsReadFromTempJpgAndTurnedUpright() throws Exception {
        // Set beforehand to prove that the camera reply clears it to null.
        MRKBTSNKVDS_Utills.selectedImageUri = PICKED;
        // Registers MediaScanner for MediaStore's authority before the camera button builds its
        // intent.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MRKBTSNKVDS_MainActivity main = mainScreen();
        main.findViewById(R.id.btnCamera).performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Plays the part of the camera app: it reads the target file from EXTRA_OUTPUT and writes
        // there a 400x200 JPEG tagged for a 90 degree turn.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 400, 200, ExifInterface.ORIENTATION_ROTATE_90);

        // A capture reply carries no data, since the picture is in the file.
        MRKBTSNKVDS_CropImageActivity crop = answer(main, capture, null);
        assertNull(MRKBTSNKVDS_Utills.selectedImageUri);
        // The turn makes 400x200 into 200x400, and the same 4.5 factor gives 900x1800.
        assertEquals(900, crop.bmp.getWidth());
        assertEquals(1800, crop.bmp.getHeight());
    }

    @Test
    public void cancelledPickStaysOnTheMainScreen() {
        MRKBTSNKVDS_MainActivity main = mainScreen();
        main.findViewById(R.id.btnGallery).performClick();
        // A RESULT_CANCELED reply must neither start the crop screen nor close the main screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void withoutIsFromMainDoneReturnsResultOk() {
        // Without isFromMain, Done must set RESULT_OK and finish without starting anything,
        // leaving the crop in Cropbitmap.
        MRKBTSNKVDS_CropImageActivity crop = cropScreen(false);
        shadowOf(Looper.getMainLooper()).idle();
        crop.findViewById(R.id.buttonDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertNotNull(MRKBTSNKVDS_Utills.Cropbitmap);
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void backArrowFinishesAndBackKeyFromMainReturnsToTheMainScreen() {
        // The on-screen arrow only finishes. The back key, when opened from main, also starts the
        // main screen with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens stacked above an
        // existing main screen.
        MRKBTSNKVDS_CropImageActivity arrow = cropScreen(true);
        arrow.findViewById(R.id.imageViewBack).performClick();
        assertTrue(arrow.isFinishing());
        assertNull(shadowOf(arrow).getNextStartedActivity());

        MRKBTSNKVDS_CropImageActivity key = cropScreen(true);
        key.onBackPressed();
        assertTrue(key.isFinishing());
        Intent next = shadowOf(key).getNextStartedActivity();
        assertEquals(MRKBTSNKVDS_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * The device's media scanner, which Android asks to turn the camera's file: Uri into a content: Uri for an
     * app that targets SDK 29 or lower; this one keeps the file: Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers every call, whatever the method name, by wrapping the given path back into a
         * file: Uri under EXTRA_STREAM.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        /**
         * The storage operations return null or 0, so this provider holds no media rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank width-by-height JPEG at quality 90, then reopens the file to set the
     * orientation tag. saveAttributes rewrites the file, so the output stream must already be
     * closed, which the try block ensures.
     */
    static void writeJpeg(File file, int width, int height, int orientation) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
    }
}
