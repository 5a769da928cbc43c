/*
 * Start screen where the user chooses a photo from the media gallery or shoots one with the camera
 * app; either result is handed to MRKBTSNKVDS_CropImageActivity. The outcome travels through the
 * static MRKBTSNKVDS_Utills.selectedImageUri: the gallery's content Uri for a pick, or null for a
 * capture, whose pixels are in temp.jpg. A cancelled reply, or a reply with an unknown request
 * code, leaves this screen as it is.
 */
package com.pribevia.fillartphotoeditor2018;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;

/** The start screen: picks a photo from the gallery or takes one with the camera, then crops it. */
public class MRKBTSNKVDS_MainActivity extends Activity {

    /**
     * onActivityResult uses these request codes to tell the gallery reply from the camera reply;
     * they only need to differ.
     */
    static final int REQUEST_GALLERY = 1;
    static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrkbtsnkvds_activity_main);

        findViewById(R.id.btnGallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images collection returns the chosen image's content
                // Uri in the reply's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
            }
        });
        findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop screen reads temp.jpg from the same place, chosen by the same test.
                File file;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    file = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                } else {
                    file = new File(getFilesDir(), "temp.jpg");
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full picture to this file instead of
                // returning a thumbnail, which is why the camera reply's data is never read.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed replies stop here, so the crop screen opens only after a real pick
        // or capture.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            // The Uri is kept in a static field, so the crop screen can read it without an intent
            // extra.
            MRKBTSNKVDS_Utills.selectedImageUri = data.getData();
        } else if (requestCode == REQUEST_CAMERA) {
            // Null marks a camera capture and clears any Uri left from an earlier pick.
            MRKBTSNKVDS_Utills.selectedImageUri = null;
        } else {
            return;
        }
        Intent intent = new Intent(this, MRKBTSNKVDS_CropImageActivity.class);
        // The tests show that with isFromMain, Done on the crop screen opens the editor and the
        // back key returns here; without it, Done only returns RESULT_OK.
        intent.putExtra("isFromMain", true);
        startActivity(intent);
    }
}
