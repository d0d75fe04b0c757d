package alrarix.artfilter.artphotoeffect.prismapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the image at path with the largest power-of-two inSampleSize
     * that keeps both sides at least reqSize.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Doubles only while the next step keeps both sides at least reqSize, so 400x300 at 100
        // stops at 2.
        while (options.outWidth / (inSampleSize * 2) >= reqSize
                && options.outHeight / (inSampleSize * 2) >= reqSize) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
