/*
 * Drives the blur effect tool on a photo of vertical black and white stripes. Each test measures
 * how sharp a row is with contrast, then checks the focal, motion and radial modes, the eraser,
 * save and back.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.fensazo.BlurEditor;
import app.fensazo.FensaZoFragment;
import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.savePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class EffectFragmentTest {

    FrameEditorActivity editor;
    EffectFragment effect;

    /** The editor on 120x160 upright stripes, 4 pixels each, with the blur effect open. */
    @Before
    public void openEffect() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 160; y++) {
                // Columns 0–3 are white, 4–7 black, and so on, so every row carries the same
                // stripe pattern.
                bitmap.setPixel(x, y, x / 4 % 2 == 0 ? Color.WHITE : Color.BLACK);
            }
        }
        File file = new File(savePng(bitmap, "stripes.png"));
        editor = openFrameEditor(file.getPath()).get();
        editor.findViewById(R.id.btn_frame_editor_effect).performClick();
        ShadowLooper.idleMainLooper();
        effect = (EffectFragment) editor.toolFragment;
    }

    /** A finger puts the slider at the given share of its track. */
    public static void drag(SeekBar seekBar, float share) {
        // Maps the share onto the track inside the padding; touching down and up at one x sets the
        // progress there.
        float x = seekBar.getPaddingLeft() + share * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** How far the red of row y is from mid grey between x0 and x1: 127 for sharp stripes, 0 for a blur. */
    static int contrast(Bitmap bitmap, int x0, int x1, int y) {
        int sum = 0;
        for (int x = x0; x < x1; x++) {
            sum += Math.abs(Color.red(bitmap.getPixel(x, y)) - 127);
        }
        // White gives |255 − 127| = 128 and black 127, so sharp stripes across 120 columns average
        // 15300 / 120 = 127, and a uniform grey blur gives about 0.
        return sum / (x1 - x0);
    }

    int contrastAt(int y) {
        return contrast(effect.blurView.getBitmap(), 0, 120, y);
    }

    @Test
    public void eachModeIsSelectedByItsThumbnailAndItsSlidersChangeTheImage() throws Exception {
        View root = effect.getView();
        // focal: sharp in the middle, blurred away from it; the blur slider sets how much
        assertEquals(0, effect.blurView.mode);
        assertTrue(contrast(effect.blurView.getBitmap(), 52, 68, 80) > 100);
        root.findViewById(R.id.imvFocal).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.optionFocal).getVisibility());
        // At distance 0, row 5 near the top edge stays sharp; at the maximum it becomes blurred.
        drag(root.findViewById(R.id.DistanceFocal), 0f);
        assertTrue(contrastAt(5) > 100);
        drag(root.findViewById(R.id.DistanceFocal), 1f);
        assertTrue(contrastAt(5) < 60);

        root.findViewById(R.id.imvMotion).performClick();
        assertEquals(1, effect.blurView.mode);
        assertEquals(View.VISIBLE, root.findViewById(R.id.optionMotion).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.optionFocal).getVisibility());
        // Records the motion blur at its current strength, so the slider only has to lower it.
        int motion = contrastAt(80);
        drag(root.findViewById(R.id.seekBarMotion), 1f);
        assertTrue(contrastAt(80) < motion);
        // With fade at 0 the label shows 0 and the output must equal the source exactly, so the
        // effect is turned off.
        drag(root.findViewById(R.id.seekBarMotionFade), 0f);
        assertEquals("0", ((android.widget.TextView) root.findViewById(R.id.textValueseekBarMotionFade)).getText().toString());
        assertTrue(effect.blurView.getBitmap().sameAs(effect.sourceBitmap));

        root.findViewById(R.id.imvRadius).performClick();
        assertEquals(2, effect.blurView.mode);
        int radial = contrastAt(5);
        drag(root.findViewById(R.id.seekBarRadial), 1f);
        assertTrue(contrastAt(5) < radial);
        // Radial mode has the same rule: with no fade the result is the unchanged source.
        drag(root.findViewById(R.id.fadeRadial), 0f);
        assertTrue(effect.blurView.getBitmap().sameAs(effect.sourceBitmap));
    }

    @Test
    public void theEraserBringsThePhotoBackWhereItErases() throws Exception {
        effect.getView().findViewById(R.id.imvMotion).performClick();
        drag(effect.getView().findViewById(R.id.seekBarMotion), 1f);
        // Maximum blur and fade, so the eraser's effect shows clearly in the saved photo.
        drag(effect.getView().findViewById(R.id.seekBarMotionFade), 1f);
        effect.getView().findViewById(R.id.btnEraser).performClick();
        ShadowLooper.idleMainLooper();
        // The eraser opens as a separate fragment that the editor keeps in eraserFragment.
        FensaZoFragment eraser = (FensaZoFragment) editor.eraserFragment;

        // a stroke across the middle of the picture
        BlurEditor view = eraser.editor;
        // One stroke along the middle row of the eraser's bitmap, with its ends mapped to view
        // coordinates through the view's matrix.
        float y = eraser.sourceBitmap.getHeight() / 2f;
        float[] from = {0, y}, to = {eraser.sourceBitmap.getWidth(), y};
        view.getViewMatrix().mapPoints(from);
        view.getViewMatrix().mapPoints(to);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
        eraser.rootView.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(editor.eraserFragment);
        assertNull(editor.toolFragment);
        // After saving, the erased middle row is sharp again while row 5 near the top stays
        // blurred.
        assertTrue(contrast(editor.photo, 0, 120, 80) > 100);
        assertTrue(contrast(editor.photo, 0, 120, 5) < 60);
    }

    @Test
    public void saveMakesTheEffectThePhoto() {
        Bitmap result = effect.blurView.getBitmap();
        effect.getView().findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertTrue(editor.changed);
        // Saving must put the blurred result into the photo, so it matches the result and not the
        // source.
        assertTrue(editor.photo.sameAs(result));
        assertFalse(editor.photo.sameAs(effect.sourceBitmap));
    }

    @Test
    public void backLeavesThePhoto() {
        Bitmap photo = editor.photo;
        effect.getView().findViewById(R.id.btnBack).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        // Back must leave the same photo object in place and not mark the editor changed.
        assertSame(photo, editor.photo);
        assertFalse(editor.changed);
    }
}
