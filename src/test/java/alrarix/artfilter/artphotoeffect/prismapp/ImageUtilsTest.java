/*
 * Writes a blank 400×300 PNG to external storage and checks that the sample size is limited by the
 * shorter side.
 */
package alrarix.artfilter.artphotoeffect.prismapp;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void samplesByTheLargestPowerOfTwoThatKeepsBothSidesAtLeastTheSize() throws Exception {
        File png = new File(Environment.getExternalStorageDirectory(), "sample.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", png);

        // A size of 4 would give a height of 75, below 100, so sampling stops at 2, which gives
        // 200×150.
        Bitmap half = ImageUtils.decodeSampledBitmap(png.getPath(), 100);
        assertEquals(200, half.getWidth());
        assertEquals(150, half.getHeight());

        // A size of 4 gives 100×75, still at least 75, while 8 would give a height of 37, so
        // sampling stops at 4.
        Bitmap quarter = ImageUtils.decodeSampledBitmap(png.getPath(), 75);
        assertEquals(100, quarter.getWidth());
        assertEquals(75, quarter.getHeight());
    }
}
