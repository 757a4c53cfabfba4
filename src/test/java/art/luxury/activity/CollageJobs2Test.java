package art.luxury.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.crop.ImageCropFragment;
import app.model.StickerView;
import collage.lib.core.base.data.shape.CollageCell;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.openCollage;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollageJobs2Test {

    ActivityController<CollageArtActivity> controller;
    CollageArtActivity collage;

    CollageArtActivity open(int count, boolean scrapBook) throws Exception {
        controller = openCollage(count, scrapBook);
        collage = controller.get();
        return collage;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    void tap(int id) {
        collage.findViewById(id).performClick();
        idle();
    }

    CollageCell cell(int i) {
        return collage.collageView.layerGroups.get(collage.collageView.currentIndex).cells[i];
    }

    /** A finger tap on the cell, as the collage view gets it. */
    void select(int i) {
        float x = cell(i).rect.centerX() + 7, y = cell(i).rect.centerY() + 7;
        long t = SystemClock.uptimeMillis();
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void screenModeCyclesTheCanvasShape() throws Exception {
        open(1, false);
        int mode = collage.collageView.mode;
        tap(R.id.button_collage_screen_mode);
        assertEquals((mode + 1) % 3, collage.collageView.mode);
        tap(R.id.button_collage_screen_mode);
        tap(R.id.button_collage_screen_mode);
        assertEquals(mode, collage.collageView.mode);
    }

    @Test
    public void theGridLockTogglesAndIsKeptAcrossAPause() throws Exception {
        open(2, false);
        boolean locked = CollageArtActivity.gridLocked;
        tap(R.id.button_collage_grid_lock);
        if (locked) {
            confirm();
        }
        assertEquals(!locked, CollageArtActivity.gridLocked);
        controller.pause();
        assertEquals(!locked, android.preference.PreferenceManager.getDefaultSharedPreferences(collage).getBoolean("is_grid_locked2", locked));
    }

    @Test
    public void twoPhotosSwapAndAPhotoIsDeletedButNotTheLast() throws Exception {
        open(2, false);
        Bitmap first = cell(0).getBitmap();
        select(0);
        tap(R.id.button_collage_context_swap);
        assertSame(first, cell(1).getBitmap());

        select(0);
        tap(R.id.button_collage_context_delete);
        confirm();
        assertEquals(1, collage.collageView.layerGroups.get(0).cells.length);
        select(0);
        tap(R.id.button_collage_context_delete);
        assertEquals(collage.getString(R.string.collage_lib_delete_last_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCropToolCropsTheSelectedPhoto() throws Exception {
        open(2, false);
        select(0);
        tap(R.id.button_collage_context_crop);
        ImageCropFragment crop = collage.cropFragment;
        assertTrue(crop.isAdded());
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_apply_action).performClick();
        idle();
        assertFalse(crop.isAdded());
        Bitmap cropped = cell(0).getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void theCellTransformsStopAtTheirLimitsWithAMessage() throws Exception {
        open(2, false);
        select(0);
        float[] before = new float[9];
        cell(0).copyValues(before);
        tap(R.id.button_collage_context_zoom_in);
        float[] after = new float[9];
        cell(0).copyValues(after);
        assertTrue(after[0] > before[0]);
        for (int i = 0; i < 30; i++) {
            tap(R.id.button_collage_context_zoom_in);
        }
        assertEquals(collage.getString(R.string.collage_lib_maximum_zoom), ShadowToast.getTextOfLatestToast());
        tap(R.id.button_collage_context_rotate_right);
        cell(0).copyValues(after);
        assertNotEquals(0, after[1], 0.01f);
    }

    @Test
    public void stickerEditChangesTheStickersTransparency() throws Exception {
        open(2, false);
        tap(R.id.button_mirror_sticker);
        RecyclerView page = (RecyclerView) collage.binding.pagerAdapter.getItem(0).getView();
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        StickerView sticker = (StickerView) collage.stickerContainer.getChildAt(0);
        float[] c = sticker.center();
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, c[0], c[1], 0));
            idle();
        }
        assertEquals(View.VISIBLE, collage.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertSame(sticker, collage.activeSticker);
        tap(R.id.btn_sticker_transparent);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        ((android.widget.SeekBar) collage.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());

        tap(R.id.btn_sticker_eraser);
        core.app.collage.sticker.EraserView eraser = CollageArtActivity.accessEraserView(collage);
        assertNotNull(eraser);
        Bitmap before = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        int[] at = new int[2];
        eraser.getLocationOnScreen(at);
        float[] mid = sticker.center();
        long t = SystemClock.uptimeMillis();
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mid[0] - 20, mid[1], 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, mid[0] + 20, mid[1], 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, mid[0] + 20, mid[1], 0));
        idle();
        tap(R.id.btn_eraser_undo);
        tap(R.id.btn_eraser_redo);
        tap(R.id.btn_eraser_sticker_done);
        assertFalse(before.sameAs(sticker.getSavedStickerBitmap()));
    }

    @Test
    public void aPackUsedInTheShopOpensInTheStickerPanel() throws Exception {
        okhttp3.mockwebserver.MockWebServer contentServer = server.ContentServer.start(
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        try {
            open(2, false);
            app.core.util.MaterialManager.materialData = null;
            app.core.util.MaterialManager.load(() -> { });
            waitFor(() -> app.core.util.MaterialManager.materialData != null);
            app.core.material.model.BrushItem hearts = app.core.util.MaterialManager.materialData.getItems().get(0);
            assertTrue(app.core.util.MaterialManager.download(collage, hearts));
            tap(R.id.button_mirror_sticker);
            Intent request = new Intent(collage, ShopActivity.class).putExtra("request", 2311);
            collage.startActivityForResult(request, 2311);
            shadowOf(collage).receiveResult(request, Activity.RESULT_OK,
                    new Intent().putExtra("is_use_sticker", "Hearts").putExtra("is_download_completed", true));
            idle();

            assertEquals(collage.binding.findStickerIndex("Hearts"), collage.binding.viewPager.getCurrentItem());
            assertTrue(collage.binding.findStickerIndex("Hearts") >= 0);
        } finally {
            contentServer.shutdown();
        }
    }

    @Test
    public void saveRendersTheCollageAndOpensTheShareScreen() throws Exception {
        open(2, false);
        tap(R.id.button_save_collage_image);
        waitFor(() -> shadowOf(collage).peekNextStartedActivity() != null);
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE"));
        assertNotNull(saved);
        assertTrue(saved.getWidth() > 500);
    }

    @Test
    public void cancelAndBackAskBeforeLeaving() throws Exception {
        open(2, false);
        tap(R.id.button_collage_layout);
        collage.onBackPressed();
        idle();
        assertEquals(9, collage.viewFlipper.getDisplayedChild());
        assertFalse(collage.isFinishing());
        tap(R.id.button_cancel_collage_image);
        confirm();
        assertTrue(collage.isFinishing());
    }

    @Test
    public void aScrapBookCellIsDraggedFreely() throws Exception {
        open(2, true);
        float[] start = cell(0).getCenter();
        long t = SystemClock.uptimeMillis();
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start[0], start[1], 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 20, 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, start[0] + 60, start[1] + 40, 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, start[0] + 60, start[1] + 40, 0));
        idle();
        float[] end = cell(0).getCenter();
        assertNotEquals(start[0], end[0], 5f);
    }
}
