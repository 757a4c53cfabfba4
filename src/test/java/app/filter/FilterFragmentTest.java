/*
 * Drives the photo editor's filter tool under Robolectric, with native graphics on a 360x640 dp
 * screen, and checks pixels of the rendered result. openFilter opens the editor on a solid 90x120
 * photo and then opens the filter panel. tab, tap and slide act on the panel's tabs, lists and
 * seek bars, and rendered waits for the background filter task before shown reads the centre
 * pixel. Every test calls openFilter first, because the helpers read the editor and filter fields
 * it sets.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;
import photo.editor.util.DialogFinder;
import photoeditor.task.BackgroundTask;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.plainPhoto;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FilterFragmentTest {

    /**
     * Solid colour of the test photo, with red 0x33 (51), green 0x66 (102) and blue 0xCC (204), so
     * the tests can compare a filtered pixel's channels against these.
     */
    static final int COLOR = 0xFF3366CC;

    FrameEditorActivity editor;
    FilterFragment filter;

    /** The editor on a 90x120 blue photo, with the filter tool open. */
    void openFilter() throws Exception {
        // get() on the controller returns the activity. After the click on the filter button, the
        // main looper must idle before toolFragment holds the opened FilterFragment.
        editor = openFrameEditor(plainPhoto(90, 120, COLOR)).get();
        editor.findViewById(R.id.btn_frame_editor_filter).performClick();
        ShadowLooper.idleMainLooper();
        filter = (FilterFragment) editor.toolFragment;
    }

    /**
     * Selecting a tab swaps the visible list: the tests use 1 for textures and 2 for overlays. The
     * idle lets the switch finish.
     */
    void tab(int position) {
        ((TabLayout) filter.getView().findViewById(R.id.tabLayoutFilter)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    void tap(int listId, int position) {
        RecyclerView list = filter.getView().findViewById(listId);
        // Scrolling and idling first lays the row out, because findViewHolderForAdapterPosition
        // only finds attached rows. The second idle runs the work the click posts.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    void rendered() throws Exception {
        // Texture and overlay changes render on the filter task, so the tests wait for FINISHED
        // before reading pixels.
        waitFor(() -> filter.mFilterTask.getStatus() == BackgroundTask.Status.FINISHED);
    }

    /**
     * setProgress fires the bar's change listener at once, so callers follow it with rendered()
     * wherever the change renders in the background.
     */
    void slide(int seekBarId, int progress) {
        ((SeekBar) filter.getView().findViewById(seekBarId)).setProgress(progress);
    }

    int shown() {
        // (45, 60) is the centre of the 90x120 photo, read from the bitmap the tool shows.
        return editor.toolResult.getPixel(45, 60);
    }

    @Test
    public void beautyFiltersNoneAndTransparency() throws Exception {
        openFilter();
        // Beauty taps show their result without any rendered() wait. Row 5 gives a grey pixel (red
        // equals blue) darker than the photo's blue of 204, and row 0 gives the photo back
        // unchanged.
        tap(R.id.beauty_RecyclerView, 5);
        int mono = shown();
        assertEquals(Color.red(mono), Color.blue(mono));
        assertTrue(Color.blue(mono) < Color.blue(COLOR));

        tap(R.id.beauty_RecyclerView, 0);
        assertEquals(COLOR, shown());

        tap(R.id.beauty_RecyclerView, 5);
        // half way, the photo shows opaque through the faded filter; Ok keeps that blend
        slide(R.id.beauty_filter_transparent, 128);
        int blend = shown();
        assertEquals(255, Color.alpha(blend));
        // The blend's blue must lie within 3 of the mean of the grey's blue and 204. For example,
        // a grey blue of 100 expects about 152.
        assertEquals((Color.blue(mono) + Color.blue(COLOR)) / 2f, Color.blue(blend), 3);
        // the user looks at the blend before tapping Ok
        Thread.sleep(400);
        editor.findViewById(R.id.btn_frame_editor_panel_ok).performClick();
        // Ok writes the shown blend into editor.photo, so the same centre pixel must match it.
        assertEquals(blend, editor.photo.getPixel(45, 60));
    }

    @Test
    public void textureBlendsInAndItsSliderSetsTheStrength() throws Exception {
        openFilter();
        tab(1);
        tap(R.id.texture_RecyclerView, 1);
        rendered();
        int strong = shown();
        // Texture row 1 at full strength changes the centre pixel. Progress 0 must give the photo
        // back exactly, and 128 must move red less far from 51 than full strength did.
        assertTrue(strong != COLOR);
        slide(R.id.texture_filter_transparent, 0);
        rendered();
        assertEquals(COLOR, shown());
        slide(R.id.texture_filter_transparent, 128);
        rendered();
        int half = shown();
        assertTrue(Math.abs(Color.red(half) - Color.red(COLOR)) < Math.abs(Color.red(strong) - Color.red(COLOR)));
        // a release while the last render still runs is rendered after it
        SeekBar bar = filter.getView().findViewById(R.id.texture_filter_transparent);
        // The bar goes to its end and then back to the start. The later release must win, so the
        // final render shows the plain photo.
        EffectFragmentTest.drag(bar, 1f);
        EffectFragmentTest.drag(bar, 0f);
        rendered();
        assertEquals(COLOR, shown());
    }

    @Test
    public void lightOverlayWithFitAndScale() throws Exception {
        openFilter();
        tab(2);
        tap(R.id.overlay_RecyclerView, 1);
        rendered();
        // The result is copied before the style switch because toolResult is compared with it
        // after the new render.
        Bitmap scaled = editor.toolResult.copy(Bitmap.Config.ARGB_8888, false);
        assertTrue(shown() != COLOR);
        TextView style = filter.getView().findViewById(R.id.btn_filter_change_style);
        // The style button starts at Scale and one tap turns it to Fit, which must render a
        // different bitmap.
        assertEquals("Scale", style.getText().toString());
        style.performClick();
        rendered();
        assertEquals("Fit", style.getText().toString());
        assertFalse(scaled.sameAs(editor.toolResult));
    }

    @Test
    public void resetTakesTheLayersOff() throws Exception {
        openFilter();
        tab(1);
        tap(R.id.texture_RecyclerView, 2);
        rendered();
        assertTrue(shown() != COLOR);
        filter.getView().findViewById(R.id.btn_toggle_reset).performClick();
        rendered();
        // Reset puts textureIndex back to 0 and leaves toolResult equal, pixel for pixel, to the
        // photo.
        assertEquals(0, filter.effectParams.textureIndex);
        assertTrue(editor.toolResult.sameAs(editor.photo));
    }

    @Test
    public void aLockedTextureOffersPremiumAndStaysLocked() throws Exception {
        openFilter();
        tab(1);
        // Row 11 is a locked texture: the tap opens a dialog and changes neither the index, the
        // adapter's selection nor the shown pixel.
        tap(R.id.texture_RecyclerView, 11);
        assertNotNull(DialogFinder.findDialog(editor));
        assertEquals(0, filter.effectParams.textureIndex);
        assertEquals(0, filter.textureAdapter.getSelectedPosition());
        assertEquals(COLOR, shown());

        // Back closes only the dialog. The filter stays the open tool and the index stays 0.
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(DialogFinder.findDialog(editor));
        assertSame(filter, editor.toolFragment);
        assertEquals(0, filter.effectParams.textureIndex);
    }

    @Test
    public void okKeepsTheResultAndCancelPutsThePhotoBack() throws Exception {
        openFilter();
        Bitmap photo = editor.photo;
        tab(1);
        tap(R.id.texture_RecyclerView, 3);
        rendered();
        // Cancel closes the tool and puts the very same Bitmap instance back as photo and in the
        // frame view, so identity is checked, not equality.
        editor.findViewById(R.id.btn_frame_editor_panel_cancel).performClick();
        assertNull(editor.toolFragment);
        assertSame(photo, editor.photo);
        assertSame(photo, ((android.graphics.drawable.BitmapDrawable) editor.frameView.getDrawable()).getBitmap());

        editor.findViewById(R.id.btn_frame_editor_filter).performClick();
        ShadowLooper.idleMainLooper();
        filter = (FilterFragment) editor.toolFragment;
        tap(R.id.beauty_RecyclerView, 5);
        // Ok after beauty row 5 closes the tool, marks the editor changed and leaves a grey photo
        // (red equals blue).
        editor.findViewById(R.id.btn_frame_editor_panel_ok).performClick();
        assertNull(editor.toolFragment);
        assertTrue(editor.changed);
        int kept = editor.photo.getPixel(45, 60);
        assertEquals(Color.red(kept), Color.blue(kept));
    }
}
