/*
 * Shows a share screen for the image whose path is read from GelleryEditor.savedImagePath.
 * onCreate turns that path into a file Uri, stores it in both fileUri and imageUri, and registers
 * it with the media scanner. It also wires buttons that send the image through a chooser, send it
 * to the packages com.instagram.android or com.facebook.katana, or mark it saved. When a network
 * is up, a row of up to nine tiles is labelled from MoreApp.getApps(), and maddClick opens the
 * store page of the tapped entry. The saved flag ties the flow together: onBackPressed reports
 * RESULT_OK only when it is set, and onDestroy removes the image from the MediaStore and rescans
 * when it is not.
 */
package alrarix.artfilter.artphotoeffect.prismapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ajscape.pixatoon.ui.GelleryEditor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Photoshare extends Activity {
    /**
     * Tag for the Log calls in onCreate, taken from the class's simple name.
     */
    protected static final String logTag = Photoshare.class
            .getSimpleName();
    ImageView shareButton, saveButton, instagramButton, facebookButton;
    /**
     * fileUri is the file Uri of the image, or null when no file exists at imagePath. In the first
     * case imageUri holds the same Uri; otherwise it stays null. Share paths on API 23 and up read
     * imageUri, and older ones read fileUri.
     */
    public Uri imageUri = null, fileUri;
    public  String shareText = null;
    String packageName = null;
    private int sdkVersion;
    /**
     * Only saveImage sets this to true. onBackPressed turns it into the activity result, and
     * onDestroy keeps the image file only when it is true.
     */
    public Boolean saved = false;
    public CircleImageView add1Image, add2Image, add3Image, add4Image, add5Image, add6Image, add7Image, add8Image, add9Image;
    TextView add1Text, add2Text, add3Text, add4Text, add5Text, add6Text, add7Text, add8Text, add9Text;
    /**
     * Starts as an empty list, so maddClick's bounds check works even when there was no network
     * and getApps was never called.
     */
    public ArrayList<MoreApp> items = new ArrayList<MoreApp>();

    public LinearLayout menuLayout3,menuLayout4,menuLayout5;
    private LinearLayout nativeAdContainer;
    private com.google.android.gms.ads.AdView adView;
    Context context;
    LayoutInflater inflater;
    private InterstitialAd interstitialAd;

    /**
     * Builds a fresh InterstitialAd on every call, replacing any earlier instance, and starts
     * loading it. onBackPressed shows it only if loading has finished by then. The listener
     * callbacks are empty, so a failed load is retried only by the next onResume.
     */
    private void loadInterstitial() {
        // initialize the InterstitialAd variable
        interstitialAd = new InterstitialAd(this);

        // set the ad unit ID
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        // create a new AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();

        // begin loading your interstitial
        interstitialAd.loadAd(adRequest);

        // set the AdListener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }

        });
    }

    @Override
    public void onPause() {
        // Guards against a layout without R.id.adView, where findViewById returns null. The ad is
        // paused before super.onPause, while onResume resumes it after super.onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Reloads when the interstitial is not ready, for example after it was shown or its load
        // failed. interstitialAd is not null here because onCreate calls loadInterstitial before
        // the first onResume.
        if (!interstitialAd.isLoaded()) {
            loadInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoshare_activity);
        // Must run before the first onResume, which calls isLoaded on this field.
        loadInterstitial();

        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

         menuLayout3 = (LinearLayout)findViewById(R.id.menu_layout3);
         menuLayout4 = (LinearLayout)findViewById(R.id.menu_layout4);
         menuLayout5 = (LinearLayout)findViewById(R.id.menu_layout5);
         
         add1Image = (CircleImageView)findViewById(R.id.add1_img);
         add2Image = (CircleImageView)findViewById(R.id.add2_img);
         add3Image = (CircleImageView)findViewById(R.id.add3_img);
         add4Image = (CircleImageView)findViewById(R.id.add4_img);
         add5Image = (CircleImageView)findViewById(R.id.add5_img);
         add6Image = (CircleImageView)findViewById(R.id.add6_img);
         add7Image = (CircleImageView)findViewById(R.id.add7_img);
         add8Image = (CircleImageView)findViewById(R.id.add8_img);
         add9Image = (CircleImageView)findViewById(R.id.add9_img);
         
         add1Text = (TextView) findViewById(R.id.add1_text);
         add2Text = (TextView) findViewById(R.id.add2_text);
         add3Text = (TextView) findViewById(R.id.add3_text);
         add4Text = (TextView) findViewById(R.id.add4_text);
         add5Text = (TextView) findViewById(R.id.add5_text);
         add6Text = (TextView) findViewById(R.id.add6_text);
         add7Text = (TextView) findViewById(R.id.add7_text);
         add8Text = (TextView) findViewById(R.id.add8_text);
         add9Text = (TextView) findViewById(R.id.add9_text);

        // The promo list is fetched only with a connection; offline, items stays empty and
        // maddClick ignores every tap.
        if (isNetworkAvailable()) {
             items = MoreApp.getApps();
            // Label i is filled only while the list has more than i entries, so at most nine are
            // used. With four apps, add1Text to add4Text get names and the other five keep their
            // layout text.
            if (items.size() != 0) {
                add1Text.setText(items.get(0).getName().toString());
                if (items.size() > 1) add2Text.setText(items.get(1).getName().toString());
                if (items.size() > 2) add3Text.setText(items.get(2).getName().toString());
                if (items.size() > 3) add4Text.setText(items.get(3).getName().toString());
                if (items.size() > 4) add5Text.setText(items.get(4).getName().toString());
                if (items.size() > 5) add6Text.setText(items.get(5).getName().toString());
                if (items.size() > 6) add7Text.setText(items.get(6).getName().toString());
                if (items.size() > 7) add8Text.setText(items.get(7).getName().toString());
                if (items.size() > 8) add9Text.setText(items.get(8).getName().toString());
            }
            // Runs after the labels were filled from the list just read.
            new LoadMoreAppsTask(this, null).execute();
        }

        sdkVersion = Build.VERSION.SDK_INT;
        packageName = getApplicationContext().getPackageName().toString();
        // Mention the name of the ImageView through which you want to share.
        // Recommended to have share icon in that image for better usability.
        shareButton = (ImageView) findViewById(R.id.sharebtn);
        saveButton = (ImageView) findViewById(R.id.savebtn);
        instagramButton = (ImageView) findViewById(R.id.instagram_btn);
        facebookButton = (ImageView) findViewById(R.id.fb_btn);
        shareText = getString(R.string.app_name).toString();
        // Must be set before scanSavedFile below, which passes this field to the media scanner.
        context = this;

        // The path comes from a static field of GelleryEditor, so this screen uses whatever was
        // stored there last; null takes the launcher-icon branch below.
        imagePath = GelleryEditor.savedImagePath;

        if (imagePath != null) {
            Log.w("msg", "" + imagePath);
            if (imagePath == null) {
                finish();
                return;
            } else {
                // Only an existing file yields a Uri, and then both Uri fields hold the same file
                // Uri.
                File imgFile = new File(imagePath);
                if (imgFile.exists()) {
                    fileUri = Uri.fromFile(imgFile);
                    imageUri = fileUri;
                } else {
                    fileUri = null;
                }
            }
            // finish() only schedules the close, so the rest of onCreate, including the button
            // listeners, still runs when the file is missing.
            if (fileUri != null) {
                scanSavedFile();
            } else {
                Log.e("wrong Uri:", "Please send the image uri.");
                finish();
            }
            // The decoded preview is used only to log its width.
            Bitmap image = ImageUtils.decodeSampledBitmap(imagePath,
                    100);
            if (image != null) {
                Log.e(logTag, "preview bitmap width" + image.getWidth());
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes the icon at a quarter of its width and height; for
            // example, 192x192 becomes 48x48.
            options.inSampleSize = 4;
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.ic_launcher, options);
            if (bmp != null)
                Log.e(logTag, "preview bitmap width" + bmp.getWidth());
        }

        // Each of the four handlers below reads the Uri fields as set above; when the image file
        // was missing, they hold null.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });

        initNativeAd();

    }

    private String imagePath;
    /**
     * Maps the tapped tile's view id to a list index, from add1_img as 0 up to add9_img as 8; any
     * other id falls back to 0.
     */
    public void maddClick(View view){

        int position =0;

        if (view.getId() == R.id.add1_img) {
            position =0;

        } else if (view.getId() == R.id.add2_img) {
            position =1;
        }  else if (view.getId() == R.id.add3_img) {
            position =2;
        } else if (view.getId() == R.id.add4_img ) {
            position =3;
        }else if(view.getId() == R.id.add5_img) {
            position =4;
        }else if(view.getId() == R.id.add6_img) {
            position =5;
        }else if(view.getId() == R.id.add7_img) {
            position =6;
        } else if(view.getId() == R.id.add8_img) {
            position =7;
        } else if(view.getId() == R.id.add9_img) {
            position =8;
        }
        // Skips tiles with no entry. For example, tapping add3_img (index 2) does nothing when
        // only two apps were loaded, and every tile does nothing when the list is empty.
        if (position >= items.size()) {
            return;
        }

        // Tries the market: scheme first. If no app handles it, ActivityNotFoundException switches
        // to the Play Store web URL for the same package id.
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + items.get(position).getPackageId().toString()));
            startActivity(storeIntent);
        } catch (ActivityNotFoundException e) {

            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + items.get(position).getPackageId().toString()));
            startActivity(storeIntent);
        }
    }
    /**
     * True only when there is an active network and it reports being connected; with no active
     * network the info is null, so the result is false.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void shareToFacebook() {

        // When the package is not installed, nothing happens, unlike shareToInstagram, which shows
        // a toast.
        if (isFacebookInstalled()) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            shareIntent.setPackage("com.facebook.katana");
            startActivity(shareIntent);
        }
    }

    /**
     * Detects the package by asking PackageManager for its ApplicationInfo; NameNotFoundException
     * means it is absent.
     */
    private boolean isFacebookInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    private void shareImage() {
        // From API 23 the intent carries imageUri with a read-permission grant for the receiver;
        // older versions send fileUri without the flag. The two Uris are equal whenever the image
        // file existed at onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (shareText != null) {
                // The app name goes into both the sms_body and subject extras, so messaging and
                // mail targets get the same text.
                shareIntent.putExtra("sms_body", shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
            }
            shareIntent.setType("image/png");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            startActivity(Intent.createChooser(shareIntent, "Share image by..."));
        } else {
            // Build.VERSION.SDK_INT < 23
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (shareText != null){
                shareIntent.putExtra("sms_body", shareText);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText);
            }
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            startActivity(Intent.createChooser(shareIntent, "Share image by..."));
        }
    }

    /**
     * Only flips the saved flag and shows a toast, because the image already sits at imagePath.
     * Once saved is true, or when fileUri is null, later taps show the "already present" message.
     */
    private void saveImage() {
        if (fileUri != null && !saved){
            Toast.makeText(getApplicationContext(), "Image Saved successfully.", Toast.LENGTH_SHORT).show();
            saved = true;
        } else {
            Toast.makeText(getApplicationContext(), "Image already present in SD card.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves a Uri to a filesystem path. If the resolver returns no cursor, the Uri's own path
     * is used; otherwise the DATA column of the first row is read and the cursor is closed.
     */
    private String getRealPath(Uri contentUri) {
        String realPath = "";
        Cursor cursor = getContentResolver().query(contentUri, null, null, null,
                null);
        if (cursor == null) {
            realPath = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            realPath = cursor.getString(index);
            cursor.close();
        }
        return realPath;
    }

    private void shareToInstagram() {

        if (!isInstagramInstalled()) {
            Toast.makeText(getApplicationContext(), "Instagram is not installed in device.", Toast.LENGTH_SHORT).show();
        } else {
            // Uses the same version split as shareImage, but the intent is addressed to the
            // com.instagram.android package, so no chooser appears.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            }
        }
    }

    private boolean isInstagramInstalled() {
        boolean installed = false;
        try {
            getPackageManager().getApplicationInfo("com.instagram.android", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    public void onBackPressed() {
        // The interstitial is shown only if it finished loading; otherwise the screen closes
        // without an ad.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        Intent resultIntent = new Intent();
        // Reports RESULT_OK to the caller only after saveImage ran, and RESULT_CANCELED otherwise,
        // with an empty result intent in both cases.
        if(saved){
            setResult(RESULT_OK, resultIntent);
        }else{
            setResult(RESULT_CANCELED, resultIntent);
        }
        super.onBackPressed();
        finish();
        System.gc();
    }

    @Override
    protected void onDestroy() {
        if (adView != null){
            adView.destroy();
        }
        // An image never marked saved is discarded. On API 11 and up its MediaStore row is
        // removed; below that the file is deleted directly. The media scanner is then told to
        // refresh the path.
        if (!saved){
            // Exceptions during cleanup are printed and swallowed, so super.onDestroy is still
            // reached.
            try {
                if (fileUri != null){
                    File fdelete = new File(fileUri.getPath());
                    if (fdelete.exists()) {
                        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB){
                            deleteFromMediaStore(getApplicationContext().getContentResolver(), fdelete);
                        } else {
                            fdelete.delete();
                        }
                    }
                    // On API 18 and up the path is rescanned through MediaScannerConnection as
                    // well as by the scan-file broadcast below. Older versions instead broadcast
                    // ACTION_MEDIA_MOUNTED for the whole external storage root.
                    if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        scanMedia(fileUri.getPath(), true);
                    }
                    if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2){
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    } else {
                        Intent mediaScanIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        File f = new File(fileUri.getPath().toString());
                        Uri contentUri = Uri.fromFile(f);
                        mediaScanIntent.setData(contentUri);
                        sendBroadcast(mediaScanIntent);
                    }
                }
            } catch(NullPointerException e){
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Scans one path with no MIME hint. When the scanner reports a content Uri, a scan-file
     * broadcast is sent for it too; a null Uri sends nothing.
     */
    private void scanMedia(String sourceDir, final boolean ok) {
        try {
            MediaScannerConnection.scanFile(
                    getApplicationContext(),
                    new String[] { sourceDir },
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) {
                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(uri);
                                sendBroadcast(mediaScanIntent);

                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows of the external MediaStore Files table whose DATA column equals the file's
     * path. It tries the canonical path first and uses the absolute path when getCanonicalPath
     * throws.
     */
    public void deleteFromMediaStore(ContentResolver contentResolver, File file) {
        String absPath;
        try {
            absPath = file.getCanonicalPath();
        } catch (IOException e) {
            absPath = file.getAbsolutePath();
        }
        Uri filesUri = MediaStore.Files.getContentUri("external");
        int numOfRowsRemoved = contentResolver.delete(filesUri,
                MediaStore.Files.FileColumns.DATA + "=?",
                new String[]{absPath});
        // A second delete by absolute path runs only when the first removed nothing and the two
        // paths differ, for example when the path passes through a symbolic link.
        if (numOfRowsRemoved == 0 && !file.getAbsolutePath().equals(absPath)) {
            numOfRowsRemoved = contentResolver.delete(filesUri,
                    MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Only looks up the container and a LayoutInflater and stores them in fields; nothing is
     * inflated or added here.
     */
    void initNativeAd() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        inflater = (LayoutInflater) Photoshare.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Resolves fileUri to a path with getRealPath and hands it to the media scanner, so the image
     * appears in media queries; the completion callback is empty. Relies on the context field set
     * in onCreate.
     */
    public void scanSavedFile() {
        if(fileUri != null){
            File newImage = new File(getRealPath(fileUri));
            MediaScannerConnection.scanFile(context, new String[] { newImage
                    .toString() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {

                }
            });}
    }
}
