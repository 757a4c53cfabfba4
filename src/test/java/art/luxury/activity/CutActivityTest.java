/*
 * Robolectric tests drive the cut-out and motion flows on a synthetic photo: a grey picture with a
 * red square, whose exact pixels the assertions check after each step. Static helpers write that
 * photo to a file, idle the main looper to find the cutting fragment, and drag a finger across it.
 * The lasso helper opens the frame editor's motion tool and closes a path round the square. It
 * leaves the editor, the fragment and its crop view in fields that the later tests read.
 */
package art.luxury.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.core.util.TabStyler;
import app.fensazo.BlurEditor;
import app.fensazo.FensaZoFragment;
import app.motion.ui.CropView;
import app.motion.ui.MotionFragment;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;
import luxury.art.remove.background.photo.editor.TestUtil;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NATIVE graphics mode gives Bitmap real pixel storage, which every getPixel assertion depends on.
 * The fixed screen qualifiers keep layout sizes, and so the display scale checked in lasso, the
 * same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class CutActivityTest {

    /**
     * Both colours are fully opaque, so exact equality with a pixel read back from a PNG is
     * meaningful.
     */
    static final int GREY = 0xFF808080, RED = 0xFFDD2222;

    @Before
    public void setUp() throws Exception {
        TestUtil.clearFileProviderRoots();
    }

    /** A 120x160 grey photo with a red square from (40, 60) to (80, 100). */
    static void photo(File file) throws Exception {
        // The loops cover x 40 to 79 and y 60 to 99, a 40-pixel square whose centre (60, 80) is
        // also the photo's centre. That is why the tests sample middle pixels to hit the red area.
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GREY);
        for (int x = 40; x < 80; x++) {
            for (int y = 60; y < 100; y++) {
                bitmap.setPixel(x, y, RED);
            }
        }
        // PNG is lossless and the quality argument is ignored for it, so GREY and RED come back
        // unchanged when the file is decoded.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Drags a finger across the middle row of a cut-out mode editor. */
    static void erase(FensaZoFragment tool) {
        BlurEditor view = tool.editor;
        // The points are in bitmap coordinates and are mapped through the view matrix because
        // touch events arrive in view space. For the 120x160 photo the stroke runs from (0, 80) to
        // (120, 80), straight through the square.
        float y = tool.sourceBitmap.getHeight() / 2f;
        float[] from = {0, y}, to = {tool.sourceBitmap.getWidth(), y};
        view.getViewMatrix().mapPoints(from);
        view.getViewMatrix().mapPoints(to);
        // The DOWN, single MOVE and UP form one stroke from the left edge to the right edge, all
        // dispatched synchronously with zero timestamps.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    static FensaZoFragment tool(CutActivity cut) {
        // Idling runs fragment transactions still pending from setup, so the fragment is attached
        // before the lookup. If nothing is in the container, the cast of null returns null.
        ShadowLooper.idleMainLooper();
        return (FensaZoFragment) cut.getSupportFragmentManager().findFragmentById(R.id.cut_container);
    }

    @Test
    public void backgroundCardPhotoIsCutAndOpensInTheEditor() throws Exception {
        StartHomeActivity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(R.id.rltHome1Feature).performClick();
        // The capture request is taken first. The photo is then written to the temp file before
        // the result is delivered, and earlier started intents are cleared so the next started
        // activity is the one the result triggered.
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        photo(TabStyler.createTempImageFile("tmppic141218.jpg", home, "", ""));
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent cutIntent = shadowOf(home).getNextStartedActivity();

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().visible().get();
        FensaZoFragment tool = tool(cut);
        // The header text shows that the fragment opened in eraser mode.
        assertEquals(cut.getString(R.string.eraser), ((android.widget.TextView) tool.rootView.findViewById(R.id.textView_header)).getText().toString());
        erase(tool);
        tool.rootView.findViewById(R.id.btnSave).performClick();
        Intent editorIntent = shadowOf(cut).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertTrue(cut.isFinishing());

        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, editorIntent).setup().get();
        Bitmap cutOut = editor.photo;
        // The centre lies on the erased row and must be fully transparent. Row 5 is far from the
        // stroke and must keep the original GREY.
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() / 2, cutOut.getHeight() / 2)));
        assertEquals(GREY, cutOut.getPixel(cutOut.getWidth() / 2, 5));
    }

    @Test
    public void backLeavesTheCutScreenWithoutSaving() throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "photo.png");
        photo(file);
        // After an erase stroke, back must finish the activity without starting any other screen,
        // so no edited result is passed on.
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, new Intent().putExtra("from", -3)
                .putExtra("path", file.getPath()).putExtra("orientationImage", 1)).setup().visible().get();
        FensaZoFragment tool = tool(cut);
        erase(tool);
        tool.rootView.findViewById(R.id.btnBack).performClick();
        assertTrue(cut.isFinishing());
        assertNull(shadowOf(cut).getNextStartedActivity());
    }

    /**
     * Set by lasso and read by the tests that call it. JUnit creates a fresh instance for each
     * test, so they never carry over between tests.
     */
    FrameEditorActivity editor;
    MotionFragment motion;
    CropView cropView;

    /** Opens the motion tool on the photo and draws a lasso round the red square. */
    void lasso() throws Exception {
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "photo.png");
        photo(file);
        editor = openFrameEditor(file.getPath()).get();
        editor.findViewById(R.id.btn_frame_editor_motion).performClick();
        ShadowLooper.idleMainLooper();
        motion = (MotionFragment) editor.toolFragment;
        cropView = motion.cropView;
        // the photo is shown 3 times larger: the square is at (120, 180) to (240, 300)
        assertEquals(360, cropView.bitmap.getWidth());
        // Each corner lies 10 display pixels outside the square (120..240, 180..300). The last
        // point sits 2 pixels below the first, bringing the path back beside its start.
        float[][] corners = {{110, 170}, {250, 170}, {250, 310}, {110, 310}, {110, 172}};
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corners[0][0], corners[0][1], 0));
        for (float[] corner : corners) {
            cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, corner[0], corner[1], 0));
        }
        cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 110, 172, 0));
        assertTrue(cropView.isFinished());
        assertEquals(View.VISIBLE, motion.footer.getVisibility());
    }

    @Test
    public void motionLeavesATrailOfTheCutOutInThePhoto() throws Exception {
        lasso();
        ((SeekBar) motion.rootView.findViewById(R.id.seekBar)).setProgress(3);
        // The seek bar's progress sets how many copies the crop view draws.
        assertEquals(3, cropView.imageCount);
        motion.rootView.findViewById(R.id.button_apply_action).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        // left of the square the trail shows red over the grey; far from it the photo is as it was
        int trail = editor.photo.getPixel(100, 240);
        // Grey has equal channels, so a red channel more than 30 above green shows red blended
        // into the trail at (100, 240), left of the square's display edge at 120.
        assertTrue(Color.red(trail) > Color.green(trail) + 30);
        assertEquals(GREY, editor.photo.getPixel(350, 20));
        // Inside the square at (180, 240), the pixel stays pure RED.
        assertEquals(RED, editor.photo.getPixel(180, 240));
    }

    @Test
    public void theEraserRefinesTheCutInCutActivityAndBringsItBack() throws Exception {
        lasso();
        motion.rootView.findViewById(R.id.btnEraser).performClick();
        // The eraser hands the lasso to CutActivity for a result, carrying the crop path and its
        // bounds as extras.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(CutActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(999, request.intent.getIntExtra("from", 0));
        assertEquals(cropView.getBoundLeft(), request.intent.getIntExtra("boundLeft", -1));
        assertNotNull(request.intent.getParcelableArrayListExtra("crop_path"));

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, request.intent).setup().visible().get();
        erase(tool(cut));
        tool(cut).rootView.findViewById(R.id.btnSave).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertNotNull(shadowOf(cut).getResultIntent());

        // Delivering CutActivity's result to the editor replaces the crop view's cropped bitmap
        // with the erased one. Its centre row is then transparent, while row 15, above that row
        // and within the square, stays RED.
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        Bitmap refined = cropView.getCroppedBitmap();
        assertEquals(0, Color.alpha(refined.getPixel(refined.getWidth() / 2, refined.getHeight() / 2)));
        assertEquals(RED, refined.getPixel(refined.getWidth() / 2, 15));
    }

    @Test
    public void resetDropsTheLasso() throws Exception {
        lasso();
        motion.rootView.findViewById(R.id.btnReset).performClick();
        assertFalse(cropView.isFinished());
        // Reset clears both the finished state and the cropped bitmap. The footer and eraser
        // button are hidden again until a new lasso closes.
        assertNull(cropView.getCroppedBitmap());
        assertEquals(View.INVISIBLE, motion.footer.getVisibility());
        assertEquals(View.GONE, motion.rootView.findViewById(R.id.btnEraser).getVisibility());
    }

    @Test
    public void cancelLeavesThePhoto() throws Exception {
        lasso();
        // Keeps the reference so assertSame can prove that cancel left the very same Bitmap object
        // in place.
        Bitmap photo = editor.photo;
        motion.rootView.findViewById(R.id.button_cancel_action).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertSame(photo, editor.photo);
    }
}
