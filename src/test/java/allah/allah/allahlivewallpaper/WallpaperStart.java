package allah.allah.allahlivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, with Robolectric as the Android host: it launches the activity and the live
 * wallpaper that the manifest names, and saves the main screen and one wallpaper frame as PNGs
 * under target/. Not a test: its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager packageManager = context.getPackageManager();

        Intent launch = packageManager.getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View screen = activity.getWindow().getDecorView();
        save("main-screen", screen.getWidth(), screen.getHeight(), screen::draw);

        // The host binds the wallpaper service, makes its engine visible and hands it a screen-sized canvas.
        ServiceInfo wallpaper = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()), 0).get(0).serviceInfo;
        WallpaperService service = Robolectric.buildService(Class.forName(wallpaper.name).asSubclass(WallpaperService.class)).create().get();
        PetelsWallpaperService.MyWallpaperEngine engine = (PetelsWallpaperService.MyWallpaperEngine) service.onCreateEngine();
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        save("wallpaper-frame", display.widthPixels, display.heightPixels, engine::drawFrame);
    }

    private static void save(String name, int width, int height, Consumer<Canvas> painter) throws IOException {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        painter.accept(new Canvas(picture));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
