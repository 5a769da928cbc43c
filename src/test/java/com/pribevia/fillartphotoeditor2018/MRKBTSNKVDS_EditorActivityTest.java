/*
 * Exercises the editor screen against a local FilterServer. The server address goes through
 * default SharedPreferences and the picture through MRKBTSNKVDS_Utills.Cropbitmap, both before the
 * activity is built. Tapping a filter uploads the picture as base64 PNG, and the filtered reply is
 * then shown in the GPUImage view; waitFor pumps the main looper until that happens. Further tests
 * cover an unreachable server, the upload size rule, saving the trimmed picture to the ArtPhoto
 * folder, a missing folder, and the back button.
 */
package com.pribevia.fillartphotoeditor2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import filterserver.FilterServer;

/** Art filters through the stand-in server, saving, and leaving the editor. */
@RunWith(RobolectricTestRunner.class)
public class MRKBTSNKVDS_EditorActivityTest {

    /**
     * Only the tests that need the server create it; stopServer stops it after each test so it
     * does not outlive that test.
     */
    private FilterServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static MRKBTSNKVDS_EditorActivity editor(String serverAddress, Bitmap crop) {
        // commit writes synchronously, so the address is stored before the editor is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_address", serverAddress).commit();
        MRKBTSNKVDS_Utills.Cropbitmap = crop;
        return Robolectric.buildActivity(MRKBTSNKVDS_EditorActivity.class).setup().get();
    }

    private static Bitmap filled(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static void tap(MRKBTSNKVDS_EditorActivity editor, int position) {
        editor.mPackGrid.performItemClick(null, position, position);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 10 seconds. Each round advances the main looper by 100 ms, so posted and
        // delayed tasks run, then sleeps 20 ms of real time. The final assert fails the test if
        // time runs out.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Bitmap upload(MRKBTSNKVDS_EditorActivity editor) {
        // editor.encoded holds the uploaded picture as base64 PNG; decoding it recovers what was
        // sent and its size.
        byte[] png = Base64.decode(editor.encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Test
    public void tappedFilterShowsTheServersPictureWithoutItsStrips() throws Exception {
        server = new FilterServer();
        Bitmap crop = filled(200, 300, Color.BLUE);
        MRKBTSNKVDS_EditorActivity editor = editor(server.address(), crop);
        assertEquals(90, editor.mPackGrid.getAdapter().getCount());
        // Before any tap, the view shows the crop itself.
        assertEquals(crop, editor.img.getGPUImage().getBitmapWithFilterApplied());

        tap(editor, 3);
        // Compares by reference, so any new bitmap means the reply has been applied.
        waitFor(() -> editor.img.getGPUImage().getBitmapWithFilterApplied() != crop);

        Bitmap shown = editor.img.getGPUImage().getBitmapWithFilterApplied();
        BufferedImage upload = ImageIO.read(new ByteArrayInputStream(Base64.decode(editor.encoded, Base64.DEFAULT)));
        // The shown picture must match the uploaded size, and its top and bottom pixels must be
        // the filter's color rather than STRIP_COLOR, so the strips the server adds have been cut
        // away.
        assertEquals(upload.getWidth(), shown.getWidth());
        assertEquals(upload.getHeight(), shown.getHeight());
        // The expected color comes from running the same effect locally on the upload, with item 3
        // of mSelectedPack as the effect.
        int expected = FilterServer.applyEffect(upload, editor.mSelectedPack.get(3)).getRGB(0, 0);
        assertEquals(expected, shown.getPixel(0, 0));
        assertEquals(expected, shown.getPixel(0, shown.getHeight() - 1));
        assertNotEquals(FilterServer.STRIP_COLOR, expected);
        assertEquals(View.GONE, editor.progressloader.getVisibility());
    }

    @Test
    public void unreachableServerToastsAndHidesTheProgress() throws Exception {
        int closedPort;
        // Port 0 gets a free port; closing the socket leaves nothing listening there, so the
        // editor's connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        MRKBTSNKVDS_EditorActivity editor = editor("http://127.0.0.1:" + closedPort + "/", filled(20, 30, Color.RED));
        tap(editor, 0);
        assertEquals(View.VISIBLE, editor.progressloader.getVisibility());
        // This toast text is how the failure is reported, and the progress indicator must be
        // hidden again afterwards.
        waitFor(() -> "Please Check Internet Connection !!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, editor.progressloader.getVisibility());
    }

    @Test
    public void uploadIsScaledTo1024UnderHalfAMegabyteElseTo512() throws Exception {
        // These tests check only what was uploaded, not any reply from this address.
        String nowhere = "http://127.0.0.1:9/";
        MRKBTSNKVDS_EditorActivity small = editor(nowhere, filled(200, 300, Color.RED));
        tap(small, 0);
        // At 4 bytes per pixel, 200x300 is 240,000 bytes and 600x900 is 2,160,000, on either side
        // of half a megabyte.
        assertEquals(1024, upload(small).getHeight());

        MRKBTSNKVDS_EditorActivity large = editor(nowhere, filled(600, 900, Color.RED));
        tap(large, 0);
        assertEquals(512, upload(large).getHeight());
    }

    @Test
    public void doneSavesTheTrimmedPictureAndOpensTheShareScreen() throws Exception {
        Bitmap crop = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
        // Paints a 40x50 green block at x 10 to 49 and y 20 to 69 on a transparent 60x90 picture;
        // the trim must cut out exactly that block.
        for (int x = 10; x < 50; x++) {
            for (int y = 20; y < 70; y++) {
                crop.setPixel(x, y, Color.GREEN);
            }
        }
        MRKBTSNKVDS_EditorActivity editor = editor("http://127.0.0.1:9/", crop);
        editor.findViewById(R.id.done).performClick();
        // Saving finishes later, so the test waits until the share screen has been started.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(MRKBTSNKVDS_ShareImageActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ArtPhoto"), saved.getParentFile());
        assertTrue(saved.getName().matches("Image_\\d+\\.jpg"));
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // 40x50 shows that the whole transparent border was trimmed.
        assertEquals(40, picture.getWidth());
        assertEquals(50, picture.getHeight());
        assertEquals("Image Saved in ArtPhoto Folder in sd card", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doneWithTheFolderGoneStaysAndClaimsNoSave() throws Exception {
        MRKBTSNKVDS_EditorActivity editor = editor("http://127.0.0.1:9/", filled(20, 30, Color.RED));
        // The delete must succeed, so the folder already exists once the editor has started;
        // removing it makes the save fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ArtPhoto").delete());
        editor.findViewById(R.id.done).performClick();
        // Waits for the broadcast the editor still sends on the failed path. After it there must
        // be no share screen, no toast and no finish.
        waitFor(() -> !shadowOf(editor.getApplication()).getBroadcastIntents().isEmpty());

        assertNull(shadowOf(editor).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void trimKeepsAnOpaquePictureWhole() {
        // A fully opaque picture has no transparent border, so trimming keeps all 30x20.
        Bitmap trimmed = MRKBTSNKVDS_EditorActivity.TrimBitmap(filled(30, 20, Color.BLACK));
        assertEquals(30, trimmed.getWidth());
        assertEquals(20, trimmed.getHeight());
    }

    @Test
    public void backButtonFinishes() {
        MRKBTSNKVDS_EditorActivity editor = editor("http://127.0.0.1:9/", filled(20, 30, Color.RED));
        editor.findViewById(R.id.btnBack).performClick();
        assertTrue(editor.isFinishing());
    }
}
