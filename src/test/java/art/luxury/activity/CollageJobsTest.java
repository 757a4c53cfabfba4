/*
 * Exercises the collage editor's tools end to end on photos opened through TestUtil.openCollage.
 * The tools cover layouts, stickers and the sticker shop, background, spacing sliders, ratios,
 * blur and cascade, border, pen and text. The tests also cover the cell context actions, sticker
 * editing, saving and leaving, and scrap-book gestures. Each test opens a collage into the shared
 * controller and collage fields and works it through tap and slide, which idle the main looper for
 * half a second so posted work settles before the asserts. Helpers build touch events by hand,
 * render views into bitmaps for pixel checks and confirm the latest dialog. Tests that need the
 * shop catalogue start the content server around their body, with the cached material data cleared
 * first.
 */
package art.luxury.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.crop.ImageCropFragment;
import app.filter.StickerPanel;
import app.filter.TextEditorFragment;
import app.model.StickerView;
import collage.lib.core.base.data.border.BorderConfig;
import collage.lib.core.base.data.shape.CollageCell;
import design.app.text.view.TextStickerView;
import lib.collage.ui.text.BackPressHandler;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.PHOTO_COLORS;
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
public class CollageJobsTest {

    CollageArtActivity collage;

    /**
     * Set by open and read by every helper. The controller also lets a test pause the activity.
     */
    ActivityController<CollageArtActivity> controller;

    CollageArtActivity open(int count) throws Exception {
        return open(count, false);
    }

    CollageArtActivity open(int count, boolean scrapBook) throws Exception {
        controller = openCollage(count, scrapBook);
        collage = controller.get();
        return collage;
    }

    static void idle() {
        // Half a second of looper time runs posted and delayed UI work, so each action returns
        // with its effects applied.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    void tap(int id) {
        collage.findViewById(id).performClick();
        idle();
    }

    static void slide(SeekBar bar, int progress) {
        // setProgress fires the change listener, which is enough for bars that act on every
        // change. Bars that act only when the finger lifts need drag.
        bar.setProgress(progress);
        idle();
    }

    /** A finger's tap on the bar at progress: the bars that act when the finger lifts. */
    static void drag(SeekBar bar, int progress) {
        // EffectFragmentTest.drag takes a fraction of the bar's length: progress 40 on a bar with
        // max 100 is 0.4 of the way along.
        app.filter.EffectFragmentTest.drag(bar, progress / (float) bar.getMax());
        idle();
    }

