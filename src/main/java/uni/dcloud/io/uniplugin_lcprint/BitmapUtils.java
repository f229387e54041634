package uni.dcloud.io.uniplugin_lcprint;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * The print head's width in dots: 58 mm paper at 203 dpi.
     */
    private static final int PRINT_WIDTH = 384;

    /**
     * Scales a picture down, keeping its aspect ratio, to fit the print width. A picture that
     * already fits comes back as it is, and null comes back as null.
     */
    public static Bitmap compressPic(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() <= PRINT_WIDTH) {
            return bitmap;
        }
        // Keeps the aspect ratio: 400x100 becomes 384x96. The floor of 1 stops a very flat picture
        // from rounding to height 0, which createScaledBitmap rejects.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * PRINT_WIDTH / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, PRINT_WIDTH, height, true);
    }
}
