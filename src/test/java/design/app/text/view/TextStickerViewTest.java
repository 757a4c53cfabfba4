/*
 * Drives the frame editor's text tool on a plain 300 by 400 blue photo: typing, font, colours,
 * opacities, alignment, adding a sticker, tapping and dragging it, recreating the activity and
 * saving. openText and addText open the fragment through the editor's text button and close it
 * with OK. onScreen maps a sticker's text bounds through the sticker's matrix so that pixels and
 * touches can be aimed at the text.
 */
package design.app.text.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.filter.TextEditorFragment;
import art.luxury.activity.FrameEditorActivity;
import lib.collage.ui.text.BackPressHandler;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.layoutListeners;
import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.plainPhoto;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics makes drawing produce real pixels, which the drawing and saving tests read back.
 * The fixed 360 by 640 dp screen keeps layout sizes the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TextStickerViewTest {

    static final int BLUE = 0xFF4488AA;

    ActivityController<FrameEditorActivity> controller;
    FrameEditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        // Every test starts from a fresh editor on a 300 by 400 photo in BLUE, so white text or a
        // coloured background stands out.
        controller = openFrameEditor(plainPhoto(300, 400, BLUE));
        editor = controller.get();
    }

    /**
     * Idling the main looper lets the fragment transaction commit before the fragment is looked up
     * by the shared tag.
     */
    TextEditorFragment openText() {
        editor.findViewById(R.id.btn_frame_editor_text).performClick();
        ShadowLooper.idleMainLooper();
        return (TextEditorFragment) editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG);
    }

    TextStickerView addText(String text) {
        TextEditorFragment fragment = openText();
        fragment.textEditor.setText(text);
        fragment.okIcon.performClick();
        ShadowLooper.idleMainLooper();
        // New stickers are appended to the sticker layer, so its last child is the one just added.
        return (TextStickerView) editor.stickerLayer.getChildAt(editor.stickerLayer.getChildCount() - 1);
    }

    static RectF onScreen(TextStickerView view) {
        // The text's bounds in its own coordinates, at the view's width, are mapped by the text's
        // matrix into the sticker layer's coordinates.
        RectF bounds = BackPressHandler.textBounds(view.getTextData(), view.getWidth());
        view.getTextData().getMatrix().mapRect(bounds);
        return bounds;
    }

    static void tap(View view, float x, float y) {
        // Down and up at the same point and time with no move between them, so the view sees a tap
        // and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void typedTextIsKeptAsTheItemsText() {
        TextEditorFragment fragment = openText();
        assertNotNull(fragment.getView().findViewById(R.id.text_lib_edittext));
        assertEquals("", fragment.textEditor.getText().toString());
        fragment.textEditor.setText("Hello");
        assertEquals("Hello", fragment.textItem.text);
        // Clearing the editor makes the item fall back to the text "Preview Text" instead of an
        // empty string.
        fragment.textEditor.setText("");
        assertEquals("Preview Text", fragment.textItem.text);
    }

    @Test
    public void fontColoursOpacitiesAndAlignmentGoIntoTheItem() {
        TextEditorFragment fragment = openText();
        String[] palette = editor.getResources().getStringArray(R.array.list_colors);

        fragment.fontIcon.performClick();
        assertEquals(View.VISIBLE, fragment.fontGrid.getVisibility());
        // The font is found by file name so the test does not depend on the order of the list. Its
        // position is also passed as the id.
        int font = java.util.Arrays.asList(fragment.fontNames).indexOf("ahundredmiles.ttf");
        fragment.fontGrid.performItemClick(null, font, font);
        assertEquals("font_text/ahundredmiles.ttf", fragment.textItem.getFontPath());
        assertNotNull(fragment.textItem.paint.getTypeface());

        fragment.colorIcon.performClick();
        assertEquals(View.VISIBLE, fragment.colorContainer.getVisibility());
        // Grid position 1 is palette[0], so the colour grids are offset by one from the palette.
        fragment.colorGrid.performItemClick(null, 1, 1);
        ((SeekBar) fragment.getView().findViewById(R.id.seekbar_text_color_opacity)).setProgress(100);
        // Only the RGB bits are compared, because opacity is set separately. A seek bar progress
        // of 100 becomes alpha 100.
        assertEquals(Color.parseColor(palette[0]) & 0xFFFFFF, fragment.textItem.paint.getColor() & 0xFFFFFF);
        assertEquals(100, fragment.textItem.paint.getAlpha());
        assertEquals(fragment.textItem.paint.getColor(), fragment.textEditor.getCurrentTextColor());

        fragment.bgColorIcon.performClick();
        assertEquals(View.VISIBLE, fragment.bgColorContainer.getVisibility());
        assertEquals(View.GONE, fragment.colorContainer.getVisibility());
        fragment.bgColorGrid.performItemClick(null, 2, 2);
        ((SeekBar) fragment.getView().findViewById(R.id.seekbar_text_background_color_opacity)).setProgress(128);
        // The background takes palette[1] from grid position 2, and the opacity 128 becomes its
        // top byte. Since << binds tighter than |, 128 << 24 is shifted first and then merged with
        // the RGB.
        assertEquals((Color.parseColor(palette[1]) & 0xFFFFFF) | 128 << 24, fragment.textItem.getBackgroundColor());

        fragment.alignIcon.performClick();
        // Each press moves to the next alignment in the order CENTER, RIGHT, LEFT, which brings it
        // back to where it started.
        assertEquals(Paint.Align.CENTER, fragment.textItem.paint.getTextAlign());
        fragment.alignIcon.performClick();
        assertEquals(Paint.Align.RIGHT, fragment.textItem.paint.getTextAlign());
        fragment.alignIcon.performClick();
        assertEquals(Paint.Align.LEFT, fragment.textItem.paint.getTextAlign());
    }

    @Test
    public void aClosedEditorLeavesNoListenerOnTheWindow() {
        int before = layoutListeners(editor);
        addText("Hello");
        addText("again");
        // Two full open-and-close cycles must leave the window's count of global layout listeners
        // where it was, so each editor removes the listener it adds.
        assertEquals(before, layoutListeners(editor));
    }

    @Test
    public void okWithoutTextAsksForItAndBackClosesTheEditor() {
        TextEditorFragment fragment = openText();
        // OK with empty text shows a toast, adds no sticker and keeps the editor open.
        fragment.okIcon.performClick();
        assertEquals(editor.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        assertEquals(0, editor.stickerLayer.getChildCount());
        assertTrue(fragment.isAdded());

        // Back closes the editor but is consumed there, so the activity does not finish.
        editor.onBackPressed();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG));
        assertEquals(0, editor.stickerLayer.getChildCount());
        assertTrue(!editor.isFinishing());
    }

    @Test
    public void okAddsATextStickerThatShowsTheText() {
        TextStickerView view = addText("Hello");
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG));
        assertEquals(1, editor.stickerLayer.getChildCount());
        assertEquals("Hello", view.getTextData().text);

        // The sticker is drawn into a bitmap the size of the layer, and white pixels are counted
        // inside its on-screen bounds. More than 20 shows that the default white text was drawn
        // over the blue.
        Bitmap shown = Bitmap.createBitmap(editor.stickerLayer.getWidth(), editor.stickerLayer.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shown));
        RectF bounds = onScreen(view);
        int white = 0;
        for (int x = (int) bounds.left; x < bounds.right; x++) {
            for (int y = (int) bounds.top; y < bounds.bottom; y++) {
                if (shown.getPixel(x, y) == Color.WHITE) {
                    white++;
                }
            }
        }
        assertTrue(white > 20);
    }

    @Test
    public void tappingATextStickerEditsItAndADragMovesIt() {
        TextStickerView view = addText("Hello");
        RectF bounds = onScreen(view);
        // A move of (40, 30) between down and up is a drag. No editor opens, and the left edge
        // shifts by 40 within 0.5.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bounds.centerX() + 40, bounds.centerY() + 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bounds.centerX() + 40, bounds.centerY() + 30, 0));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG));
        assertEquals(bounds.left + 40, onScreen(view).left, 0.5f);

        bounds = onScreen(view);
        // A tap reopens the editor on the sticker's text. OK then updates that same view in place,
        // so no child is added and the position stays.
        tap(view, bounds.centerX(), bounds.centerY());
        ShadowLooper.idleMainLooper();
        TextEditorFragment fragment = (TextEditorFragment) editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG);
        assertEquals("Hello", fragment.textEditor.getText().toString());
        fragment.textEditor.setText("Bye");
        fragment.okIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, editor.stickerLayer.getChildCount());
        assertSame(view, editor.stickerLayer.getChildAt(0));
        assertEquals("Bye", view.getTextData().text);
        assertEquals(bounds.left, onScreen(view).left, 0.5f);
    }

    @Test
    public void textsAndAnOpenEditorOutliveARecreate() {
        addText("Hello");
        openText().textEditor.setText("Again");
        // After the recreate, the old editor reference is stale and the restored editor is read
        // from the controller. Setting the text again on the restored fragment and pressing OK
        // adds a second sticker after the kept one.
        controller.recreate();
        editor = controller.get();
        assertEquals("Hello", ((TextStickerView) editor.stickerLayer.getChildAt(0)).getTextData().text);
        TextEditorFragment fragment = (TextEditorFragment) editor.getSupportFragmentManager().findFragmentByTag(BackPressHandler.FRAGMENT_TAG);
        fragment.textEditor.setText("Again");
        fragment.okIcon.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, editor.stickerLayer.getChildCount());
        assertEquals("Again", ((TextStickerView) editor.stickerLayer.getChildAt(1)).getTextData().text);
    }

    @Test
    public void theEditorsSaveDrawsTheText() throws Exception {
        TextEditorFragment fragment = openText();
        fragment.textEditor.setText("Hello");
        fragment.bgColorGrid.performItemClick(null, 1, 1);
        int background = fragment.textItem.getBackgroundColor();
        fragment.okIcon.performClick();
        ShadowLooper.idleMainLooper();
        RectF bounds = onScreen((TextStickerView) editor.stickerLayer.getChildAt(0));

        editor.findViewById(R.id.btn_frame_editor_save).performClick();
        // The save is waited for by polling the looper, up to 5 s, until an activity start is
        // queued.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // The started intent carries the saved file's path in "KEY_CHOOSE".
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
        Matrix toPhoto = new Matrix();
        // The inverted image matrix takes screen points of the frame view back to pixels of the
        // saved photo.
        editor.frameView.getImageMatrix().invert(toPhoto);
        // A point 2 px inside the text's top-left corner should fall on the background colour
        // rather than on a glyph.
        float[] corner = {bounds.left + 2, bounds.top + 2};
        toPhoto.mapPoints(corner);
        int p = saved.getPixel((int) corner[0], (int) corner[1]);
        // Red and green are compared within 8, which allows for blending and rounding on the way
        // to the saved file.
        assertTrue(Math.abs(Color.red(p) - Color.red(background)) < 8 && Math.abs(Color.green(p) - Color.green(background)) < 8);
    }
}
