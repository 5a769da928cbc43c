/*
 * Runs the editing screen. It shows the bitmap held in MRKBTSNKVDS_Utills.Cropbitmap in a
 * GPUImageView, loads a banner ad and an interstitial ad, and offers a horizontal strip of effect
 * thumbnails. Tapping a thumbnail base64-encodes the image once and caches the result in encoded.
 * It then posts that string through Callapi under the effect name at the tapped position, and the
 * returned picture is downloaded with Picasso and replaces the one on screen. The done button runs
 * LoadSaveTask, which trims fully transparent borders, writes a JPEG into the app folder on
 * external storage, asks the media scanner to index it and opens MRKBTSNKVDS_ShareImageActivity.
 */
package com.pribevia.fillartphotoeditor2018;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.graphics.BitmapCompat;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.Rotation;

public class MRKBTSNKVDS_EditorActivity extends Activity {
    /**
     * Set by saveImage to the trimmed bitmap that was written out; it is static, so it stays
     * reachable after this activity finishes.
     */
    public static Bitmap selectedImg;
    public GPUImageView img;
    /**
     * Built from the save path before the file is written, so it is set even when writing then
     * fails.
     */
    public static Uri mImageSavedUri;
    /**
     * Updated each time a server result loads, from the size of the filtered bitmap; saving does
     * not change them.
     */
    public static int imgHeight,imgWidth;
    /**
     * file and path are set by saveImage, and LoadSaveTask sets path to null on failure. That null
     * is how its onPostExecute decides whether to open the share screen.
     */
    File file;
    String applicationName;
    String path;
    ImageView done, btnBack;
    ByteArrayOutputStream byteArrayOutputStream;
    ProgressBar progressloader;
    MRKBTSNKVDS_HorizontalListView mPackGrid;
    /**
     * Empty until the first thumbnail tap and reused for every later request. Each effect is
     * therefore applied to the image as it was at that first tap, not to a previous result.
     */
    String encoded = "";
    Bitmap bitmap;
    /**
     * Effect names sent to the server. A tap position indexes this list directly, so its order
     * must match MRKBTSNKVDS_AllStaticData.artifactsThumbIds as shown by the grid.
     */
    public ArrayList<String> mSelectedPack = new ArrayList<String>();
    private ProgressDialog dialog;
    InterstitialAd mInterstitialAd;

    Uri selectedImage;
    FrameLayout frame;
    Bitmap croppedBitmap;
    /**
     * Base address read from the default shared preferences, with a built-in default. The effect
     * name is appended for the request, and "output/" plus the returned link for the download.
     */
    String serverAddress;
    // Picasso holds its target weakly: this keeps the last one until it is called.
    Target picassoTarget;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // requestWindowFeature must be called before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.mrkbtsnkvds_activity_editor);

