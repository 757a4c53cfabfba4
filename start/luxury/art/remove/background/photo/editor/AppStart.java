/*
 * Sets up every fixture before the first activity exists: the content server on the api_base_url
 * address, Picasso's provider, three solid-colour JPEGs and the media provider that lists them.
 * The screen after the splash is not named here but read from the intent the splash recorded. It
 * is drawn to a file only after both real time and looper time have passed for its loads.
 */
package luxury.art.remove.background.photo.editor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import art.luxury.activity.SplashActivity;
import mediastore.MediaStoreProvider;
import okhttp3.mockwebserver.MockWebServer;
import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): starts the content server stand-in and the media store stand-in (with
 * three photos in its Pictures folder), launches SplashActivity under
 * Robolectric, lets its timer run, opens the screen it starts, prints that activity's name and writes a PNG of it (target/start.png).
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Binds to the host and port in the app's own api_base_url string, so the app's requests
        // reach ContentServer with no change to its settings.
        MockWebServer server = ContentServer.start(app.getString(R.string.api_base_url));
        // Picasso takes its context from this provider, so it has to be registered before any
        // screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MediaStoreProvider.folder().mkdirs();
        // The files are named photo0 to photo2, and MediaStoreProvider sorts by name, so
        // photo0.jpg becomes _id 1 and each colour keeps its place.
        int[] colors = {0xFF4488AA, 0xFFF06292, 0xFFFFB300};
        for (int i = 0; i < colors.length; i++) {
            Bitmap photo = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
            photo.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(new File(MediaStoreProvider.folder(), "photo" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        // MediaStore content uris use the media authority, so the app's image queries land on this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Builds whichever class the splash started and passes it the recorded intent, so any
        // extras still reach it.
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        // let the content server's replies and the images arrive
        for (int i = 0; i < 20; i++) {
            // MockWebServer and image threads run in real time, so the sleep lets them finish, and
            // idling then runs what they posted; 20 rounds give about two seconds.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        View root = shown.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which is 720 by 1280 pixels when the
        // window fills the w360dp-h640dp xhdpi display.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.shutdown();
        System.out.println("Showing: " + shown.getClass().getName() + " (screen: target/start.png)");
    }
}
