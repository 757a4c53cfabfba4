/*
 * Walks the sticker shop's pack preview, download and my-materials screens, using the shop
 * activity and openShop inherited from ShopTestBase. preview taps a pack's row and returns the
 * pager page shown, label reads that page's action button, and pack finds the pack in
 * MaterialManager's shared data. The tests check each pack's download status and its files on
 * disk. Some tests start in the editor, open the shop with the editor's own intent and hand the
 * shop's result back, so the path from shop to sticker panel is covered.
 */
package app.material.download;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.common.FragmentNavigator;
import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.filter.StickerPanel;
import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.plainPhoto;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialPreviewFragmentTest extends ShopTestBase {

    /** Taps the pack's row in the shop list and returns the preview page shown. */
    View preview(StickerShopFragment fragment, String name) {
        // Every row whose name matches is clicked, so the row must already be laid out. After the
        // idle, the current pager page is found by its tag: preview plus the page index.
        for (int i = 0; i < fragment.materialAdapter.items.size(); i++) {
            if (name.equals(fragment.materialAdapter.items.get(i).getName())) {
                fragment.shopList.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
        MaterialPreviewFragment preview = FragmentNavigator.findPreviewFragment(shop);
        return preview.pager.findViewWithTag("preview" + preview.pager.getCurrentItem());
    }

    static String label(View page) {
        return ((TextView) page.findViewById(R.id.txt_preview_download)).getText().toString();
    }

    /**
     * Looks the pack up by exact name in MaterialManager's shared material data, so status changes
     * made by the screens show up here. Returns null when no pack has that name.
     */
    BrushItem pack(String name) {
        for (BrushItem item : MaterialManager.materialData.getItems()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void aPackOpensOnItsPreviewPageWithItsStickers() throws Exception {
        // Stars opens on page 1 of a 2-page pager. The test checks its title, the Download label
        // and, once loaded, 3 sticker thumbnails.
        View page = preview(openShop(new Intent()), "Stars");
        MaterialPreviewFragment preview = FragmentNavigator.findPreviewFragment(shop);
        assertEquals(2, preview.adapter.getCount());
        assertEquals(1, preview.pager.getCurrentItem());
        assertEquals("Stars", ((TextView) page.findViewById(R.id.txt_preview_sticker_title)).getText().toString());
        assertEquals("Download", label(page));
        RecyclerView grid = page.findViewById(R.id.rcv_preview_sticker_thumb);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals(3, grid.getAdapter().getItemCount());
        // The close button removes the preview fragment, so the lookup then finds none.
        page.findViewById(R.id.rtl_preview_sticker_close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, FragmentNavigator.findPreviewFragment(shop));
    }

    @Test
    public void downloadKeepsThePackInTheAppsFilesAndALockedPackStaysLocked() throws Exception {
        StickerShopFragment fragment = openShop(new Intent());
        View page = preview(fragment, "Hearts");
        // The download button starts the download. After status 2, the pack's files sit in a
        // shop.Hearts folder in the app's files dir with shop.Hearts.dat beside it, and the label
        // turns to Use.
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        waitFor(() -> pack("Hearts").getDownloadStatus() == 2);
        File folder = new File(shop.getFilesDir(), "shop.Hearts");
        assertTrue(new File(folder, "Hearts.io").isFile());
        assertTrue(new File(folder, "s3.png").isFile());
        assertTrue(new File(shop.getFilesDir(), "shop.Hearts.dat").isFile());
        MaterialPreviewFragment preview = FragmentNavigator.findPreviewFragment(shop);
        assertEquals("Use", label(preview.pager.findViewWithTag("preview" + preview.pager.getCurrentItem())));

        // handleBackPressed leaves the preview, and loadMore(3) brings more packs into the shop
        // adapter so the Clouds row can be tapped.
        preview.handleBackPressed();
        ShadowLooper.idleMainLooper();
        fragment.materialAdapter.loadMore(3);
        ShadowLooper.idleMainLooper();
        page = preview(fragment, "Clouds");
        // Clouds is a locked pack whose label asks for a video. With no video available, a toast
        // shows, its status stays 1 and no .dat file is written.
        assertEquals("Watch a video to download", label(page));
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(shop.getString(R.string.video_not_available), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pack("Clouds").getDownloadStatus());
        assertFalse(new File(shop.getFilesDir(), "shop.Clouds.dat").exists());
    }

    @Test
    public void usingAPackOpensItsStickersInTheEditorsPanel() throws Exception {
        FrameEditorActivity editor = openFrameEditor(plainPhoto(300, 400, 0)).get();
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        // The editor opens the shop with no request extra. That same intent is passed to openShop,
        // so the shop runs as if started by the editor.
        Intent shopIntent = shadowOf(editor).getNextStartedActivity();
        assertFalse(shopIntent.hasExtra("request"));

        View page = preview(openShop(shopIntent), "Hearts");
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        waitFor(() -> pack("Hearts").getDownloadStatus() == 2);
        MaterialPreviewFragment preview = FragmentNavigator.findPreviewFragment(shop);
        // After the download, the same button, now labelled Use, finishes the shop with RESULT_OK,
        // the pack's name in is_use_sticker and is_download_completed set.
        preview.pager.findViewWithTag("preview" + preview.pager.getCurrentItem()).findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        assertTrue(shop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
        Intent result = shadowOf(shop).getResultIntent();
        assertEquals("Hearts", result.getStringExtra("is_use_sticker"));
        assertTrue(result.getBooleanExtra("is_download_completed", false));

        // Feeding that result back to the editor opens the sticker panel on the pack's page. Its
        // grid holds the pack's 3 stickers, and a tap on the first adds one view to the sticker
        // layer.
        shadowOf(editor).receiveResult(shopIntent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        StickerPanel panel = (StickerPanel) editor.toolFragment;
        int index = panel.findStickerIndex("Hearts");
        assertEquals(index, panel.viewPager.getCurrentItem());
        RecyclerView grid = (RecyclerView) panel.pagerAdapter.getItem(index).getView();
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editor.stickerLayer.getChildCount());
    }

    @Test
    public void myMaterialsListsSearchesFiltersUsesAndDeletes() throws Exception {
        FrameEditorActivity editor = openFrameEditor(plainPhoto(300, 400, 0)).get();
        editor.findViewById(R.id.btn_sticker_shop).performClick();
        StickerShopFragment fragment = openShop(shadowOf(editor).getNextStartedActivity());
        // Opened from the editor, the shop shows the button to its downloaded packs.
        assertEquals(View.VISIBLE, fragment.downloadButton.getVisibility());
        BrushItem hearts = pack("Hearts");
        // The download goes straight through MaterialManager rather than the preview screen, so my
        // materials starts with Hearts in it.
        assertTrue(MaterialManager.download(shop, hearts));
        MaterialManager.markDownloaded(shop, hearts);
        fragment.downloadButton.performClick();
        ShadowLooper.idleMainLooper();
        MaterialDownloadedFragment mine = FragmentNavigator.findDownloadedFragment(shop);
        RecyclerView list = mine.stickerRecycler;
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Hearts", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvMaterial)).getText().toString());
        assertEquals(View.GONE, mine.noDataLayout.getVisibility());

        android.widget.EditText search = mine.getView().findViewById(R.id.edt_sticker_shop_search);
        // The search term sky matches no pack, and love matches Hearts. Each time the test waits
        // for the filtered list, and the no-data layout shows when the list is empty.
        search.setText("sky");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, mine.noDataLayout.getVisibility());
        search.setText("love");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        search.setText("");
        ShadowLooper.idleMainLooper();

        // Topic row 1 lists none of the packs, and topic row 0 lists Hearts.
        mine.topicRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, list.getAdapter().getItemCount());
        mine.topicRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());

        // Remove asks for confirmation. The positive button deletes the pack, putting its status
        // back to 1, removing its .dat file and emptying the list.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRemove).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, hearts.getDownloadStatus());
        assertFalse(new File(shop.getFilesDir(), "shop.Hearts.dat").exists());
        assertEquals(0, list.getAdapter().getItemCount());
        shop.onBackPressed();
        ShadowLooper.idleMainLooper();
        // back in the shop's list, nothing of the pack is left in the app's files
        assertEquals(0, shop.getFilesDir().list((dir, name) -> name.startsWith("shop.Hearts")).length);
    }

    @Test
    public void clearingTheSearchInATopicShowsTheTopicsPacksAgain() throws Exception {
        StickerShopFragment fragment = openShop(new Intent());
        // Both packs are downloaded directly, so topic 0 lists two of them.
        for (String name : new String[]{"Hearts", "Stars"}) {
            assertTrue(MaterialManager.download(shop, pack(name)));
            MaterialManager.markDownloaded(shop, pack(name));
        }
        fragment.downloadButton.performClick();
        ShadowLooper.idleMainLooper();
        MaterialDownloadedFragment mine = FragmentNavigator.findDownloadedFragment(shop);
        RecyclerView list = mine.stickerRecycler;
        // the topic's matches are taken before the search starts
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the executor replaced by Runnable::run, AsyncTask work runs at once on the calling
        // thread, so the topic's list is complete before any search is typed.
        mine.topicRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getItemCount());
        android.widget.EditText search = mine.getView().findViewById(R.id.edt_sticker_shop_search);
        search.setText("love");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        // Clearing the search must bring back the topic's two packs, not an empty or unfiltered
        // list.
        search.setText("");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aTapInMyMaterialsUsesThePack() throws Exception {
        StickerShopFragment fragment = openShop(new Intent());
        BrushItem stars = pack("Stars");
        assertTrue(MaterialManager.download(shop, stars));
        MaterialManager.markDownloaded(shop, stars);
        fragment.downloadButton.performClick();
        ShadowLooper.idleMainLooper();
        // A tap on a downloaded pack's row finishes the shop with that pack's name in
        // is_use_sticker, the same result as Use on the preview page.
        FragmentNavigator.findDownloadedFragment(shop).stickerRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(shop.isFinishing());
        assertEquals("Stars", shadowOf(shop).getResultIntent().getStringExtra("is_use_sticker"));
    }
}
