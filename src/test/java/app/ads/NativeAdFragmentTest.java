/*
 * Checks the home screen's two ad slots against a local content server. The first test starts the
 * server and checks that both slots show the promoted app and that clicking one opens its store
 * page. The second test starts no server and checks that both cards hide.
 */
package app.ads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;
import okhttp3.mockwebserver.MockWebServer;
import server.ContentServer;

import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeAdFragmentTest {

    MockWebServer server;

    @After
    public void stopServer() throws Exception {
        // Only the first test starts a server.
        if (server != null) {
            server.shutdown();
        }
    }

    StartHomeActivity openHome(boolean serverUp) throws Exception {
        // The server answers at the app's own API base URL, and registering the image library's
        // provider lets cover images load under Robolectric.
        if (serverUp) {
            server = ContentServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
            Robolectric.setupContentProvider(PicassoProvider.class);
        }
        return Robolectric.buildActivity(StartHomeActivity.class).setup().visible().get();
    }

    /**
     * Each slot is the fragment held in that container of the home layout.
     */
    NativeAdFragment slot(StartHomeActivity home, int containerId) {
        return (NativeAdFragment) home.getSupportFragmentManager().findFragmentById(containerId);
    }

    @Test
    public void bothSlotsShowThePromotedAppOtherThanThisOne() throws Exception {
        StartHomeActivity home = openHome(true);
        NativeAdFragment provider = slot(home, R.id.containerAds);
        NativeAdFragment own = slot(home, R.id.containerMyAdsApp);
        // One slot shows the provider's ad and the other the app's own ad, but both must end up
        // showing the same promoted app.
        assertFalse(provider.useOwnAds);
        assertTrue(own.useOwnAds);
        for (NativeAdFragment fragment : new NativeAdFragment[]{provider, own}) {
            ImageView cover = fragment.coverImage;
            // Cover images download asynchronously, so the test waits for the drawable before it
            // checks the card.
            waitFor(() -> cover.getDrawable() != null);
            assertEquals("Photo Collage", ((TextView) fragment.getView().findViewById(R.id.ad_headline)).getText().toString());
            assertEquals("Install", fragment.ctaButton.getText().toString());
            assertEquals(View.VISIBLE, fragment.nativeAdsContainer.getVisibility());
            assertEquals(View.VISIBLE, cover.getVisibility());
            // The card shows a static cover image instead of the media view.
            assertEquals(View.GONE, fragment.mediaView.getVisibility());
        }
        own.clickArea.performClick();
        // Clicking the card's own area must start a store intent for the promoted package.
        assertEquals("market://details?id=com.example.promoted.collage", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theCardHidesWhenTheServerCannotBeReached() throws Exception {
        StartHomeActivity home = openHome(false);
        for (int containerId : new int[]{R.id.containerAds, R.id.containerMyAdsApp}) {
            View card = slot(home, containerId).nativeAdsContainer;
            // Without a server the request fails, and each card must go GONE rather than stay
            // empty.
            waitFor(() -> card.getVisibility() == View.GONE);
            assertEquals(View.GONE, card.getVisibility());
        }
    }
}
