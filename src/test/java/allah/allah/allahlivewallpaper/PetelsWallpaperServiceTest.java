/*
 * Fills the static background by setting up MainActivity, creates the service's engine, makes it
 * visible, then paints frames into a 300 by 500 bitmap and counts pixels that differ from the
 * background's top-left pixel. Private engine lists named "particles" and "allahCollision" are
 * read by reflection, so renaming those fields breaks these tests.
 */
package allah.allah.allahlivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PetelsWallpaperServiceTest {

    private PetelsWallpaperService.MyWallpaperEngine engine;
    /**
     * One bitmap is shared by all draws in a test; each drawFrame paints over it.
     */
    private final Bitmap frame = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
    private int background;

    @Before
    public void showTheWallpaper() {
        MainActivity.twinklinstar = null;
        MainActivity.selectedparticle = null;
        MainActivity.backgroundImage = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // Only the top-left pixel is sampled, so the first test's expectation of zero differing
        // pixels also requires the drawn background to be that single colour across the frame.
        background = MainActivity.backgroundImage.getPixel(0, 0);
        engine = (PetelsWallpaperService.MyWallpaperEngine) Robolectric.setupService(PetelsWallpaperService.class).onCreateEngine();
        engine.onVisibilityChanged(true);
        // Runs work the engine queues on becoming visible before any frame is drawn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private int pixelsOtherThanTheBackground() {
        engine.drawFrame(new Canvas(frame));
        int count = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) != background) count++;
            }
        }
        return count;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(String name) throws ReflectiveOperationException {
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(engine);
    }

    @Test
    public void framesShowTheBackgroundAndTheTwinkleEvery100Ms() {
        assertEquals(0, pixelsOtherThanTheBackground());

        MainActivity.twinklinstar = MainActivity.starpng;
        // Advancing the looper clock by 100 ms lets a scheduled twinkle step run before the next
        // frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(pixelsOtherThanTheBackground() > 0);
    }

    @Test
    public void aTouchSpawnsAParticleThere() {
        touch(150, 250);
        engine.drawFrame(new Canvas(frame));
        assertNotEquals(background, frame.getPixel(150, 250));
    }

    @Test
    public void particlesSettleAt31() throws ReflectiveOperationException {
        // Forty touches at distinct diagonal points; the engine is expected to keep only 31
        // particles.
        for (int i = 0; i < 40; i++) {
            touch(10 * i, 10 * i);
        }
        assertEquals(31, list("particles").size());
    }

    @Test
    public void anOverlappingPairIsRecordedOnceAndDroppedWhenApart() throws ReflectiveOperationException {
        touch(150, 250);
        touch(150, 250);
        List<Allahparticle> particles = list("particles");
        for (Allahparticle particle : particles) {
            // Zeroing the offsets keeps the two particles at the same spot, so they overlap in
            // both frames.
            particle.offsetX = 0;
            particle.offsetY = 0;
        }
        List<AllahCollision> collisions = list("allahCollision");
        engine.drawFrame(new Canvas(frame));
        engine.drawFrame(new Canvas(frame));
        // Two frames still give one record, keyed by list indices 0 and 1.
        assertEquals(1, collisions.size());
        assertEquals(0, collisions.get(0).key1);
        assertEquals(1, collisions.get(0).key2);

        // Moving the second particle far off the frame separates the pair, and the next frame is
        // expected to drop the record.
        particles.get(1).x = 10000;
        engine.drawFrame(new Canvas(frame));
        assertEquals(0, collisions.size());
    }
}
