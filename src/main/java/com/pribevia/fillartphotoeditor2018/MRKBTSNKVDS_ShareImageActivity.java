/*
 * Shows the JPEG whose path arrives in the ImagePath extra. The share button offers that file to
 * other apps through a system chooser as an image/jpeg stream. The same path string feeds both the
 * preview and the shared Uri.
 */
package com.pribevia.fillartphotoeditor2018;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/** Shows the saved picture (extra ImagePath) and shares it. */
public class MRKBTSNKVDS_ShareImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrkbtsnkvds_activity_share_image);

        // Declared final so the share listener can capture it.
        final String imagePath = getIntent().getStringExtra("ImagePath");
        ImageView imageViewShare = findViewById(R.id.imageViewShare);
        // Decoded at full stored resolution, with no sampling.
        imageViewShare.setImageBitmap(BitmapFactory.decodeFile(imagePath));

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // Shared as a file: Uri of the same path, so the receiving app opens the file
                // itself.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                // createChooser shows the app picker every time, titled with the share string.
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
