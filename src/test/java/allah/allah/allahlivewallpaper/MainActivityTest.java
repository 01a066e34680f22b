/*
 * Launches MainActivity under Robolectric, clicks its buttons by their visible text and its
 * dialogs' views by id, then checks the static fields it leaves behind (backgroundImage,
 * selectedparticle, twinklinstar, isGallerySelected) and the intents it starts. Those fields are
 * static and outlive any activity instance, so each test first clears the choices and builds a
 * fresh activity. Most tests end with assertChooserOpened, which takes the next started intent
 * from the shadow's queue, so each action must start exactly the expected activity first.
 */
package allah.allah.allahlivewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Resolved through the package manager, so it also checks that the manifest's launcher entry
     * is MainActivity.
     */
    private Intent launch;
    private MainActivity activity;
    private ShadowActivity shadow;

    @Before
    public void open() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Each test starts as a fresh process does, with no choice made yet.
        MainActivity.twinklinstar = null;
        MainActivity.selectedparticle = null;
        MainActivity.backgroundImage = null;
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        shadow = shadowOf(activity);
    }

    /**
     * Matches views by the string resource's text and clicks the first one; if no view shows that
     * text, get(0) throws.
     */
    private void click(int word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(word), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void assertChooserOpened() {
        // getNextStartedActivity removes the intent from the queue, so a second call sees the
        // following intent, or null.
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(PetelsWallpaperService.class.getName(), wallpaper.getClassName());
    }

    private boolean shows(int background) {
        // sameAs compares size and pixels, so a freshly decoded resource matches even though it is
        // a different object; backgroundImage must not be null.
        return MainActivity.backgroundImage.sameAs(BitmapFactory.decodeResource(activity.getResources(), background));
    }

    @Test
    public void opensWithTheDefaultChoices() {
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(shows(R.mipmap.allah1));
        // assertSame requires the selection to be the constant array itself, not an equal copy.
        assertSame(MainActivity.allahpng, MainActivity.selectedparticle);
        assertSame(MainActivity.nopng, MainActivity.twinklinstar);
    }

    @Test
    public void twinkleSwitchTurnsTheStarsOnAndOff() {
        Switch twinkle = activity.findViewById(R.id.twinkle);
        twinkle.performClick();
        assertSame(MainActivity.starpng, MainActivity.twinklinstar);
        twinkle.performClick();
        assertSame(MainActivity.nopng, MainActivity.twinklinstar);
    }

    @Test
    public void choicesOutliveAReopenedScreen() {
        ((Switch) activity.findViewById(R.id.twinkle)).performClick();
        // Sets three choices before reopening: twinkle on, moon particles and background item 5.
        click(R.string.touch_particles);
        ShadowDialog.getLatestDialog().findViewById(R.id.moonbutton).performClick();
        click(R.string.set_background);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        grid.performItemClick(null, 5, grid.getAdapter().getItemId(5));

        // A second activity is built without clearing the statics, as a reopened screen in the
        // same process would be, and the switch is expected to come up checked.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(shows(R.mipmap.allah5));
        assertSame(MainActivity.moonpng, MainActivity.selectedparticle);
        assertSame(MainActivity.starpng, MainActivity.twinklinstar);
        assertTrue(((Switch) activity.findViewById(R.id.twinkle)).isChecked());
    }

    @Test
    public void privacyPolicyOpensInTheBrowser() {
        shadow.clickMenuItem(R.id.action_settings);
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.app-vendor.example/policy.html", intent.getDataString());
    }

    @Test
    public void disclaimerShowsItsDialog() {
        shadow.clickMenuItem(R.id.action_disclaimer);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the start of the message is compared, so changes later in the text do not break the
        // test.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("All Pictures and quotes"));
    }

    @Test
    public void setWallpaperOpensTheChooser() {
        click(R.string.set_wallpaper);
        assertChooserOpened();
    }

    @Test
    public void aTappedBackgroundBecomesTheWallpaper() {
        // Set to true beforehand so the test can show that tapping a grid background clears it.
        MainActivity.isGallerySelected = true;
        click(R.string.set_background);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gridview);
        assertEquals(33, grid.getAdapter().getCount());

        // A null view is enough for the click listener here; position 5 is expected to pick
        // R.mipmap.allah5.
        grid.performItemClick(null, 5, grid.getAdapter().getItemId(5));

        assertTrue(shows(R.mipmap.allah5));
        assertFalse(MainActivity.isGallerySelected);
        assertFalse(dialog.isShowing());
        assertChooserOpened();
    }

    @Test
    public void eachTouchChoiceSetsItsParticles() {
        // The two arrays are paired by index, so their orders must match.
        int[] buttons = {R.id.starbutton, R.id.moonbutton, R.id.normalheart, R.id.combinesPArt,
                R.id.allahbutton, R.id.colorfulstar, R.id.threeDhurt, R.id.nothingbutton};
        Integer[][] particles = {MainActivity.starpng, MainActivity.moonpng, MainActivity.normalheartpng,
                MainActivity.allcombinedpng, MainActivity.allahpng, MainActivity.colorfulstarpng,
                MainActivity.threeDheart, MainActivity.nopng};
        for (int i = 0; i < buttons.length; i++) {
            // The dialog is reopened on each pass because every choice is expected to dismiss it.
            click(R.string.touch_particles);
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();

            assertSame(particles[i], MainActivity.selectedparticle);
            assertFalse(dialog.isShowing());
            assertChooserOpened();
        }
    }

    @Test
    public void aRefusedPermissionIsExplainedAndAskedAgain() {
        click(R.string.from_gallery);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, asked.requestedPermissions);

        // Calling the callback directly with PERMISSION_DENIED stands in for the user refusing.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("External Storage permission is required to access gallery", shadowOf(explain).getMessage().toString());

        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work queued by the button click before the request is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A different PermissionsRequest object means a second request was made, not merely the
        // first one read again.
        assertNotSame(asked, shadow.getLastRequestedPermission());
    }

    @Test
    public void aPickedGalleryImageStandsUprightAsTheBackground() throws Exception {
        // Granting in advance makes the click go straight to the picker instead of asking for
        // permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.string.from_gallery);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A cancelled pick changes nothing.
        MainActivity.isGallerySelected = false;
        Bitmap before = MainActivity.backgroundImage;
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertSame(before, MainActivity.backgroundImage);
        assertFalse(MainActivity.isGallerySelected);
        // Null here shows the cancelled result started no chooser.
        assertNull(shadow.getNextStartedActivity());

        // The media provider holds the picked photo, taken sideways (EXIF "rotate 90").
        byte[] sideways = Files.readAllBytes(ExifUtilTest.jpeg(6).toPath());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.jpg");
        photo.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting into the media provider yields a content Uri whose bytes are written on the
        // next lines.
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            out.write(sideways);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The source is 8 by 8, so the 720 by 1280 size comes from the activity's own scaling, not
        // from the photo.
        assertEquals(720, MainActivity.backgroundImage.getWidth());
        assertEquals(1280, MainActivity.backgroundImage.getHeight());
        assertTrue(MainActivity.isGallerySelected);
        assertChooserOpened();

        // A photo from an app that gives no file path is still read, as it is stored.
        Uri elsewhere = Uri.parse("content://photos.example/7");
        // This Uri has no provider behind it; registerInputStream serves the same bytes so only
        // stream reading can succeed.
        shadowOf(activity.getContentResolver()).registerInputStream(elsewhere, new ByteArrayInputStream(sideways));
        before = MainActivity.backgroundImage;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(elsewhere));
        // assertNotSame checks only that a new bitmap replaced the old one, not its orientation.
        assertNotSame(before, MainActivity.backgroundImage);
        assertChooserOpened();
    }
}
