/*
 * Checks the sticker shop fragment against the test content server. It covers the first page and
 * its topics, the ad row filled by the app's own promotion and the offline state. It also covers
 * filtering by topic, search by name and keyword, loading a further page at the bottom of the
 * scroll, and back closing the shop. Each test opens the shop through the base class and then
 * reads the fragment's fields and views directly.
 */
package app.material.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ads.ShopMaterial;
import app.core.material.model.BrushItem;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerShopFragmentTest extends ShopTestBase {

    /**
     * Puts the request value under the "request" extra of the intent that the shop activity is
     * built from.
     */
    StickerShopFragment openShop(int request) throws Exception {
        return openShop(new Intent().putExtra("request", request));
    }

    /**
     * Maps the adapter's items to their names, with every ShopMaterial written as "ad". A test can
     * then compare the whole list, ad row included, with one List.of.
     */
    static List<String> names(StickerShopFragment fragment) {
        List<String> names = new ArrayList<>();
        for (BrushItem item : fragment.materialAdapter.items) {
            names.add(item instanceof ShopMaterial ? "ad" : item.getName());
        }
        return names;
    }

    @Test
    public void theShopOpensWithItsFirstPageAndTopics() throws Exception {
        StickerShopFragment fragment = openShop(0);
        assertEquals(List.of("sticker", "background"), fragment.topicNames);
        assertEquals(2, fragment.topicList.getAdapter().getItemCount());
        assertEquals(View.GONE, fragment.noConnectionView.getVisibility());
        assertEquals(View.VISIBLE, fragment.downloadButton.getVisibility());
        // The ad row sits between the two stickers of the first page, so Hearts takes position 0
        // and Stars position 2.
        assertEquals(List.of("Hearts", "ad", "Stars"), names(fragment));
        TextView first = fragment.shopList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMaterial);
        assertEquals("Hearts", first.getText().toString());
    }

    @Test
    public void theOwnPromotionFillsTheAdRow() throws Exception {
        StickerShopFragment fragment = openShop(0);
        // The ad row is filled later than the list. adShown turns true once it is filled, and only
        // then are the row's views read.
        waitFor(() -> fragment.adShown);
        View row = fragment.shopList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Photo Collage", ((TextView) row.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Install", ((TextView) row.findViewById(R.id.ad_call_to_action)).getText().toString());
        row.findViewById(R.id.ad_call_to_action).performClick();
        // Tapping the call to action starts an activity for the promoted package's market link.
        assertEquals("market://details?id=com.example.promoted.collage", shadowOf(shop).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheShopShowsNoConnection() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. The shop then builds no adapter, shows its
        // no-connection view and hides the download button.
        shadowOf(manager).setActiveNetworkInfo(null);
        StickerShopFragment fragment = openShop(0);
        assertEquals(View.VISIBLE, fragment.noConnectionView.getVisibility());
        assertEquals(View.INVISIBLE, fragment.downloadButton.getVisibility());
        assertEquals(null, fragment.materialAdapter);
    }

    @Test
    public void aTopicFiltersTheListAndATapAgainClearsIt() throws Exception {
        StickerShopFragment fragment = openShop(0);
        RecyclerView.ViewHolder background = fragment.topicList.findViewHolderForAdapterPosition(1);
        // Position 1 is the second topic, "background", which filters the list down to its one
        // sticker.
        background.itemView.performClick();
        waitFor(() -> names(fragment).equals(List.of("Clouds")));
        assertEquals(List.of("Clouds"), names(fragment));
        // A second tap on the same topic clears the filter, and the full first page is back
        // without any wait.
        fragment.topicList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of("Hearts", "ad", "Stars"), names(fragment));
    }

    @Test
    public void searchMatchesNamesAndKeywords() throws Exception {
        StickerShopFragment fragment = openShop(0);
        // "sky" is not in the name Clouds, so that match must come from its keywords. "sta"
        // matches the name Stars.
        fragment.searchInput.setText("sky");
        waitFor(() -> names(fragment).equals(List.of("Clouds")));
        assertEquals(List.of("Clouds"), names(fragment));
        fragment.searchInput.setText("sta");
        waitFor(() -> names(fragment).equals(List.of("Stars")));
        assertEquals(List.of("Stars"), names(fragment));
    }

    @Test
    public void theBottomOfTheListLoadsTheNextPage() throws Exception {
        StickerShopFragment fragment = openShop(0);
        View content = fragment.scrollView.getChildAt(0);
        // This is how far the scroll view can move: the content's height less the view's own. A
        // positive value means the first page overflows the screen, so scrolling to the end is
        // possible.
        int bottom = content.getMeasuredHeight() - fragment.scrollView.getMeasuredHeight();
        assertTrue(bottom > 0);
        fragment.scrollView.scrollTo(0, bottom);
        // After one idle the next page is still on its way, so the loading bar is showing.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, fragment.loadingBar.getVisibility());
        // A further second of looper time lets the next page arrive. It appends Clouds after the
        // first page and hides the bar again.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("Hearts", "ad", "Stars", "Clouds"), names(fragment));
        assertEquals(View.GONE, fragment.loadingBar.getVisibility());
    }

    @Test
    public void backClosesTheShop() throws Exception {
        // Opened with request 2311, the shop hides its download button, and back finishes the
        // activity.
        openShop(2311);
        assertNotNull(shop.shopFragment.getView());
        assertEquals(View.INVISIBLE, shop.shopFragment.downloadButton.getVisibility());
        shop.onBackPressed();
        assertTrue(shop.isFinishing());
    }
}
