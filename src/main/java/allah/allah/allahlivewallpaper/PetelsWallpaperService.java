/*
 * Runs a live wallpaper engine that redraws every 100 ms while visible, and on each tap spawns a
 * particle that drifts in a straight line. Each pass, draw reloads the spark and particle bitmaps
 * chosen in MainActivity and locks the surface. Under the engine's lock, drawFrame paints the
 * scaled background, eighteen randomly placed sparks and every particle, then advances the
 * particles and tracks which pairs overlap. The timer, touch and wallpaper-offset callbacks all go
 * through draw, and only one timer callback is kept pending at a time.
 */
package allah.allah.allahlivewallpaper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.Random;

/**
 * Live wallpaper that draws the selected background image with twinkling sparks and
 * touch-spawned moving particles.
 */
public class PetelsWallpaperService extends WallpaperService {
    /**
     * Tag used for the verbose log lines written when a particle is created.
     */
    static final String TAG = "NYAN";
    // Position of the layers
    int layer1X;
    int layer1Y;
    int layer2X;
    int layer2Y;
    int layer3X;
    int layer3Y;
    int layer4X;
    int layer4Y;
    static final Handler mainHandler = new Handler();
    int sparkOffsetY = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new MyWallpaperEngine();
    }

    class MyWallpaperEngine extends Engine {
        /**
         * Drift added to spark positions in drawFrame; createBubble also writes this field with
         * the index of the particle it removes.
         */
        int sparkOffsetX;
        /**
         * Six frames, matching the six spark bitmaps and the six particle bitmaps loaded in draw.
         */
        private final int frameCount = 6;
        private Bitmap[] bubbleImageArray = new Bitmap[frameCount];
        public Bitmap bubbleImage;
        private Bitmap[] movie = new Bitmap[frameCount];
        private int movieIndex;
        private final Handler handler = new Handler();
        private ArrayList<Allahparticle> particles = new ArrayList<Allahparticle>();

        /**
         * The list is trimmed only when its size is over this value, so it holds at most 31
         * particles (31 > 30: remove one, add one).
         */
        private int bubblesLimit = 30;
        int speed = 7;
        private ArrayList<AllahCollision> allahCollision = new ArrayList<AllahCollision>();
        public Bitmap spark1,spark2,spark3,spark4,spark5,spark6;
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };
        /**
         * Gates rescheduling at the end of draw, so the loop stops once the wallpaper is hidden or
         * its surface is gone.
         */
        private boolean visible = true;
        SoundPool soundPool;
        int soundIdExplosion;
        private boolean once = false;
        /**
         * Size source for every sprite; it comes from the system display metrics, not from the
         * surface's size.
         */
        int height=  (Resources.getSystem().getDisplayMetrics().heightPixels);
        MyWallpaperEngine() {

            // Pool of up to five concurrent streams on the music stream; it is released in
            // onDestroy.
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            soundIdExplosion = soundPool.load(getBaseContext(), R.raw.pop, 1);

            bubbleImage = BitmapFactory.decodeResource(getResources(), R.mipmap.star4);

            movieIndex = 0;

            allahCollision.clear();

        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            soundPool.release();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Showing the wallpaper starts the redraw loop right away; hiding it drops the pending
            // callback.
            this.visible = visible;
            if (visible) {
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag as well as the callback stops a draw already running from posting
            // another frame on a dead surface.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Redraws at once when the home screen scrolls; draw also replaces the pending timer
            // callback.
            draw();
        }


        void draw() {
            SurfaceHolder holder = getSurfaceHolder();
             spark1 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[0]);
            // Every sprite is a square of (height/50)+50 pixels; for example, a 2000-pixel display
            // gives 40+50 = 90 px. All twelve bitmaps are decoded and scaled again on each call,
            // so a new selection in MainActivity shows on the next frame.
            spark1 = Bitmap.createScaledBitmap(spark1, (height/50)+50, (height/50)+50, false);
             spark2 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[1]);
            spark2 = Bitmap.createScaledBitmap(spark2, (height/50)+50, (height/50)+50, false);
             spark3 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[2]);
            spark3 = Bitmap.createScaledBitmap(spark3, (height/50)+50, (height/50)+50, false);
            spark4 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[3]);
            spark4 = Bitmap.createScaledBitmap(spark4, (height/50)+50, (height/50)+50, false);
             spark5 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[4]);
            spark5 = Bitmap.createScaledBitmap(spark5, (height/50)+50, (height/50)+50, false);
             spark6 = BitmapFactory.decodeResource(getResources(), MainActivity.twinklinstar[5]);
            spark6 = Bitmap.createScaledBitmap(spark6, (height/50)+50, (height/50)+50, false);


            bubbleImageArray[0] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[0]);
            bubbleImageArray[0] = Bitmap.createScaledBitmap(bubbleImageArray[0], (height/50)+50, (height/50)+50, false);

            bubbleImageArray[1] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[1]);
            bubbleImageArray[1] = Bitmap.createScaledBitmap(bubbleImageArray[1], (height/50)+50, (height/50)+50, false);
            bubbleImageArray[2] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[2]);
            bubbleImageArray[2] = Bitmap.createScaledBitmap(bubbleImageArray[2], (height/50)+50, (height/50)+50, false);
            bubbleImageArray[3] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[3]);
            bubbleImageArray[3] = Bitmap.createScaledBitmap(bubbleImageArray[3], (height/50)+50, (height/50)+50, false);
            bubbleImageArray[4] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[4]);
            bubbleImageArray[4] = Bitmap.createScaledBitmap(bubbleImageArray[4], (height/50)+50, (height/50)+50, false);
            bubbleImageArray[5] = BitmapFactory.decodeResource(getResources(), MainActivity.selectedparticle[5]);
            bubbleImageArray[5] = Bitmap.createScaledBitmap(bubbleImageArray[5], (height/50)+50, (height/50)+50, false);
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawFrame(c);
                }
            } finally {
                // The canvas is posted even if drawFrame throws, so the surface is never left
                // locked.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
            // Removing before posting keeps a single pending callback even when draw is triggered
            // by touch or offsets as well as by the timer.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                handler.postDelayed(drawRunner, 100);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // No action filtering is done, so every touch event (down, each move and up) spawns a
            // particle at the finger position.
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
            createBubble(touchX, touchY);
            super.onTouchEvent(event);
        }

        // play sound
        void playSound() {
            soundPool.play(soundIdExplosion, 1.0f, // Left volume
                    1.0f, // Right volume
                    0, // Priority
                    0, // Loop -1 = loop forever
                    1.0f); // Playback rate
        }


        // func to add bubble at touch position with random speed and direction;
        // when over the limit a random existing bubble is dropped first
        Allahparticle oneAllahparticle;
        public void createBubble(int x, int y) {
            synchronized (this) {
                oneAllahparticle = new Allahparticle();
                oneAllahparticle .x = x;
                oneAllahparticle .y = y;

                // Index from 0 to 5, used to choose one of the six particle bitmaps.
                oneAllahparticle.imageIndex = (int) (Math.random() * frameCount);
                Log.v(TAG, "image: " + oneAllahparticle.imageIndex);
                // Half the scaled width, e.g. 45 px for a 90 px sprite; drawing is centred on x,
                // y, and the collision test uses this radius.
                oneAllahparticle.radius = bubbleImageArray[oneAllahparticle.imageIndex].getWidth() / 2;
                // Per-frame step of -39 to 39 px on each axis, with the sign chosen by a coin
                // flip.
                oneAllahparticle.offsetX = (int) (Math.random() * 40);
                if (Math.random() > 0.5) {
                    oneAllahparticle.offsetX *= -1;
                }

                oneAllahparticle.offsetY = (int) (Math.random() * 40);
                if (Math.random() > 0.5) {
                    oneAllahparticle.offsetY *= -1;
                }
                if (particles.size() > bubblesLimit) {
                    try {
                            // Truncation toward zero keeps the index between 0 and 28; for
                            // example, 0.01*30-1 = -0.7 becomes 0.
                            sparkOffsetX = (int) (Math.random() * bubblesLimit - 1);
                            particles.remove(sparkOffsetX);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        Log.v(TAG, "size: " + particles.size() + "index: " + sparkOffsetX);
                    }
                }
                particles.add(oneAllahparticle);
                // Draws immediately so the new particle appears without waiting for the timer. The
                // lock is reentrant, so the synchronized drawFrame call is allowed.
                draw();
            }
        }

        /**
         * Holds the engine lock, so createBubble cannot change the particle list while this method
         * iterates over it.
         */
        synchronized void drawFrame(Canvas c) {



            c.save();

            // Layer positions are computed from the first canvas only.
            if (once == false) {
                layer1X = c.getWidth() / 10;
                // The cast applies to Math.random() alone, which truncates to 0, so the divisor is
                // 2 and layer1Y is minus half the height.
                layer1Y = -c.getHeight() / ((int) Math.random() * 20 + 2);

                layer2X = c.getWidth() / 5;
                layer2Y = +c.getHeight() / 100;

                layer3X = c.getWidth() / 2;
                layer3Y = -c.getHeight() / 5;

                layer4X = (c.getWidth() * 2) / 3;
                layer4Y = -c.getHeight() / 30;

                once = true;
            }
            // The shared background image is stretched to the full canvas size on every frame.
            c.drawBitmap(Bitmap.createScaledBitmap(MainActivity.backgroundImage, c.getWidth(), c.getHeight(), true), 0, 0, null);
            Random random = new Random();
            // Eighteen sparks in total, three of each image, each at a fresh random position
            // shifted by plus or minus the current drift.
            c.drawBitmap(spark1, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark2, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark3, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark4, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark5, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark6, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);

            c.drawBitmap(spark1, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark2, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark3, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark4, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark5, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark6, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);

            c.drawBitmap(spark1, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark2, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark3, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark4, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);
            c.drawBitmap(spark5, random.nextInt(c.getWidth()) + sparkOffsetX, random.nextInt(c.getHeight()) + sparkOffsetY, null);
            c.drawBitmap(spark6, random.nextInt(c.getWidth()) - sparkOffsetX, random.nextInt(c.getHeight()) - sparkOffsetY, null);

            // Drift grows by 10 to 19 px per frame and resets once X passes the width; on a
            // 1080-pixel canvas that is roughly 75 frames, about 7.5 s at 100 ms.
            sparkOffsetX += random.nextInt(10) +10;
            sparkOffsetY += random.nextInt(10) +10;
            if(sparkOffsetX > c.getWidth()){
                sparkOffsetX =0;
                sparkOffsetY = 0;
            }

            int k1 = 0, k2 = 0;


            if (particles.size() > 0) {
                for (Allahparticle particle : particles) {

                    // Each particle is drawn at its current spot and then moved by its step, so
                    // the next frame shows it one step further on.
                    oneAllahparticle = particle;
                    c.drawBitmap(bubbleImageArray[oneAllahparticle.imageIndex],
                            oneAllahparticle.x - oneAllahparticle.radius, oneAllahparticle.y - oneAllahparticle.radius, null);
                    oneAllahparticle.x += oneAllahparticle.offsetX;
                    oneAllahparticle.y += oneAllahparticle.offsetY;

                    boolean isNewPair;
                    double c_dist;

                    // The pair scan sits inside the per-particle loop, so it runs once for each
                    // particle on every frame.
                    for (k1 = 0; k1 < particles.size(); k1++) {
                        for (k2 = k1 + 1; k2 < particles.size(); k2++) {
                            isNewPair = true;
                            c_dist = Math.sqrt(Math.pow((particles.get(k1).x - particles.get(k2).x), 2)
                                    + Math.pow(particles.get(k1).y - particles.get(k2).y, 2));
                            // Circles overlap when the summed radii reach the centre distance; two
                            // 45 px particles count as touching at 90 px or closer.
                            if (particles.get(k1).radius + particles.get(k2).radius >= c_dist) {
                                for (int i = 0; i < allahCollision.size(); i++) {
                                    // Pairs are keyed by list index with key1 < key2, and the
                                    // check stops the same overlapping pair from being recorded
                                    // twice.
                                    if (allahCollision.get(i).key1 == k1
                                            && allahCollision.get(i).key2 == k2) {
                                        isNewPair = false;
                                    }
                                }

                                if (isNewPair) {
                                    AllahCollision ac = new AllahCollision();
                                    ac.key1 = k1;
                                    ac.key2 = k2;

                                    allahCollision.add(ac);
                                }
                            } else {
                                // Once the pair separates, its record is found and dropped, so a
                                // later overlap counts as a new pair.
                                int location = -1;
                                for (int i = 0; i < allahCollision.size(); i++) {
                                    if (allahCollision.get(i).key1 == k1
                                            && allahCollision.get(i).key2 == k2) {
                                        location = i;
                                    }
                                }

                                if (location != -1)
                                    try {
                                        allahCollision.remove(location);
                                        allahCollision.trimToSize();
                                    }
                                    catch(RuntimeException ex){

                                    }
                            }
                        }
                    }


                }
            }


            c.restore();
        }


    }
}
