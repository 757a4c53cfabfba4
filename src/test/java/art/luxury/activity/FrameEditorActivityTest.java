/*
 * Robolectric tests for the frame editor screen, driven by a striped PNG whose sharpness can be
 * measured. Each test builds a fresh activity through open, which passes the picture path, size
 * limit and orientation as intent extras. Tool tests click a toolbar button and cast
 * editor.toolFragment to FensaZoFragment. paint then replays a finger drag on the tool's
 * BlurEditor, and contrast reads back how sharp a row of the result is. The editor's photo,
 * frameView, toolFragment and changed fields are checked directly after each step.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import app.fensazo.BlurEditor;
import app.fensazo.FensaZoFragment;
import luxury.art.remove.background.photo.editor.R;
import luxury.art.remove.background.photo.editor.TestUtil;

import static luxury.art.remove.background.photo.editor.TestUtil.savePng;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode gives real pixel rendering, which the contrast checks depend on. The fixed
 * 360x640 dp screen keeps layout and the tool's view matrix the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class FrameEditorActivityTest {

    /**
     * The red channel of YELLOW is 0xEE (238) and of BLUE is 0x44 (68), so a sharp row spans 170
     * in red. That is why the tests treat contrast above 80 as sharp and below 60 as blurred.
     */
    static final int YELLOW = 0xFFEECC22, BLUE = 0xFF4488AA;

    /**
     * Set by open and replaced on every call, so a test that opens twice sees only the second
     * activity.
     */
    FrameEditorActivity editor;

    @Before
    public void setUp() throws Exception {
        // Runs before every test so file provider roots recorded by TestUtil do not carry over
        // from an earlier test.
        TestUtil.clearFileProviderRoots();
    }

    /** A PNG of upright yellow and blue stripes, 4 pixels each. */
    static String stripes(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // x / 4 % 2 alternates every four columns: columns 0–3 are yellow, 4–7 blue, 8–11
                // yellow again. Each column has one colour, so any row crosses both colours and a
                // blur shows up along a row.
                bitmap.setPixel(x, y, x / 4 % 2 == 0 ? YELLOW : BLUE);
            }
        }
        File file = new File(savePng(bitmap, "stripes.png"));
        return file.getPath();
    }

    /**
     * setup() runs the activity through create, start and resume, and visible() attaches its
     * window so views get laid out and can take touches.
     */
    void open(String path, int maxSize, int orientation) {
        editor = Robolectric.buildActivity(FrameEditorActivity.class, new Intent().putExtra("selectedImagePath", path)
                .putExtra("MAX_SIZE", maxSize).putExtra("orientationImage", orientation)).setup().visible().get();
    }

    FensaZoFragment openTool(int buttonId) throws Exception {
        // A limit of 1500 is above both sides of the 120x160 picture, and the slim test confirms
        // the photo stays 120x160 here.
        open(stripes(120, 160), 1500, ExifInterface.ORIENTATION_NORMAL);
        editor.findViewById(buttonId).performClick();
        // The button's fragment change is posted to the main looper, so it must be run before
        // toolFragment is read.
        ShadowLooper.idleMainLooper();
        return (FensaZoFragment) editor.toolFragment;
    }

    /** Drags a finger along the row y of the tool's picture, from x0 to x1. */
    static void paint(FensaZoFragment tool, float x0, float x1, float y) {
        BlurEditor view = tool.editor;
        float[] from = {x0, y}, to = {x1, y};
        // Touches arrive in view coordinates, so picture points are mapped through the view matrix
        // first. Without this the stroke would land wherever the picture happens to be scaled or
        // shifted on screen.
        view.getViewMatrix().mapPoints(from);
        view.getViewMatrix().mapPoints(to);
        // Only one MOVE jumps straight from start to end, so the tool sees a single segment. All
        // event times are 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** How far the red of the row y differs between x0 and x1: large when sharp, small when blurred. */
    static int contrast(Bitmap bitmap, int x0, int x1, int y) {
        // Starting min at 255 and max at 0 lets the first pixel set both. For an empty range (x1
        // <= x0) the result is 0 − 255 = −255. A row holding both stripe colours gives 238 − 68 =
        // 170.
        int min = 255, max = 0;
        for (int x = x0; x < x1; x++) {
            int red = Color.red(bitmap.getPixel(x, y));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        return max - min;
    }

    @Test
    public void opensThePhotoWithinMaxSizeTurnedByItsExif() throws Exception {
        // The 200x100 picture is first scaled so its longer side fits 100, giving 100x50. The
        // 90-degree turn then swaps the sides to 50x100, which is what the assertions expect.
        open(stripes(200, 100), 100, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(50, editor.photo.getWidth());
        assertEquals(100, editor.photo.getHeight());
        // The frame view must show the very bitmap held in photo, not a copy.
        assertSame(editor.photo, ((android.graphics.drawable.BitmapDrawable) editor.frameView.getDrawable()).getBitmap());
    }

    @Test
    public void blurBlursThePaintedAreaAndSaveMakesItThePhoto() throws Exception {
        FensaZoFragment tool = openTool(R.id.btn_frame_editor_blur);
        int w = tool.sourceBitmap.getWidth(), mid = tool.sourceBitmap.getHeight() / 2;
        paint(tool, 60, w - 60, mid);
        Bitmap result = tool.editor.getOriginalBitmap();
        // The painted middle row must drop below 60 while row 5, far above the stroke, stays above
        // 80. This shows the brush blurs only around the stroke.
        assertTrue(contrast(result, w / 2 - 40, w / 2 + 40, mid) < 60);
        assertTrue(contrast(result, w / 2 - 40, w / 2 + 40, 5) > 80);

        // Saving in the tool closes it and marks the editor changed. The blurred pixels then
        // appear in editor.photo.
        tool.rootView.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertTrue(editor.changed);
        assertTrue(contrast(editor.photo, w / 2 - 40, w / 2 + 40, mid) < 60);
    }

    @Test
    public void theBlurSliderSetsTheStrength() throws Exception {
        FensaZoFragment tool = openTool(R.id.btn_frame_editor_blur);
        int w = tool.sourceBitmap.getWidth(), mid = tool.sourceBitmap.getHeight() / 2;
        paint(tool, 60, w - 60, mid);
        int strong = contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid);
        ((TabLayout) tool.rootView.findViewById(R.id.tablayout_cut)).getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        SeekBar slider = tool.rootView.findViewById(R.id.seekbar_blur_cut);
        assertEquals(100, slider.getProgress());
        // setProgress reapplies the strength at once to the area already painted, with no looper
        // idling. Lower values blur less, so contrast must rise by more than 20 at each step down.
        slider.setProgress(25);
        int medium = contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid);
        assertTrue(medium > strong + 20);
        slider.setProgress(5);
        assertTrue(contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid) > medium + 20);
    }

    @Test
    public void eraseRestoreUndoRedoAndZoom() throws Exception {
        FensaZoFragment tool = openTool(R.id.btn_frame_editor_blur);
        int w = tool.sourceBitmap.getWidth(), mid = tool.sourceBitmap.getHeight() / 2;
        paint(tool, 60, w - 60, mid);
        // Undo becomes available once a stroke has been painted.
        assertTrue(tool.rootView.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
        // After choosing redraw, a wider stroke brings back the sharp source pixels over the
        // blurred area.
        tool.rootView.findViewById(R.id.btn_redraw_cut).performClick();
        paint(tool, 20, w - 20, mid);
        assertTrue(contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid) > 80);

        // Undo takes back only the redraw stroke, so the blur returns. Redo then reapplies the
        // redraw.
        tool.rootView.findViewById(R.id.btn_eraser_undo_cut).performClick();
        assertTrue(contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid) < 60);
        assertTrue(tool.rootView.findViewById(R.id.btn_eraser_redo_cut).isEnabled());
        tool.rootView.findViewById(R.id.btn_eraser_redo_cut).performClick();
        assertTrue(contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, mid) > 80);

        // in zoom a drag moves the picture and paints nothing
        tool.rootView.findViewById(R.id.btn_zoom_cut).performClick();
        // The picture origin is mapped before and after the drag to show the matrix itself moved.
        // Row 5 staying sharp shows nothing was painted.
        float[] before = {0, 0};
        tool.editor.getViewMatrix().mapPoints(before);
        paint(tool, 60, w - 60, 5);
        float[] after = {0, 0};
        tool.editor.getViewMatrix().mapPoints(after);
        assertTrue(after[0] > before[0]);
        assertTrue(contrast(tool.editor.getOriginalBitmap(), w / 2 - 40, w / 2 + 40, 5) > 80);
        // Undo is disabled while zoom is active and comes back on returning to the eraser.
        assertFalse(tool.rootView.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
        // back to erasing, undo shows again
        tool.rootView.findViewById(R.id.btn_eraser_cut).performClick();
        assertTrue(tool.rootView.findViewById(R.id.btn_eraser_undo_cut).isEnabled());
    }

    @Test
    public void toolBackLeavesThePhotoAsItWas() throws Exception {
        FensaZoFragment tool = openTool(R.id.btn_frame_editor_blur);
        // The photo reference is kept so the test can check that back leaves the same object in
        // place.
        Bitmap photo = editor.photo;
        paint(tool, 60, tool.sourceBitmap.getWidth() - 60, tool.sourceBitmap.getHeight() / 2);
        tool.rootView.findViewById(R.id.btnBack).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertSame(photo, editor.photo);
        assertFalse(editor.changed);
    }

    @Test
    public void colorSplashKeepsTheColourWherePainted() throws Exception {
        FensaZoFragment tool = openTool(R.id.btn_frame_editor_color_splash);
        int w = tool.sourceBitmap.getWidth(), mid = tool.sourceBitmap.getHeight() / 2;
        // The stroke runs 30 pixels in from each side of the picture along the middle row.
        paint(tool, 30, w - 30, mid);
        Bitmap result = tool.editor.getOriginalBitmap();
        int painted = result.getPixel(w / 2, mid), grey = result.getPixel(w / 2, 5);
        // Both stripe colours differ by more than 60 between red and blue (yellow: 0xEE vs 0x22;
        // blue: 0x44 vs 0xAA). So a large difference means the colour was kept. Row 5, outside the
        // stroke, has red and blue within 8 of each other, meaning grey.
        assertTrue(Math.abs(Color.red(painted) - Color.blue(painted)) > 60);
        assertTrue(Math.abs(Color.red(grey) - Color.blue(grey)) < 8);
    }

    @Test
    public void slimAndHairColorOpenTheSlimBodyScreenOnThePhoto() throws Exception {
        open(stripes(120, 160), 1500, ExifInterface.ORIENTATION_NORMAL);
        editor.findViewById(R.id.btn_frame_editor_slim).performClick();
        // getNextStartedActivity consumes the intent, so the later hair-colour click is read as a
        // fresh start.
        Intent slim = shadowOf(editor).getNextStartedActivity();
        assertEquals(SlimBodyActivity.class.getName(), slim.getComponent().getClassName());
        // The default of true means a false result proves the extra was sent as false. The
        // hair-colour check below uses the opposite default for the same reason.
        assertFalse(slim.getBooleanExtra("HairColor", true));
        assertEquals(ExifInterface.ORIENTATION_NORMAL, slim.getIntExtra("orientationImage", 0));
        // The path points to a file holding the current 120x160 photo.
        Bitmap copy = BitmapFactory.decodeFile(slim.getStringExtra("path"));
        assertEquals(120, copy.getWidth());
        assertEquals(160, copy.getHeight());

        editor.findViewById(R.id.btn_frame_editor_hair_color).performClick();
        assertTrue(shadowOf(editor).getNextStartedActivity().getBooleanExtra("HairColor", false));
    }

    @Test
    public void saveOpensTheShareScreenWithTheSavedFile() throws Exception {
        open(stripes(120, 160), 1500, ExifInterface.ORIENTATION_NORMAL);
        editor.findViewById(R.id.btn_frame_editor_save).performClick();
        // The share screen starts only after a delay, so the test polls with peek, which leaves
        // the intent queued, before get consumes it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(120, BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getWidth());
    }

    @Test
    public void backAsksToDiscardOnlyWhenThePhotoChanged() throws Exception {
        open(stripes(120, 160), 1500, ExifInterface.ORIENTATION_NORMAL);
        // Replacing the photo is what makes the next back press ask before closing.
        editor.setPhoto(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.isFinishing());

        // A freshly opened, unchanged editor closes on back without any dialog.
        open(stripes(120, 160), 1500, ExifInterface.ORIENTATION_NORMAL);
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
