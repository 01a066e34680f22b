/*
 * Writes 8 by 8 JPEG temp files that carry a chosen EXIF orientation tag and passes their paths to
 * ExifUtil.rotateBitmap together with a separate 2 by 1 red and blue bitmap, so the file supplies
 * only the tag while the pixels come from the bitmap. The jpeg helper is also used by
 * MainActivityTest to build a sideways photo.
 */
package allah.allah.allahlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifUtilTest {

    /** A JPEG file whose EXIF orientation tag holds the given value, or none for 0. */
    static File jpeg(int orientation) throws IOException {
        File file = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels are irrelevant because rotateBitmap reads only the tag; compressing any
            // bitmap just gives ExifInterface a valid JPEG to open and rewrite.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // 0 is not a defined orientation value, so it stands for "write no tag", and reading then
        // falls back to ORIENTATION_NORMAL.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    @Test
    public void turnsAndMirrorsByTheTag() throws IOException {
        // Red on the left, blue on the right.
        Bitmap image = Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE}, 2, 1, Bitmap.Config.ARGB_8888);

        // Rotating [RED, BLUE] 90 degrees clockwise moves the left pixel to the top, giving a 1 by
        // 2 bitmap with red above blue.
        Bitmap turned = ExifUtil.rotateBitmap(jpeg(ExifInterface.ORIENTATION_ROTATE_90).getPath(), image);
        assertEquals(1, turned.getWidth());
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 1));

        // -90 turns the other way, so blue lands on top.
        Bitmap turnedBack = ExifUtil.rotateBitmap(jpeg(ExifInterface.ORIENTATION_ROTATE_270).getPath(), image);
        assertEquals(Color.BLUE, turnedBack.getPixel(0, 0));

        // A horizontal mirror keeps the width at 2 and swaps the colours, putting blue at the
        // left.
        Bitmap mirrored = ExifUtil.rotateBitmap(jpeg(ExifInterface.ORIENTATION_FLIP_HORIZONTAL).getPath(), image);
        assertEquals(2, mirrored.getWidth());
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
    }

    @Test
    public void leavesTheBitmapWithoutATagOrAFile() throws IOException {
        Bitmap image = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        // assertSame proves the very same object comes back, not a copy, for both the default
        // branch and the exception path.
        assertSame(image, ExifUtil.rotateBitmap(jpeg(0).getPath(), image));
        assertSame(image, ExifUtil.rotateBitmap("/no/such/picture.jpg", image));
    }
}
