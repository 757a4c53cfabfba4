/*
 * Drives the brush tool on a plain grey photo. Helpers switch tabs, tap list items, drag sliders
 * and paint strokes, and each test reads pixels back from the brush view's bitmap to check the
 * colour, alpha, eraser, picker and save behaviour. The fixed screen size makes the layout and
 * slider sizes repeatable.
 */
package app.brush;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.layoutListeners;
import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.plainPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BrushFragmentTest {

    /**
     * GREY is the photo's colour; RED is what the solid tab's list item 3 paints at full alpha.
     */
    static final int GREY = 0xFF808080, RED = 0xFFF44336;

    FrameEditorActivity editor;
    BrushFragment brush;

    /** The editor on a grey photo, with the brush tool open. */
    @Before
    public void openBrush() throws Exception {
        editor = openFrameEditor(plainPhoto(180, 240, GREY)).get();
        // The brush opens through a fragment transaction, which only runs once the main looper is
        // idled.
        editor.findViewById(R.id.btn_frame_editor_brush).performClick();
        ShadowLooper.idleMainLooper();
        brush = (BrushFragment) editor.toolFragment;
    }

    void tab(int position) {
        ((TabLayout) brush.getView().findViewById(R.id.tablayout_brushes)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition returns null for an item with no view
     * laid out.
     */
    void tapListItem(int position) {
        RecyclerView list = brush.getView().findViewById(R.id.listBrushes);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger puts the slider at the given share of its track. */
    void slide(int seekBarId, float share) {
        SeekBar seekBar = brush.getView().findViewById(seekBarId);
        // Maps the share onto the track inside the padding: width 300 with 16 px padding on each
        // side and share 0.3 gives 16 + 0.3 × 268 = 96.4.
        float x = seekBar.getPaddingLeft() + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, seekBar.getHeight() / 2f, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, seekBar.getHeight() / 2f, 0));
    }

    /** Drags a finger across row y of the photo. */
    void paint(float y) {
        BrushView view = brush.brushView;
        float[] from = {20, y}, to = {160, y};
        // Stroke ends are given in photo pixels and mapped to view coordinates through the view's
        // matrix.
        view.matrix.mapPoints(from);
        view.matrix.mapPoints(to);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        // Ten moves, each 14 photo pixels apart, so the stroke is drawn as one continuous drag.
        for (int i = 1; i <= 10; i++) {
            float x = from[0] + (to[0] - from[0]) * i / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, from[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    int pixel(int x, int y) {
        return brush.brushView.getSourceBitmap().getPixel(x, y);
    }

    @Test
    public void eachModePaintsInTheColourSizeAndAlpha() {
        // 0 stamps, 2 solid, 3 texture, 4 light: each on its own row
        int[] tabs = {2, 3, 4, 0};
        for (int i = 0; i < tabs.length; i++) {
            tab(tabs[i]);
            // The stamps tab keeps its default item; the other tabs pick item 3.
            if (tabs[i] != 0) {
                tapListItem(3);
            }
            slide(R.id.sizeBitmap, 0.3f);
            float y = 30 + 50 * i;
            paint(y);
            boolean painted = false;
            for (int x = 60; x < 120; x++) {
                int p = pixel(x, (int) y);
                // The test only asks for a strongly red pixel somewhere between x 60 and 119,
                // because texture, light and stamp strokes are not flat colour.
                painted |= Color.red(p) > 0xB0 && Color.green(p) < 0x70;
            }
            assertTrue("mode " + tabs[i], painted);
        }
        // Row 5 is far from every stroke, so the photo there must stay untouched.
        assertEquals(GREY, pixel(90, 5));
        // the alpha slider fades the paint
        tab(2);
        slide(R.id.alphaBitmap, 0.5f);
        // The slider's 50% becomes the paint's alpha, within 2 for touch rounding.
        assertEquals(50, brush.brushView.getAlphaPaint(), 2);
        paint(400);
        int half = pixel(90, 400);
        // At half alpha, red over grey must land between the two colours: redder than grey, but
        // well short of full red.
        assertTrue(Color.red(half) > Color.red(GREY) && Color.red(half) < 0xE0);
    }

    @Test
    public void eachTabShowsItsOwnSecondBarAgain() {
        // The solid and light tabs share this second bar and its label; each tab must restore its
        // own value when it is shown again.
        SeekBar second = brush.getView().findViewById(R.id.alphaBitmap);
        TextView text = brush.getView().findViewById(R.id.txtAlpha);
        tab(2);
        slide(R.id.alphaBitmap, 0.5f);
        tab(4);
        slide(R.id.alphaBitmap, 0.3f);
        // On the light tab the bar sets the blur radius, which the test reads here to compare
        // after switching back.
        int radius = brush.brushView.blurRadiusLight;
        tab(2);
        assertEquals(50, second.getProgress(), 1);
        assertEquals(second.getProgress() + "", text.getText().toString());
        // on the light tab the bar is the blur radius
        tab(4);
        assertEquals(radius, second.getProgress());
        assertEquals(radius + "", text.getText().toString());
    }

    @Test
    public void theEraserRemovesStrokesNotThePhoto() {
        tab(2);
        tapListItem(3);
        paint(100);
        assertEquals(RED, pixel(90, 100));
        tab(1);
        assertEquals(View.VISIBLE, brush.getView().findViewById(R.id.eraser_brushes).getVisibility());
        paint(100);
        // Erasing the stroke must bring back the grey photo, not clear the pixel.
        assertEquals(GREY, pixel(90, 100));
    }

    @Test
    public void thePickerSetsACustomColour() {
        tab(2);
        // List item 0 opens the colour-picker dialog rather than choosing a colour.
        tapListItem(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the first swatch of the grid
        View swatch = findSwatch(dialog.getWindow().getDecorView());
        // Each swatch carries its colour as an Integer tag, which the test uses to know the
        // expected colour.
        int color = (Integer) swatch.getTag();
        swatch.performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(color, brush.brushView.color);
        paint(100);
        // Opaque paint, so the painted pixel must equal the picked colour exactly.
        assertEquals(color, pixel(90, 100));
    }

    public static View findSwatch(View view) {
        // Depth-first search: returns the first view in child order whose tag is an Integer, or
        // null if there is none.
        if (view.getTag() instanceof Integer) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findSwatch(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void saveMakesThePaintingThePhoto() {
        tab(2);
        tapListItem(3);
        paint(100);
        brush.getView().findViewById(R.id.btnSave_brush).performClick();
        ShadowLooper.idleMainLooper();
        // Saving closes the tool, marks the editor changed and writes the stroke into the photo.
        assertNull(editor.toolFragment);
        assertTrue(editor.changed);
        assertEquals(RED, editor.photo.getPixel(90, 100));

        // a closed brush leaves no listener on the window
        int closed = layoutListeners(editor);
        editor.findViewById(R.id.btn_frame_editor_brush).performClick();
        ShadowLooper.idleMainLooper();
        ((BrushFragment) editor.toolFragment).getView().findViewById(R.id.btnBack_brush).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(closed, layoutListeners(editor));
    }
}
