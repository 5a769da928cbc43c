/*
 * Shows a photo in a crop view locked to a 2:3 frame and hands the cropped result on. onCreate
 * loads the source either from the URI in MRKBTSNKVDS_Utills.selectedImageUri or, when that is
 * null, from a temp.jpg camera file, then makes a mutable ARGB_8888 copy, scales it so its longer
 * side is 1800 pixels, and displays it. The Done button saves the crop and stores it in the shared
 * MRKBTSNKVDS_Utills.Cropbitmap field. The isFromMain intent extra then decides whether to open
 * the editor or return RESULT_OK to the caller. findById must run before setLayout, because
 * setLayout resizes the views that findById looks up.
 */
package com.pribevia.fillartphotoeditor2018;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MRKBTSNKVDS_CropImageActivity extends Activity {

    CropImageView cropImageView;

    Uri selectedImageUri;
    Bitmap finalBitmap;
    ImageView btnDone, imageViewBack;

    TextView textViewTitle, iv_Skip;

    String ImagePath;
    int screenWidth, screenHeight;
    RelativeLayout layoutToolbar;

    private File mFileTemp;

    Bitmap bmp;
    /**
     * Read from the "isFromMain" intent extra, defaulting to false; it picks both the Done target
     * and the back-key behaviour.
     */
    Boolean isFromMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mrkbtsnkvds_lay_crop_image);
        findById();

        DisplayMetrics displayMetrics = getApplicationContext()
                .getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        isFromMain = getIntent().getBooleanExtra("isFromMain", false);

        layoutToolbar = findViewById(R.id.layoutToolbar);
        setLayout();

        if (MRKBTSNKVDS_Utills.selectedImageUri != null) {
            selectedImageUri = MRKBTSNKVDS_Utills.selectedImageUri;
            try {
                bmp = useImage(selectedImageUri);
                bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            } catch (IOException e) {
                e.printStackTrace();
                // If the URI cannot be decoded, the activity closes, and return keeps the code
                // below from scaling and showing a bitmap that was never loaded.
                finish();
                return;
            }
        } else {
            // No picked URI: load the camera capture from the temp file
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {

                // The camera file is taken from the external storage root when it is mounted,
                // otherwise from the app's private files directory.
                mFileTemp = new File(Environment.getExternalStorageDirectory(),
                        "temp.jpg");
            } else {

                mFileTemp = new File(getFilesDir(), "temp.jpg");
            }

            bmp = MRKBTSNKVDS_AdjustBitmap.decodeFile(mFileTemp, screenHeight, screenWidth);

            // Orientation is corrected using the same file's data after decoding, before the
            // mutable copy is made.
            bmp = MRKBTSNKVDS_AdjustBitmap.adjustImageOrientation(mFileTemp, bmp);
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        }

        // The longer side becomes 1800 pixels: 3000x2000 gives 1800x1200, and 2000x3000 gives
        // 1200x1800. Smaller images are scaled up too, so 600x400 also becomes 1800x1200.
        bmp = getResizedBitmap(bmp, 1800);
        cropImageView.setImageBitmap(bmp);
    }




    public Bitmap useImage(Uri selectedImageUri) throws FileNotFoundException, IOException {
        return MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
    }




    /**
     * The ratio is width over height, and the other side is truncated to an int. A square image
     * takes the else branch and comes out as maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {

        float bitmapRatio = (float) image.getWidth() / (float) image.getHeight();
        int width, height;

        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    @Override
    public void onBackPressed() {
        if (isFromMain) {
            finish();
            // With CLEAR_TOP, a main activity already in the task is brought forward and the
            // activities above it are removed.
            Intent mainActivityIntent = new Intent(MRKBTSNKVDS_CropImageActivity.this, MRKBTSNKVDS_MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainActivityIntent);
        } else {
            finish();
        }
    }

    void findById() {
        cropImageView = findViewById(R.id.cropImageView);
        cropImageView.setFixedAspectRatio(true);
        // A fixed 2:3 ratio means every crop is two units wide for three tall, whatever the user
        // drags.
        cropImageView.setAspectRatio(2, 3);

        btnDone = findViewById(R.id.buttonDone);
        imageViewBack = findViewById(R.id.imageViewBack);
        textViewTitle = findViewById(R.id.textViewTitle);



        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back icon only finishes; unlike the back key, it never relaunches
                // the main activity.
                finish();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finalBitmap = cropImageView.getCroppedImage();

                MRKBTSNKVDS_Utills.saveBitmapImage(finalBitmap);
                // The crop is stored before either branch below runs, so it is already set when
                // the editor starts or the caller receives the result.
                MRKBTSNKVDS_Utills.Cropbitmap = finalBitmap;

                if (isFromMain) {

                    finish();
                    Intent editorActivityIntent = new Intent(MRKBTSNKVDS_CropImageActivity.this, MRKBTSNKVDS_EditorActivity.class);
                    editorActivityIntent.putExtra("isFromMain", true);
                    startActivity(editorActivityIntent);
                } else {

                    Intent returnIntent = new Intent();
                    // The returned intent carries no extras, so the caller gets only RESULT_OK.
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    void setLayout() {


        // Sizes are scaled from a 1080x1920 reference. On a 720x1280 screen the toolbar is 720 by
        // 1280*152/1920 = 101 pixels, and each button is 100x100.
        LinearLayout.LayoutParams toolbarParams = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 152 / 1920);
        layoutToolbar.setLayoutParams(toolbarParams);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 150 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Both margins are 20 raw pixels and are not scaled with the screen.
        backParams.leftMargin = 20;

        imageViewBack.setLayoutParams(backParams);
        RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 150 / 1080,
                getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        doneParams.addRule(RelativeLayout.CENTER_VERTICAL);
        doneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        doneParams.rightMargin = 20;
        btnDone.setLayoutParams(doneParams);
    }
}
