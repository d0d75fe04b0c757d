/*
 * Drives the Photoshare activity under Robolectric. Each test writes a 400×300 PNG, points
 * GelleryEditor.savedImagePath at it and empties MoreApp's list, then opens the activity from the
 * launcher intent. The tests check the intents it starts, its toasts and result codes, the
 * MediaStore deletes and broadcasts it sends, and the app names it takes from the more-apps feed.
 * Because savedImagePath and the app list are static, the per-test setup resets both so tests
 * don't see each other's state.
 */
package alrarix.artfilter.artphotoeffect.prismapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ajscape.pixatoon.ui.GelleryEditor;
import com.sun.net.httpserver.HttpServer;

import feed.MoreAppsFeed;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver.DeleteStatement;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoshareTest {
    private Application app;
    private File image;

    @BeforeClass
    public static void mediaStoreDeletesAsOnADevice() {
        // Set in @BeforeClass so the property is in place before Robolectric builds the first
        // test's environment.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @Before
    public void editorSavedAnImage() throws IOException {
        app = RuntimeEnvironment.getApplication();
        image = new File(Environment.getExternalStorageDirectory(), "filtered.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", image);
        GelleryEditor.savedImagePath = image.getAbsolutePath();
        // Without this, apps loaded or added by an earlier test would still be listed, since the
        // list outlives each activity.
        MoreApp.getApps().clear();
    }

    private ActivityController<Photoshare> open() {
        // The package's launch intent carries the LAUNCHER category, which the first test checks;
        // setup() takes the activity through create, start and resume.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Photoshare.class, launch).setup();
    }

    private Intent startedOnClick(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives null when the click started no activity, which the negative cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow package manager makes the activity find it as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void assertSendsTheImage(String type, Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        // The stream must be a file Uri of the very file written in setup.
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void opensTheSavedImageAndClosesWhenItIsMissing() {
        Photoshare activity = open().get();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(activity.isFinishing());
        // Opening is expected to hand the saved path to the media scanner; a second activity whose
        // path names a file that doesn't exist must finish at once.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));

        GelleryEditor.savedImagePath = new File(image.getParentFile(), "missing.png").getAbsolutePath();
        assertTrue(open().get().isFinishing());
    }

    @Test
    public void sharesTheImageThroughTheChooser() {
        Intent chooser = startedOnClick(open().get(), R.id.sharebtn);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertSendsTheImage("image/png", send);
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void sharesToInstagramOnlyWhenItIsInstalled() {
        Photoshare activity = open().get();
        assertNull(startedOnClick(activity, R.id.instagram_btn));
        // With Instagram absent, the click must start nothing and show the toast; after
        // installing, the same button on the same activity sends the image to that package.
        assertEquals("Instagram is not installed in device.", ShadowToast.getTextOfLatestToast());

        install("com.instagram.android");
        Intent send = startedOnClick(activity, R.id.instagram_btn);
        assertSendsTheImage("image/*", send);
        assertEquals("com.instagram.android", send.getPackage());
    }

    @Test
    public void sharesToFacebookWhenItIsInstalled() {
        install("com.facebook.katana");
        Intent send = startedOnClick(open().get(), R.id.fb_btn);
        assertSendsTheImage("image/*", send);
        assertEquals("com.facebook.katana", send.getPackage());
    }

    @Test
    public void savesOnceAndBackReturnsWhetherItWasSaved() {
        Photoshare activity = open().get();
        activity.findViewById(R.id.savebtn).performClick();
        assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
        // A second save must report the image as already present; back then finishes with
        // RESULT_OK, while an activity that was never saved finishes with RESULT_CANCELED.
        activity.findViewById(R.id.savebtn).performClick();
        assertEquals("Image already present in SD card.", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Photoshare unsaved = open().get();
        unsaved.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unsaved).getResultCode());
    }

    @Test
    public void closingWithoutSavingRemovesTheImageFromTheMediaStoreAndRescans() throws IOException {
        ActivityController<Photoshare> saved = open();
        saved.get().findViewById(R.id.savebtn).performClick();
        saved.destroy();
        List<DeleteStatement> deletes = shadowOf(app.getContentResolver()).getDeleteStatements();
        // The unsaved destroy below is checked against this same list object, which was taken
        // after the saved activity was destroyed; the saved one must add no delete.
        assertTrue(deletes.isEmpty());

        open().destroy();
        assertEquals(1, deletes.size());
        assertEquals(MediaStore.Files.getContentUri("external"), deletes.get(0).getUri());
        assertEquals("_data=?", deletes.get(0).getWhere());
        // The selection argument is compared with the canonical path, not the absolute path the
        // file was written with.
        assertArrayEquals(new String[] {image.getCanonicalPath()}, deletes.get(0).getSelectionArgs());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so the rescan of the removed file must be the final
        // one sent.
        Intent rescan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, rescan.getAction());
        assertEquals(Uri.fromFile(image), rescan.getData());
    }

    @Test
    public void listsTheFeedsNineAppsAndOpensTheTappedOneInTheStore() throws Exception {
        // Running AsyncTask work inline makes the feed fetch synchronous, so only onPostExecute
        // waits on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Path json = Paths.get("stubs/feed/more_apps.json");
        // Serves the JSON file on the port taken from more_apps_url, so the real task reads it
        // from there.
        HttpServer feed = MoreAppsFeed.start(Uri.parse(app.getString(R.string.more_apps_url)).getPort(), json);
        try {
            open();
            // Idling the main looper runs onPostExecute, which fills MoreApp's list before the
            // server stops.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            feed.stop(0);
        }
        JSONArray apps = new JSONArray(new String(Files.readAllBytes(json), "UTF-8"));
        // A second activity is opened once the list is full, so it reads the nine apps when it is
        // created.
        Photoshare activity = open().get();
        for (int n = 1; n <= 9; n++) {
            // Views are found by the names add1_text to add9_text, and slot n must show the name
            // of feed entry n−1.
            int id = activity.getResources().getIdentifier("add" + n + "_text", "id", app.getPackageName());
            TextView name = activity.findViewById(id);
            assertEquals(apps.getJSONObject(n - 1).getString("name"), name.getText().toString());
        }
        Intent store = startedOnClick(activity, R.id.add3_img);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + apps.getJSONObject(2).getString("package")), store.getData());
    }

    @Test
    public void leavesTheNamesBlankWhenTheFeedIsDown() {
        // No server is started here, so the fetch fails, the task returns null and the list stays
        // empty; the names stay blank and tapping starts nothing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Photoshare activity = open().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MoreApp.getApps().isEmpty());
        assertEquals("", ((TextView) activity.findViewById(R.id.add1_text)).getText().toString());
        assertNull(startedOnClick(activity, R.id.add1_img));
    }

    @Test
    public void listsOnlyTheAppsAShortFeedHolds() {
        // One app added by hand fills the first slot only; the second slot must stay blank and
        // start nothing when tapped.
        MoreApp.getApps().add(new MoreApp("Sketch", "example.sketch"));
        Photoshare activity = open().get();
        assertEquals("Sketch", ((TextView) activity.findViewById(R.id.add1_text)).getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.add2_text)).getText().toString());
        assertNull(startedOnClick(activity, R.id.add2_img));
    }
}
