/*
 * Gives every shop test a running content server and a freshly loaded catalogue, and opens the
 * shop activity for it. Before each test the cached material data and shop config are cleared and
 * the server is started at the app's API base URL. After each test the server is shut down.
 * openShop then builds the activity, waits for its fragment and drains the main looper.
 */
package app.material.download;

import android.content.Intent;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.core.util.MaterialManager;
import art.luxury.activity.ShopActivity;
import luxury.art.remove.background.photo.editor.R;
import okhttp3.mockwebserver.MockWebServer;
import server.ContentServer;

import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;

/** The shop tests' content server, with the catalogue loaded afresh for each test. */
public abstract class ShopTestBase {

    MockWebServer server;
    ShopActivity shop;

    @Before
    public void startServer() throws Exception {
        // Both caches are static, so they are cleared here. This makes the shop fetch from this
        // test's server instead of reusing a catalogue left by an earlier test.
        MaterialManager.materialData = null;
        MaterialManager.shopConfig = null;
        server = ContentServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        // Creates Picasso's content provider, from which Picasso takes its context, before any
        // activity is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    StickerShopFragment openShop(Intent intent) throws Exception {
        shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().visible().get();
        // The fragment is not there straight after setup, so this waits for it. Idling the looper
        // afterwards runs the work the fragment posted, so its first page is shown before the test
        // reads it.
        waitFor(() -> shop.shopFragment != null);
        ShadowLooper.idleMainLooper();
        return shop.shopFragment;
    }
}