    /** Whether the colours differ by less than 60 over the three channels (a soft edge, JPEG). */
    static boolean near(int expected, int actual) {
        // Sums the three channel differences. For example, red 200 against 180, green 10 against
        // 20 and blue 0 against 5 sum to 35, which counts as near. A sum of 60 or more does not.
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    static Bitmap render(View view) {
        // Draws the view at its laid-out size into a new ARGB bitmap, so a test can read what the
        // view shows. A view with zero width or height cannot be rendered this way.
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return shown;
    }

    @Test
    public void aTemplateFromTheLayoutPanelRearrangesTheCells() throws Exception {
        open(2);
        tap(R.id.button_collage_layout);
        // Each tool button shows its own child of viewFlipper, from 0 for layouts up to 8 for the
        // pen. Back and the pen's OK both lead to child 9.
        assertEquals(0, collage.viewFlipper.getDisplayedChild());
        RecyclerView grid = collage.findViewById(R.id.recyclerView_grid);
        // Two photos offer two templates here.
        assertEquals(2, grid.getAdapter().getItemCount());
        float before = collage.collageView.layerGroups.get(collage.collageView.currentIndex).cells[0].rect.width();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals(1, collage.collageView.currentIndex);
        // The second template's first cell must be more than 1.5 times the old width, so the cells
        // really moved. For example, a 150-wide cell becoming 300 wide passes.
        assertTrue(collage.collageView.layerGroups.get(1).cells[0].rect.width() > before * 1.5f);
    }

    @Test
    public void aStickerFromThePanelGoesOnTheCollageAndTheShopButtonOpensTheShop() throws Exception {
        open(2);
        tap(R.id.button_mirror_sticker);
        // Child 1 is the sticker panel. Tapping its first page's first sticker adds one
        // StickerView to the collage's sticker container.
        assertEquals(1, collage.viewFlipper.getDisplayedChild());
        StickerPanel panel = collage.stickerPanel;
        assertNotNull(panel);
        RecyclerView page = (RecyclerView) panel.pagerAdapter.getItem(0).getView();
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals(1, collage.stickerContainer.getChildCount());
        assertTrue(collage.stickerContainer.getChildAt(0) instanceof StickerView);

        // Cleared so the shop button starts with no catalogue. Its first tap loads the catalogue
        // from the server, and the second starts the shop for a result.
        app.core.util.MaterialManager.materialData = null;
        okhttp3.mockwebserver.MockWebServer contentServer = server.ContentServer.start(collage.getString(R.string.api_base_url));
        try {
            tap(R.id.btn_sticker_shop);
            waitFor(() -> app.core.util.MaterialManager.materialData != null);
            tap(R.id.btn_sticker_shop);
            Intent shop = shadowOf(collage).getNextStartedActivityForResult().intent;
            assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
            // The shop is started with the request extra 2311.
            assertEquals(2311, shop.getIntExtra("request", 0));
        } finally {
            contentServer.shutdown();
        }
    }

    @Test
    public void theBackgroundTakesAColourAPatternOrOwnPhoto() throws Exception {
        open(2);
        tap(R.id.button_collage_background);
        // Child 2 opens on the pattern list. Pattern 0 brings up the colour list, and colour 3
        // gives a flat colour other than white.
        assertEquals(2, collage.viewFlipper.getDisplayedChild());
        RecyclerView patterns = collage.findViewById(R.id.recyclerView_pattern);
        assertTrue(patterns.isShown());
        patterns.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        RecyclerView colours = collage.findViewById(R.id.recyclerView_color);
        assertTrue(colours.isShown());
        colours.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        int colour = collage.collageView.backgroundPaint.getColor();
        assertNotEquals(Color.WHITE, colour);
        // hide_color_container brings the pattern list back. Pattern 2 then sets a shader on the
        // background paint instead of a flat colour.
        tap(R.id.hide_color_container);
        assertTrue(patterns.isShown());
        patterns = collage.findViewById(R.id.recyclerView_pattern);
        patterns.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertNotNull(collage.collageView.backgroundPaint.getShader());

        // The own-photo button starts a picker for a result. The test answers it with the file URI
        // of a 50 by 50 bitmap that it writes to the cache folder.
        tap(R.id.button_collage_pattern_image);
        Intent pick = shadowOf(collage).getNextStartedActivityForResult().intent;
        File own = new File(collage.getCacheDir(), "own.png");
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF8E24AA);
        try (FileOutputStream out = new FileOutputStream(own)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(own)));
        idle();
        assertNotNull(collage.backgroundPanel.image);
        // Once an image background is set, the blur button becomes visible.
        assertEquals(View.VISIBLE, collage.findViewById(R.id.button_collage_blur).getVisibility());
    }

    @Test
    public void theCornerSpaceAndSizeSlidersChangeTheCells() throws Exception {
        open(2);
        tap(R.id.button_collage_custom);
        assertEquals(3, collage.viewFlipper.getDisplayedChild());
        float width = collage.collageView.layerGroups.get(0).cells[0].rect.width();
        // Padding 60 must narrow the first cell by more than a pixel. Rounding 50 then gives the
        // photo paint a path effect, and size 60 changes the canvas matrix's x scale.
        slide(collage.findViewById(R.id.seekbar_padding), 60);
        assertTrue(collage.collageView.layerGroups.get(0).cells[0].rect.width() < width - 1);
        slide(collage.findViewById(R.id.seekbar_round), 50);
        assertNotNull(collage.collageView.layerGroups.get(0).cells[0].photoPaint.getPathEffect());
        float[] before = new float[9];
        collage.collageView.canvasMatrix.getValues(before);
        slide(collage.findViewById(R.id.seekbar_size), 60);
        float[] after = new float[9];
        collage.collageView.canvasMatrix.getValues(after);
        assertNotEquals(before[0], after[0], 0.001f);
    }

    @Test
    public void aRatioButtonReshapesTheCanvas() throws Exception {
        open(2);
        tap(R.id.button_collage_ratio);
        assertEquals(4, collage.viewFlipper.getDisplayedChild());
        tap(R.id.button169);
        // The ratio is widthRatio over heightRatio: 16 over 9 is about 1.78, and 9 over 16 about
        // 0.56, each within 0.01.
        assertEquals(16f / 9f, collage.collageView.widthRatio / collage.collageView.heightRatio, 0.01f);
        tap(R.id.button916);
        assertEquals(9f / 16f, collage.collageView.widthRatio / collage.collageView.heightRatio, 0.01f);
    }

    @Test
    public void theBlurredBackgroundAndTheCascadeFollowTheirSliders() throws Exception {
        open(1);
        tap(R.id.button_collage_blur);
        assertEquals(5, collage.viewFlipper.getDisplayedChild());
        // The blur tool sets layoutMode 1 and makes a blurred background bitmap. The cascade tool
        // below sets layoutMode 2.
        assertEquals(1, collage.collageView.layoutMode);
        assertNotNull(collage.collageView.backgroundBitmap2);
        slide(collage.findViewById(R.id.seekbar_collage_blur), 80);
        assertEquals(20, CollageArtActivity.getBlurLevel(collage));
        // a white photo with a black top edge: each copy shows its edge between the top and the cell
        Bitmap edged = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        edged.eraseColor(Color.WHITE);
        new Canvas(edged).drawRect(0, 0, 120, 2, new Paint());
        // Replacing the first photo's bitmap before cascade means that every copy it draws has a
        // 2-pixel black top edge.
        collage.bitmaps[0] = edged;
        tap(R.id.button_collage_cascade);
        assertEquals(6, collage.viewFlipper.getDisplayedChild());
        assertEquals(2, collage.collageView.layoutMode);
        // Cascade blur at 0 keeps the edges sharp, so each copy's edge stays a distinct dark run.
        // The number bar at progress 5 sets how many copies are drawn.
        drag(collage.findViewById(R.id.seekbar_collage_blur_cascade), 0);
        drag(collage.findViewById(R.id.seekbar_cascade_number), 5);
        Bitmap shown = render(collage.collageView);
        int edges = 0;
        boolean dark = false;
        // Walks down the middle column from the top until the first pixel in the photo's own
        // colour. Each change from light to dark, with red below 0x40, counts as one edge; a run
        // of dark rows counts once.
        for (int y = 0; shown.getPixel(shown.getWidth() / 2, y) != PHOTO_COLORS[0]; y++) {
            boolean now = Color.red(shown.getPixel(shown.getWidth() / 2, y)) < 0x40;
            edges += now && !dark ? 1 : 0;
            dark = now;
        }
        // the background's edge (joined to the dark screen above it) and six copies
        assertEquals(7, edges);
    }

    @Test
    public void theBorderTakesItsWidthAndColour() throws Exception {
        open(1);
        tap(R.id.button_collage_border);
        assertEquals(7, collage.viewFlipper.getDisplayedChild());
        slide(collage.findViewById(R.id.seekbar_collage_border), 11);
        // Progress 11 gives 10 times the display density times 0.4. At the xhdpi density of 2 that
        // is 8 pixels.
        assertEquals(10 * collage.getResources().getDisplayMetrics().density * 0.4f, BorderConfig.borderWidth, 0.01f);
        art.luxury.widgets.colorpicker.ColorListPicker picker = collage.findViewById(R.id.line_color_picker);
        // This x is the centre of the last of n equal swatches: width w minus w/(2n). With w 360
        // and n 12 it is 345.
        float x = picker.getWidth() - picker.getWidth() / (2f * picker.colors.length);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, picker.getHeight() / 2f, 0));
        assertEquals(picker.colors[picker.colors.length - 1], BorderConfig.color);
        // the saved photo (one red cell) shows a line of that colour across its middle row
        Bitmap saved = BitmapFactory.decodeFile(save());
        boolean border = false;
        // Scans the left half of the saved photo's middle row for any pixel near the border
        // colour.
        for (int i = 0; i < saved.getWidth() / 2; i++) {
            border |= near(BorderConfig.color, saved.getPixel(i, saved.getHeight() / 2));
        }
        assertTrue(border);
    }

    @Test
    public void thePenDrawsUndoesRedoesAndCloses() throws Exception {
        open(2);
        tap(R.id.button_mirror_pen);
        assertEquals(8, collage.viewFlipper.getDisplayedChild());
        RecyclerView colours = collage.findViewById(R.id.list_color);
        colours.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The pen's third colour, parsed from the same resource array that the list shows.
        int colour = Color.parseColor(collage.getResources().getStringArray(R.array.list_colors_pen)[2]);
        slide(collage.findViewById(R.id.seek_bar), 50);
        View layer = collage.canvasLayout;
        long t = SystemClock.uptimeMillis();
        // A drag on the canvas layout from 100,400 to 200,500 draws one stroke, which becomes the
        // only collage item.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 500, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200, 500, 0));
        idle();
        assertEquals(1, collage.collageItems.size());
        // Only RGB is compared with the chosen colour. The slider at 50 sets the paint's alpha to
        // 100.
        assertEquals(colour & 0xFFFFFF, collage.paint.getColor() & 0xFFFFFF);
        assertEquals(100, collage.paint.getAlpha());
        View stroke = collage.collageItems.get(0);
        assertEquals(collage.canvasLayout, stroke.getParent());
        // Undo detaches the stroke's view from the canvas layout, and redo attaches the same view
        // again.
        tap(R.id.btn_pen_left);
        assertEquals(null, stroke.getParent());
        tap(R.id.btn_pen_right);
        assertEquals(collage.canvasLayout, stroke.getParent());
        // each button shows its whole word on one line and takes a finger
        for (int id : new int[]{R.id.btn_pen_left, R.id.btn_pen_right, R.id.btn_pen_color, R.id.btn_transparent_pen, R.id.btn_ok_pent}) {
            android.widget.Button button = collage.findViewById(id);
            assertEquals(1, button.getLineCount());
            // At least 48 dp wide, so each button is large enough to take a finger.
            assertTrue(button.getWidth() >= 48 * collage.getResources().getDisplayMetrics().density);
        }
        // a finger swipes the row left, stops, lifts, then taps OK where it shows
        View screen = collage.getWindow().getDecorView();
        View ok = collage.findViewById(R.id.btn_ok_pent);
        int[] at = new int[2];
        // Window coordinates of OK, since the events below go to the decor view.
        ok.getLocationInWindow(at);
        int y = at[1] + ok.getHeight() / 2;
        t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
        // Twenty moves, 30 ms apart. The first ten go 35 pixels left each, 350 in all, from x 600
        // to x 250. The last ten stay put, so the swipe has stopped before the lift.
        for (int i = 1; i <= 20; i++) {
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE, 600 - 35 * Math.min(i, 10), y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 250, y, 0));
        idle();
        ok.getLocationInWindow(at);
        // After the swipe, OK's right edge lies inside the screen, so the tap below lands on it.
        assertTrue(at[0] + ok.getWidth() <= screen.getWidth());
        t = SystemClock.uptimeMillis();
        // A press held for 100 ms and lifted at OK's centre, so the window reads it as a tap.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + ok.getWidth() / 2, y, 0));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, at[0] + ok.getWidth() / 2, y, 0));
        idle();
        // OK closes the pen panel.
        assertEquals(9, collage.viewFlipper.getDisplayedChild());
        t = SystemClock.uptimeMillis();
        // A drag once the pen is closed draws nothing: there is still one item and one child on
        // the canvas.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 500, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 500, 0));
        idle();
        assertEquals(1, collage.collageItems.size());
        assertEquals(1, collage.canvasLayout.getChildCount());
    }

    @Test
    public void thePensPickerColourPaintsTheStroke() throws Exception {
        open(2);
        tap(R.id.button_mirror_pen);
        RecyclerView colours = collage.findViewById(R.id.list_color);
        // The last entry of the colour list opens a picker dialog instead of choosing a colour.
        int last = colours.getAdapter().getItemCount() - 1;
        colours.findViewHolderForAdapterPosition(last).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // BrushFragmentTest.findSwatch finds a swatch in the dialog. Its tag holds the colour that
        // the stroke must show.
        View swatch = app.brush.BrushFragmentTest.findSwatch(dialog.getWindow().getDecorView());
        swatch.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        View screen = collage.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        idle();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 300, 500, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 500, 0));
        idle();
        // Pixel 200,500 lies on the stroke drawn from x 100 to x 300 along y 500.
        assertTrue(near((Integer) swatch.getTag(), render(screen).getPixel(200, 500)));
    }

    @Test
    public void textGoesOnTheCollageAsATextSticker() throws Exception {
        open(2);
        tap(R.id.button_mirror_text);
        // The text editor fragment is found under BackPressHandler's fragment tag.
        TextEditorFragment editor = (TextEditorFragment) collage.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG);
        editor.textEditor.setText("Hello");
        editor.okIcon.performClick();
        idle();
        assertTrue(collage.stickerContainer.getChildAt(collage.stickerContainer.getChildCount() - 1) instanceof TextStickerView);
    }

    CollageCell cell(int i) {
        return collage.collageView.layerGroups.get(collage.collageView.currentIndex).cells[i];
    }

    /** A finger tap on the cell, as the collage view gets it. */
    void select(int i) {
        // The point is 7 pixels right of and below the cell's centre, keeping off the exact centre
        // as the first collage test does.
        float x = cell(i).rect.centerX() + 7, y = cell(i).rect.centerY() + 7;
        long t = SystemClock.uptimeMillis();
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up 40 ms apart at one point reads as a tap.
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void screenModeCyclesTheCanvasShape() throws Exception {
        open(1);
        int mode = collage.collageView.mode;
        tap(R.id.button_collage_screen_mode);
        // mode cycles through three values, so three taps bring it back. For example, 1 goes to 2,
        // then 0, then 1.
        assertEquals((mode + 1) % 3, collage.collageView.mode);
        tap(R.id.button_collage_screen_mode);
        tap(R.id.button_collage_screen_mode);
        assertEquals(mode, collage.collageView.mode);
    }

    @Test
    public void theGridLockTogglesAndIsKeptAcrossAPause() throws Exception {
        open(2);
        // gridLocked is static, so it starts from whatever value is already there. The test flips
        // that value, confirming the dialog only when going from locked to unlocked.
        boolean locked = CollageArtActivity.gridLocked;
        tap(R.id.button_collage_grid_lock);
        if (locked) {
            confirm();
        }
        assertEquals(!locked, CollageArtActivity.gridLocked);
        // Pausing stores the flag under "is_grid_locked2". The default passed in is the old value,
        // so a key that was never written fails the check.
        controller.pause();
        assertEquals(!locked, android.preference.PreferenceManager.getDefaultSharedPreferences(collage).getBoolean("is_grid_locked2", locked));
    }

    @Test
    public void twoPhotosSwapAndAPhotoIsDeletedButNotTheLast() throws Exception {
        open(2);
        Bitmap first = cell(0).getBitmap();
        select(0);
        tap(R.id.button_collage_context_swap);
        // Swap exchanges the selected cell's photo with the other cell's, so cell 1 now holds the
        // first bitmap object itself.
        assertSame(first, cell(1).getBitmap());

        select(0);
        tap(R.id.button_collage_context_delete);
        // Deleting one of two photos asks first and leaves one cell. Deleting the last photo only
        // shows an error toast.
        confirm();
        assertEquals(1, collage.collageView.layerGroups.get(0).cells.length);
        select(0);
        tap(R.id.button_collage_context_delete);
        assertEquals(collage.getString(R.string.collage_lib_delete_last_image_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCropToolCropsTheSelectedPhoto() throws Exception {
        open(2);
        select(0);
        tap(R.id.button_collage_context_crop);
        ImageCropFragment crop = collage.cropFragment;
        assertTrue(crop.isAdded());
        // With button2, the applied crop must come out square, and the crop fragment is removed.
        crop.getView().findViewById(R.id.button2).performClick();
        crop.getView().findViewById(R.id.button_apply_action).performClick();
        idle();
        assertFalse(crop.isAdded());
        Bitmap cropped = cell(0).getBitmap();
        assertEquals(cropped.getWidth(), cropped.getHeight());
    }

    @Test
    public void theCellTransformsStopAtTheirLimitsWithAMessage() throws Exception {
        open(2);
        select(0);
        float[] before = new float[9];
        // copyValues fills in the cell's matrix values: index 0 is the x scale, and index 1
        // becomes non-zero once the cell is turned.
        cell(0).copyValues(before);
        tap(R.id.button_collage_context_zoom_in);
        float[] after = new float[9];
        cell(0).copyValues(after);
        assertTrue(after[0] > before[0]);
        // Thirty more zoom taps reach the limit, where the maximum-zoom toast is shown.
        for (int i = 0; i < 30; i++) {
            tap(R.id.button_collage_context_zoom_in);
        }
        assertEquals(collage.getString(R.string.collage_lib_maximum_zoom), ShadowToast.getTextOfLatestToast());
        tap(R.id.button_collage_context_rotate_right);
        cell(0).copyValues(after);
        assertNotEquals(0, after[1], 0.01f);
    }

    /** A sticker from the panel's first page, in edit mode after a tap once it is selected. */
    StickerView editSticker() throws Exception {
        open(2);
        tap(R.id.button_mirror_sticker);
        RecyclerView page = (RecyclerView) collage.stickerPanel.pagerAdapter.getItem(0).getView();
        page.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        StickerView sticker = (StickerView) collage.stickerContainer.getChildAt(0);
        float[] c = sticker.center();
        // Two taps at the centre: the first selects the sticker and the second, once it is
        // selected, opens the edit panel.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, c[0], c[1], 0));
            idle();
        }
        assertEquals(View.VISIBLE, collage.findViewById(R.id.fl_sticker_edit).getVisibility());
        assertSame(sticker, collage.activeSticker);
        return sticker;
    }

    @Test
    public void stickerEditChangesTheStickersTransparency() throws Exception {
        StickerView sticker = editSticker();
        tap(R.id.btn_sticker_transparent);
        assertEquals(View.VISIBLE, collage.findViewById(R.id.ll_sticker_edit_transparent).getVisibility());
        ((android.widget.SeekBar) collage.findViewById(R.id.seekbar_sticker_opacity)).setProgress(100);
        assertEquals(100, sticker.getBitmapAlpha());

        tap(R.id.btn_sticker_eraser);
        core.app.collage.sticker.EraserView eraser = CollageArtActivity.accessEraserView(collage);
        assertNotNull(eraser);
        // A copy taken before erasing, so the final check compares against a fixed picture.
        Bitmap before = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        int[] at = new int[2];
        eraser.getLocationOnScreen(at);
        float[] mid = sticker.center();
        long t = SystemClock.uptimeMillis();
        // A 40-pixel stroke through the sticker's centre, in the eraser's own coordinates.
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mid[0] - 20, mid[1], 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, mid[0] + 20, mid[1], 0));
        eraser.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, mid[0] + 20, mid[1], 0));
        idle();
        // Undo then redo puts the stroke back, so the bitmap still differs from the copy at the
        // end.
        tap(R.id.btn_eraser_undo);
        tap(R.id.btn_eraser_redo);
        // A finger on the Restore icon reaches its row, which switches the eraser's mode.
        View restore = collage.findViewById(R.id.btn_redraw_cut);
        restore.getLocationInWindow(at);
        float x = at[0] + restore.getWidth() / 2f, y = at[1] + restore.getHeight() / 2f;
        View window = collage.getWindow().getDecorView();
        // A down and an up 90 ms apart at the icon's centre in window coordinates.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(core.app.collage.sticker.EraserView.MODE_REDRAW, eraser.mode);
        tap(R.id.btn_eraser_sticker_done);
        assertFalse(before.sameAs(sticker.getSavedStickerBitmap()));
    }

    @Test
    public void stickerEditBlursMovesZoomsAndDuplicatesTheSticker() throws Exception {
        StickerView sticker = editSticker();
        // Each tool is checked against the render before it: blur at 80, then motion-blur distance
        // at 40, then horizontal focal zoom at 80. Each one must change what the sticker shows.
        Bitmap plain = render(sticker);
        tap(R.id.btn_sticker_blur);
        drag(collage.findViewById(R.id.seekbar_sticker_blur), 80);
        Bitmap blurred = render(sticker);
        assertFalse(plain.sameAs(blurred));
        tap(R.id.btn_blur_sticker_done);
        tap(R.id.btn_sticker_motion_blur);
        drag(collage.findViewById(R.id.seekbar_sticker_motion_blur_distance), 40);
        Bitmap moved = render(sticker);
        assertFalse(blurred.sameAs(moved));
        tap(R.id.btn_motion_blur_sticker_done);
        tap(R.id.btn_sticker_focal_zoom);
        drag(collage.findViewById(R.id.seekbar_sticker_focal_zoom_horizontal), 80);
        assertFalse(moved.sameAs(render(sticker)));
        tap(R.id.btn_focal_zoom_sticker_done);
        // The container's render with one sticker, to compare against after the copy is added.
        Bitmap one = render(collage.stickerContainer);
        // a long press adds a copy beside it
        float[] c = sticker.center();
        long t = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        // One second of looper time passes the long-press timeout before the finger lifts.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, c[0], c[1], 0));
        idle();
        assertEquals(2, collage.stickerContainer.getChildCount());
        assertFalse(one.sameAs(render(collage.stickerContainer)));
    }

    /** Runs the job with the content server up and no catalogue loaded yet. */
    void withServer(Job job) throws Exception {
        // The server is shut down in finally, so it stops even when the job fails.
        okhttp3.mockwebserver.MockWebServer contentServer = server.ContentServer.start(
                org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.api_base_url));
        try {
            app.core.util.MaterialManager.materialData = null;
            job.run();
        } finally {
            contentServer.shutdown();
        }
    }

    /** Two photos with the sticker panel open, once it has the shop's catalogue. */
    void openStickersWithCatalogue() throws Exception {
        open(2);
        tap(R.id.button_mirror_sticker);
        // Opening the sticker panel loads the catalogue from the server, so the test waits until
        // it is there.
        waitFor(() -> app.core.util.MaterialManager.materialData != null);
    }

    /**
     * Like Runnable, but it may throw, so a test body with checked exceptions fits in a lambda.
     */
    interface Job {
        void run() throws Exception;
    }

    @Test
    public void theShopButtonsFirstTapOpensTheShop() throws Exception {
        withServer(() -> {
            openStickersWithCatalogue();
            tap(R.id.btn_sticker_shop);
            // With the catalogue already loaded, a single tap starts the shop.
            Intent shop = shadowOf(collage).getNextStartedActivity();
            assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
            assertEquals(2311, shop.getIntExtra("request", 0));
        });
    }

    @Test
    public void twoPacksUsedInTheShopEachShowTheirOwnStickers() throws Exception {
        withServer(() -> {
            openStickersWithCatalogue();
            String[] packs = {"Hearts", "Stars"};
            for (String pack : packs) {
                app.core.material.model.BrushItem item = app.core.util.MaterialManager.materialData.getItems().stream()
                        .filter(i -> i.getName().equals(pack)).findFirst().get();
                // Each pack is downloaded first, so its stickers exist before the shop's result
                // names it.
                assertTrue(app.core.util.MaterialManager.download(collage, item));
                Intent request = new Intent(collage, ShopActivity.class).putExtra("request", 2311);
                collage.startActivityForResult(request, 2311);
                // The shop's result names the pack to use and says its download completed. The
                // panel then turns its pager to that pack's page.
                shadowOf(collage).receiveResult(request, Activity.RESULT_OK,
                        new Intent().putExtra("is_use_sticker", pack).putExtra("is_download_completed", true));
                idle();
                assertEquals(collage.stickerPanel.findStickerIndex(pack), collage.stickerPanel.viewPager.getCurrentItem());
            }
            // A second pass, after both packs are in. Each pack's page must still be attached to
            // the pager and show that pack's own first sticker.
            for (String pack : packs) {
                int index = collage.stickerPanel.findStickerIndex(pack);
                collage.stickerPanel.selectCategory(index);
                idle();
                RecyclerView page = (RecyclerView) collage.stickerPanel.pagerAdapter.getItem(index).getView();
                assertSame(collage.stickerPanel.viewPager, page.getParent());
                View thumb = page.findViewHolderForAdapterPosition(0).itemView;
                // The pack's first sticker file, under files/shop.<pack>/s1.png, gives the
                // expected colour at the thumbnail's centre.
                Bitmap first = BitmapFactory.decodeFile(new File(collage.getFilesDir(), "shop." + pack + "/s1.png").getPath());
                assertTrue(near(first.getPixel(first.getWidth() / 2, first.getHeight() / 2),
                        render(thumb).getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2)));
            }
        });
    }

    /** Save, as the button does; the path of the file that the share screen is given. */
    String save() throws Exception {
        tap(R.id.button_save_collage_image);
        // The save finishes later, so the test waits for the share activity to be started.
        waitFor(() -> shadowOf(collage).peekNextStartedActivity() != null);
        Intent share = shadowOf(collage).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        return share.getStringExtra("KEY_CHOOSE");
    }

    @Test
    public void saveRendersTheCollageAndOpensTheShareScreen() throws Exception {
        open(2);
        Bitmap saved = BitmapFactory.decodeFile(save());
        assertNotNull(saved);
        // The saved file must decode and be wider than 500 pixels.
        assertTrue(saved.getWidth() > 500);
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndOpensNothing() throws Exception {
        open(2);
        // A file where the output folder belongs, so the collage cannot be written.
        File folder = new File(collage.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Collage");
        // delete removes the folder only if it is empty. The new plain file then takes its name,
        // so writing into it fails.
        folder.delete();
        assertTrue(folder.createNewFile());
        tap(R.id.button_save_collage_image);
        // After the failed write an error toast is shown, and no share screen is started.
        waitFor(() -> collage.getString(R.string.error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(collage.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(collage).getNextStartedActivity());
    }

    @Test
    public void cancelAndBackAskBeforeLeaving() throws Exception {
        open(2);
        tap(R.id.button_collage_layout);
        // Back with the layout panel open only closes the panel, to child 9, and keeps the
        // activity. Cancel asks first, and confirming finishes the activity.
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
        // In scrap-book mode a drag from the cell's centre, in two steps of 30,20, moves the cell
        // with the finger.
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, start[0] + 30, start[1] + 20, 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, start[0] + 60, start[1] + 40, 0));
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, start[0] + 60, start[1] + 40, 0));
        idle();
        float[] end = cell(0).getCenter();
        // The centre must have moved more than 5 pixels in x.
        assertNotEquals(start[0], end[0], 5f);
    }

    /** Two fingers on opposite sides of c, each r from it, on a line turned by degrees (clockwise). */
    static MotionEvent twoFingers(long t, int action, float[] c, float r, double degrees) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits half a turn from finger 1. At 0 degrees with r 150, finger 1 is 150
            // right of c and finger 0 is 150 left of it.
            double a = Math.toRadians(degrees) + (i == 0 ? Math.PI : 0);
            coords[i].x = c[0] + r * (float) Math.cos(a);
            coords[i].y = c[1] + r * (float) Math.sin(a);
            coords[i].pressure = 1;
        }
        // One event carrying both pointers, with x and y precision 1 and no meta or button state.
        return MotionEvent.obtain(t, t, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void twoFingersTurnAScrapBookCellAndItSnapsToAQuarterTurn() throws Exception {
        open(2, true);
        select(0);
        CollageCell cell = cell(collage.collageView.activeCell);
        float[] c = cell.getCenter();
        long t = SystemClock.uptimeMillis();
        MotionEvent start = twoFingers(t, MotionEvent.ACTION_DOWN, c, 150, 0);
        // The first finger goes down alone. A pointer-down with index 1 then adds the second, in
        // the order a real two-finger touch sends them.
        collage.collageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, start.getX(0), start.getY(0), 0));
        collage.collageView.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c, 150, 0));
        // A clockwise turn of the fingers by 88 degrees, 2 at a time.
        for (int d = 2; d <= 88; d += 2) {
            // Steps of 2 degrees and 20 ms, ending at 88 degrees, short of a quarter turn.
            collage.collageView.dispatchTouchEvent(twoFingers(t + d * 10, MotionEvent.ACTION_MOVE, c, 150, d));
        }
        float[] v = new float[9];
        cell.cellMatrix.getValues(v);
        // The cell must sit at exactly 90 degrees within 0.01, so the 88-degree turn has snapped
        // to the quarter.
        assertEquals(90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.01);
    }
}
