package alrarix.artfilter.artphotoeffect.prismapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.ajscape.pixatoon.ui.GelleryEditor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class PhotoshareTest {
    private File image;

    @Before
    public void editorSavedAnImage() throws IOException {
        image = new File(Environment.getExternalStorageDirectory(), "filtered.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", image);
        GelleryEditor.savedImagePath = image.getAbsolutePath();
    }

    private Photoshare open() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(Photoshare.class, launch).setup().get();
    }

    @Test
    public void opensTheSavedImageAndClosesWhenItIsMissing() {
        Photoshare activity = open();
        assertTrue(activity.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(activity.isFinishing());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(image.getAbsolutePath()));

        GelleryEditor.savedImagePath = new File(image.getParentFile(), "missing.png").getAbsolutePath();
        assertTrue(open().isFinishing());
    }
}