        mInterstitialAd = new InterstitialAd(MRKBTSNKVDS_EditorActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));

        AdRequest adRequestInter = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInter);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest1);

        // Read before createFolders, because the folder on external storage is named after it.
        applicationName = getResources().getString(R.string.app_name);
        serverAddress = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("server_address", "http://color.photofuneditor.com/");
        // The returned directory is not kept; this call only makes sure the folder exists before
        // the first save.
        createFolders();
        dialog = new ProgressDialog(getApplicationContext());
        img = findViewById(R.id.img);
        img.setScaleType(GPUImage.ScaleType.CENTER_CROP);

        // CENTER_CROP fills the view, cutting off whichever side overflows.
        img.setImage(MRKBTSNKVDS_Utills.Cropbitmap);
        progressloader = findViewById(R.id.progressloader);
        frame = findViewById(R.id.frame);
        mPackGrid = findViewById(R.id.gridview1);
        done = findViewById(R.id.done);
        btnBack=findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Fills mSelectedPack before any tap can index into it.
        AddArray();
        initGrid();
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving, trimming and JPEG encoding run off the UI thread.
                new LoadSaveTask().execute();
            }
        });
    }

    private void initGrid() {
        mPackGrid.setAdapter(new MRKBTSNKVDS_ImageAdapter(MRKBTSNKVDS_EditorActivity.this,
                MRKBTSNKVDS_AllStaticData.artifactsThumbIds));
        mPackGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {

                    // Encoding happens only when the cache is empty. The bitmap is taken with the
                    // current filter applied, before any server result has replaced it.
                    if (encoded.equals("")) {
                        compressimage(img.getGPUImage().getBitmapWithFilterApplied());
                    }
                    progressloader.setVisibility(View.VISIBLE);
                    // Each tap starts its own Callapi, so several requests can be in flight; the
                    // one that finishes last sets the displayed image.
                    new Callapi(encoded, img, mSelectedPack.get(position)).execute();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Picks a target size from the bitmap's allocation. A 400x300 ARGB_8888 bitmap allocates
     * 480,000 bytes, under 512,000, so it is scaled to fit 1024x1024 and becomes 1024x768. A
     * 1000x1000 one allocates 4,000,000 bytes, so it is scaled to fit 512x512 with quality
     * 25,600,000 / 4,000,000 = 6. Either way the PNG bytes end up as base64 in encoded.
     */
    private void compressimage(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (BitmapCompat.getAllocationByteCount(this.bitmap) < 500 * 1024) {
            byte[] byteArray;
            Bitmap resized = scaleBitmapAndKeepRatio(this.bitmap,1024, 1024);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.PNG, 50, stream);
            byteArray = stream.toByteArray();
            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } else {
            int quality;
            // Integer division, so the value shrinks as the allocation grows: 4,000,000 bytes
            // gives 6 and anything over 25,600,000 gives 0.
            quality = (500 * 1024 * 50) / BitmapCompat
                    .getAllocationByteCount(this.bitmap);
            // Keeps the quality argument at least 1 for very large bitmaps.
            if (quality == 0) {
                quality = 1;
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap resized = scaleBitmapAndKeepRatio(this.bitmap,
                    512, 512);
            resized.compress(Bitmap.CompressFormat.PNG, quality,
                    byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

    }

    /**
     * ScaleToFit.CENTER uses the smaller of the two scale factors, so the whole image fits and the
     * aspect ratio is kept. Small images are enlarged too. For example, 2000x1000 into 1024x1024
     * scales by 0.512 and gives 1024x512. The parameters are height first, then width.
     */
    public static Bitmap  scaleBitmapAndKeepRatio(Bitmap targetBmp,int reqHeightInPixels,int reqWidthInPixels) {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, targetBmp.getWidth(), targetBmp.getHeight()), new RectF(0, 0, reqWidthInPixels, reqHeightInPixels), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(targetBmp, 0, 0, targetBmp.getWidth(), targetBmp.getHeight(), m, true);
    }

    /**
     * The insertion order defines which effect each grid position requests, so reordering or
     * removing entries shifts every thumbnail after that point.
     */
    @SuppressWarnings("Null")
    public void AddArray() {


        mSelectedPack.add("filte-84-hd");
        mSelectedPack.add("filte-83-hd");
        mSelectedPack.add("filte-82-hd");
        mSelectedPack.add("filte-76-hd");
        mSelectedPack.add("filte-74-hd");
        mSelectedPack.add("filte-71-hd");
        mSelectedPack.add("filte-70-hd");
        mSelectedPack.add("filte-67-hd");
        mSelectedPack.add("filte-66-hd");
        mSelectedPack.add("filte-64-hd");
        mSelectedPack.add("filte-62-hd");
        mSelectedPack.add("filte-60-hd");
        mSelectedPack.add("filter-18-th-hd");
        mSelectedPack.add("filter-61-hd");
        mSelectedPack.add("filter-56-hd");
        mSelectedPack.add("filter-55-hd");
        mSelectedPack.add("filte-57-hd");
        mSelectedPack.add("filte-58-hd");
        mSelectedPack.add("filte-59-hd");
        mSelectedPack.add("filte-63-hd");
        mSelectedPack.add("filte-65-hd");
        mSelectedPack.add("filte-68-hd");
        mSelectedPack.add("filte-69-hd");
        mSelectedPack.add("filte-72-hd");
        mSelectedPack.add("filte-73-hd");
        mSelectedPack.add("filte-75-hd");
        mSelectedPack.add("filte-77-hd");
        mSelectedPack.add("filte-78-hd");
        mSelectedPack.add("filte-79-hd");
        mSelectedPack.add("filte-80-hd");
        mSelectedPack.add("filte-81-hd");
        mSelectedPack.add("filter-3-th-hd");
        mSelectedPack.add("filter-4-th-hd");
        mSelectedPack.add("filter-5-th-hd");
        mSelectedPack.add("filter-6-th-hd");
        mSelectedPack.add("filter-7-th-hd");
        mSelectedPack.add("filter-8-th-hd");
        mSelectedPack.add("filter-9-th-hd");
        mSelectedPack.add("filter-10-th-hd");
        mSelectedPack.add("filter-11-th-hd");
        mSelectedPack.add("filter-12-th-hd");
        mSelectedPack.add("filter-13-th-hd");
        mSelectedPack.add("filter-14-th-hd");
        mSelectedPack.add("filter-15-th-hd");
        mSelectedPack.add("filter-16-th-hd");
        mSelectedPack.add("filter-17-th-hd");
        mSelectedPack.add("filter-19-th-hd");
        mSelectedPack.add("filter-20-th-hd");
        mSelectedPack.add("filter-21-th-hd");
        mSelectedPack.add("filter-22-th-hd");
        mSelectedPack.add("filter-23-th-hd");
        mSelectedPack.add("filter-24-th-hd");
        mSelectedPack.add("filter-25-th-hd");
        mSelectedPack.add("filter-26-th-hd");
        mSelectedPack.add("filter-27-th-hd");
        mSelectedPack.add("filter-28-th-hd");
        mSelectedPack.add("filter-29-th-hd");
        mSelectedPack.add("filter-30-th-hd");
        mSelectedPack.add("filter-33-th-hd");
        mSelectedPack.add("filter-34-th-hd");
        mSelectedPack.add("filter-35-th-hd");
        mSelectedPack.add("filter-36-th-hd");
        mSelectedPack.add("filter-37-th-hd");
        mSelectedPack.add("filter-38-th-hd");
        mSelectedPack.add("filter-39-th-hd");
        mSelectedPack.add("filter-40-th-hd");
        mSelectedPack.add("filter-41-hd");
        mSelectedPack.add("filter-42-hd");
        mSelectedPack.add("filter-43-hd");
        mSelectedPack.add("filter-44-hd");
        mSelectedPack.add("filter-45-hd");
        mSelectedPack.add("filter-46-hd");
        mSelectedPack.add("filter-47-hd");
        mSelectedPack.add("filter-48-hd");
        mSelectedPack.add("filter-49-hd");
        mSelectedPack.add("filter-50-hd");
        mSelectedPack.add("filter-51-hd");
        mSelectedPack.add("filter-52-hd");
        mSelectedPack.add("filter-53-hd");
        mSelectedPack.add("filter-54-hd");
        mSelectedPack.add("filter-57-hd");
        mSelectedPack.add("filter-58-hd");
        mSelectedPack.add("filter-59-hd");
        mSelectedPack.add("filter-60-hd");
        mSelectedPack.add("filter-61-hd");
        mSelectedPack.add("filter-62-hd");
        mSelectedPack.add("flame3-th-hd");
        mSelectedPack.add("molnia2-th-hd");
        mSelectedPack.add("plast7-hd");
        mSelectedPack.add("z18-hd");

    }

    /**
     * Sends encoded under the field "fileToUpload" to serverAddress plus the effect name. It reads
     * "file_link" from the JSON reply, then loads that file into the view on the UI thread.
     */
    private class Callapi extends AsyncTask<Object, Object, String> {
        String encoded;
        String file_link;
        String type;
        GPUImageView imageView;

        public Callapi(String encoded,
                       GPUImageView imageView, String type) {
            this.encoded = encoded;
            this.imageView = imageView;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loader again, since the tap handler already made it visible before
            // execute.
            progressloader.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object... arg0) {

            ArrayList<MRKBTSNKVDS_param> params = new ArrayList<MRKBTSNKVDS_param>();
            params.add(new MRKBTSNKVDS_param("fileToUpload", encoded));
            MRKBTSNKVDS_geturl jParser = new MRKBTSNKVDS_geturl();
            try {

                JSONObject json = jParser
                        .makeHttpRequestpost(
                                serverAddress + type, params
                        );
                // optString returns an empty string rather than throwing when the key is absent,
                // so this path only yields "error" through an exception.
                file_link = json.optString("file_link");
                return file_link;
            } catch (Exception e) {
                // Any exception from the request or from reading the reply turns into the "error"
                // sentinel checked in onPostExecute.
                e.printStackTrace();
            }

            return "error";
        }

        @Override
        protected void onPostExecute(String result) {
            progressloader.setVisibility(View.GONE);
            // Only the literal "error" counts as failure, and it is always reported as a
            // connectivity problem.
            if (result.equals("error")) {
                Toast.makeText(MRKBTSNKVDS_EditorActivity.this, "Please Check Internet Connection !!",
                        Toast.LENGTH_LONG).show();
                return;
            } else {
                // Resets any rotation on the view so the downloaded image is shown upright.
                imageView.setRotation(Rotation.NORMAL);
                Picasso.with(MRKBTSNKVDS_EditorActivity.this).load(serverAddress + "output/" + result).into(picassoTarget = new PicassoTarget());
            }
            super.onPostExecute(result);
        }

        class PicassoTarget implements Target {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Copies to a mutable bitmap, then keeps rows from y=20 with height minus 30,
                // which drops 20 px at the top and 10 at the bottom. A 600-px-high result becomes
                // 570 rows, starting at row 20. The source must be taller than 30 px.
                Bitmap mutableBitmap = bitmap.copy(bitmap.getConfig(), true);
                // cut off the top and bottom strips of the returned image
                croppedBitmap = Bitmap.createBitmap(mutableBitmap, 0, 20, mutableBitmap.getWidth(), mutableBitmap.getHeight()-30);
                // Clears the previous image from the GPUImage before the cropped result replaces
                // it.
                imageView.getGPUImage().deleteImage();
                imageView.setImage(croppedBitmap);
                // img is the same view passed to Callapi as imageView, so these sizes describe the
                // result that was just set.
                imgHeight = img.getGPUImage().getBitmapWithFilterApplied().getHeight();
                imgWidth=img.getGPUImage().getBitmapWithFilterApplied().getWidth();
            }

            /**
             * Load failures leave the current image as it is; the loader was already hidden in
             * onPostExecute.
             */
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        }
    }

    /**
     * Saves on a background thread, then updates the gallery, opens the share screen and shows the
     * interstitial on the UI thread.
     */
    private class LoadSaveTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // A failed save clears path, which blocks the share screen in onPostExecute.
            if (!saveImage()) {
                path = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Sends a scan broadcast for the file on KitKat and later, and a media-mounted
            // broadcast for the storage root on older releases. This runs whether or not the save
            // succeeded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://"
                                + Environment.getExternalStorageDirectory())));

            }

            // On success, passes the saved file's absolute path to the share screen and closes
            // this editor.
            if (path != null) {

                Intent mIntent = new Intent(getApplicationContext(),
                        MRKBTSNKVDS_ShareImageActivity.class);
                mIntent.putExtra("ImagePath", file.getAbsolutePath());
                startActivity(mIntent);

                finish();

                Toast.makeText(getApplicationContext(),
                        "Image Saved in " + applicationName + " Folder in sd card", Toast.LENGTH_LONG).show();
            }
            // The interstitial is shown after every save attempt if it has finished loading,
            // including failed ones.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Names the file with the current time in milliseconds inside the app folder, writes the
     * filtered image there as an 80-quality JPEG, and returns false on any exception.
     */
    private boolean saveImage() {
        path = Environment.getExternalStorageDirectory() + "/"
                + applicationName + "/Image_"
                + System.currentTimeMillis() + ".jpg";
        file = new File(path);
        // Removes a leftover file of the same name before writing.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            frame.postInvalidate();
            frame.setDrawingCacheEnabled(true);
            frame.buildDrawingCache();
            // The saved pixels come from the GPUImage with its filter applied.
            Bitmap bitmap = img.getGPUImage().getBitmapWithFilterApplied();
            frame.setDrawingCacheEnabled(false);
            frame.destroyDrawingCache();
            selectedImg = bitmap;
            mImageSavedUri = Uri.parse("file://" + file.getPath());
            out = new FileOutputStream(file);
            // Trims fully transparent borders before encoding, so the JPEG holds only the bounding
            // box of visible content.
            selectedImg=TrimBitmap(selectedImg);
            selectedImg.compress(Bitmap.CompressFormat.JPEG, 80, out);

            out.flush();
            out.close();
            // Asks the media scanner to index the file directly, and refreshGallery also sends a
            // scan broadcast for it.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/jpg"}, null);
            refreshGallery(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A partial file is closed and deleted only if the stream was opened; failures before
            // that leave nothing on disk.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
                file.delete();
            }
            return false;
        }
    }

    /**
     * Broadcasts a scan request for one file so gallery apps can pick it up.
     */
    private void refreshGallery(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Finds the bounding box of pixels whose packed colour value is not 0 and crops to it. For a
     * 100x80 bitmap with visible pixels only in columns 10..89 and rows 5..74, the bounds are
     * smallX 10, largeX 89, smallY 5 and largeY 74, giving an 80x70 result. If every pixel is 0,
     * all bounds stay 0 and the result is the single pixel at the origin.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        // These locals hide the static fields of the same names, so trimming never changes the
        // stored result size.
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        //LOOP THROUGH AND TRIM
        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        boolean trimmed = true;

        //SCAN TOP TO BOTTOM
        for (int i = 0; i < imgHeight; i++) {
            //IF BREAK THEN IS BREAKING TOO EARLY AND NO TRIM HAPPENS
            if (trimmed) {
                // Once a non-zero pixel is found, trimmed is false and later rows are skipped, so
                // only the first hit sets the bound.
                for (int j = 0; j < imgWidth; j++) {
                    if (bmp.getPixel(j, i) != 0) {
                        smallY = i;
                        trimmed = false;
                        break;
                    }
                }
            }
        }
        trimmed = true;


        //SCAN BOTTOM TO TOP
        for (int i = imgHeight - 1; i >= 0; i--) {
            //IF BREAK THEN IS BREAKING TOO EARLY AND NO TRIM HAPPENS
            if (trimmed) {
                for (int j = 0; j < imgWidth; j++) {
                    if (bmp.getPixel(j, i) != 0) {
                        largeY = i;
                        trimmed = false;
                        break;
                    }
                }
            }
        }
        trimmed = true;

        //SCAN LEFT TO RIGHT
        for (int i = 0; i < imgWidth; i++) {

            //IF BREAK THEN IS BREAKING TOO EARLY AND NO TRIM HAPPENS
            if (trimmed) {
                for (int j = 0; j < imgHeight; j++) {
                    if (bmp.getPixel(i, j) != 0) {
                        smallX = i;
                        trimmed = false;
                        break;
                    }
                }
            }
        }
        trimmed = true;

        //SCAN RIGHT TO LEFT
        for (int i = imgWidth - 1; i >= 0; i--) {
            //IF BREAK THEN IS BREAKING TOO EARLY AND NO TRIM HAPPENS
            if (trimmed) {
                for (int j = 0; j < imgHeight; j++) {
                    if (bmp.getPixel(i, j) != 0) {
                        largeX = i;
                        trimmed = false;
                        break;
                    }
                }
            }
        }

        // The bounds are inclusive, hence the +1. Bounds 10..89 give a width of 80.
        return (Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX + 1), (largeY - smallY + 1)));
    }

    /**
     * Returns the app folder, creating it if needed, or the external storage root when the root is
     * null or the folder cannot be created.
     */
    private File createFolders() {
        File direct = Environment.getExternalStorageDirectory();

        if (direct == null) {
            return Environment.getExternalStorageDirectory();
        }

        File appDirectory = new File(direct, applicationName);

        if (appDirectory.exists()) {
            return appDirectory;

        } else {
            // mkdirs returns false on failure, and in that case the storage root is returned
            // instead.
            if (appDirectory.mkdirs()) {
                return appDirectory;
            } else {
                return Environment.getExternalStorageDirectory();
            }
        }
    }
}
