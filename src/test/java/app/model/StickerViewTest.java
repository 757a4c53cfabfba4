/*
 * Drives the frame editor's sticker tools on a plain blue 300 by 400 photo, on a 360 by 640 dp
 * screen with native graphics so pixels can be read back. The tests pick stickers from the panel
 * and move, scale, turn and delete them by touch. They also add the watermark, erase part of a
 * sticker, use the echo tool, and save the photo with the stickers drawn in. pick opens the panel
 * and taps a sticker, after which the panel is closed and the newest child of the sticker layer is
 * the new sticker. The other helpers build touch gestures and read a sticker's scale from its
 * matrix.
 */
package app.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.fensazo.BlurEditor;
import app.fensazo.FensaZoFragment;
import app.filter.EchoFragment;
import app.filter.StickerPanel;
import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.plainPhoto;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StickerViewTest {

    /**
     * Opaque colours: the photo's fill and the colour at the middle of the first sticker. A pixel
     * that is neither is a blend of the two.
     */
    static final int BLUE = 0xFF4488AA, PINK = 0xFFF06292;

    FrameEditorActivity editor;

    @Before
    public void openEditor() throws Exception {
        editor = openFrameEditor(plainPhoto(300, 400, BLUE)).get();
    }

    /** Opens the sticker panel and taps the first sticker of the page. */
    StickerView pick(int page) {
        editor.findViewById(R.id.btn_frame_editor_stickers).performClick();
        ShadowLooper.idleMainLooper();
        // The open tool is the sticker panel. selectCategory switches its pager, and the page
        // fragment's view is that page's grid of stickers.
        StickerPanel panel = (StickerPanel) editor.toolFragment;
        panel.selectCategory(page);
        ShadowLooper.idleMainLooper();
        RecyclerView grid = (RecyclerView) panel.pagerAdapter.getItem(page).getView();
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Picking a sticker closes the panel, so no tool fragment is left.
        assertNull(editor.toolFragment);
        // New stickers are added last, so the newest is the layer's last child.
        return (StickerView) editor.stickerLayer.getChildAt(editor.stickerLayer.getChildCount() - 1);
    }

    /**
     * A one-step drag, all at time 0: down at the start, one move to the end, and up there.
     */
    static void drag(StickerView sticker, float x0, float y0, float x1, float y1) {
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static float scaleOf(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        // The scale is the length of the matrix's first column, which a turn does not change. For
        // scale s and angle a, MSCALE_X is s·cos a and MSKEW_Y is s·sin a, so hypot gives s. For
        // example, s 2 at 90 degrees gives 0 and 2, and hypot gives 2.
        return (float) Math.hypot(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y]);
    }

    @Test
    public void aPickedStickerShowsOnThePhotoSelected() {
        StickerView sticker = pick(0);
        assertEquals(1, editor.stickerLayer.getChildCount());
        assertTrue(sticker.isViewSelected());
        // Pixel 32,32 is the middle of the sticker's 64 by 64 bitmap, the size the eraser test
        // maps its corner from.
        assertEquals(PINK, sticker.getSavedStickerBitmap().getPixel(32, 32));
    }

    @Test
    public void dragMovesTheZoomHandleScalesAndTurnsAndDeleteRemoves() {
        StickerView sticker = pick(0);
        float[] center = sticker.center();
        // A drag that starts on the body moves the sticker by the finger's 30 and 10 pixels,
        // within half a pixel.
        drag(sticker, center[0], center[1], center[0] + 30, center[1] + 10);
        assertEquals(center[0] + 30, sticker.center()[0], 0.5f);
        assertEquals(center[1] + 10, sticker.center()[1], 0.5f);

        float scale = scaleOf(sticker.getStickerData().getMatrix());
        center = sticker.center();
        // corners() holds x,y pairs. The pair at 4 and 5 is where the zoom handle sits, and the
        // pair at 0 and 1 is the delete handle used below.
        float[] corner = sticker.corners();
        // pull the zoom handle out to twice its distance from the centre
        drag(sticker, corner[4], corner[5], 2 * corner[4] - center[0], 2 * corner[5] - center[1]);
        // Doubling the handle's distance from the centre doubles the scale. With centre 100,100
        // and handle 140,130, the finger ends at 180,160.
        assertEquals(2 * scale, scaleOf(sticker.getStickerData().getMatrix()), 0.05f);
        // turn the zoom handle a quarter round the centre
        corner = sticker.corners();
        // Turning the handle's offset (dx, dy) by a quarter gives (-dy, dx). With centre 100,100
        // and offset 40,30, the finger ends at 70,140, at the same distance, so only the angle
        // changes.
        drag(sticker, corner[4], corner[5], center[0] - (corner[5] - center[1]), center[1] + (corner[4] - center[0]));
        float[] v = new float[9];
        sticker.getStickerData().getMatrix().getValues(v);
        // atan2 of the sin term over the cos term recovers the sticker's angle, which must be 90
        // degrees within one.
        assertEquals(90, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 1);

        corner = sticker.corners();
        // A touch down alone on the first corner removes the sticker; no up event is needed.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
        assertEquals(0, editor.stickerLayer.getChildCount());
    }

    @Test
    public void theWatermarkPageAddsTheWatermark() {
        StickerView watermark = pick(2);
        // Page 2's sticker must match the watermark drawable pixel for pixel.
        Bitmap expected = BitmapFactory.decodeResource(editor.getResources(), R.drawable.watermark_app);
        assertTrue(expected.sameAs(watermark.getSavedStickerBitmap()));
    }

    @Test
    public void theEraserErasesPartOfTheSticker() {
        // With no sticker yet, the eraser button only shows a toast asking for one.
        editor.findViewById(R.id.btn_frame_editor_sticker_eraser).performClick();
        assertEquals(editor.getString(R.string.select_sticker), ShadowToast.getTextOfLatestToast());

        StickerView sticker = pick(0);
        editor.findViewById(R.id.btn_frame_editor_sticker_eraser).performClick();
        ShadowLooper.idleMainLooper();
        FensaZoFragment eraser = (FensaZoFragment) editor.toolFragment;
        assertEquals(editor.getString(R.string.sticker_eraser), ((TextView) eraser.rootView.findViewById(R.id.textView_header)).getText().toString());
        // the eraser shows the sticker where it is on the photo, at its size
        float[] corner = {64, 64}, onPhoto = {64, 64};
        // The bitmap's corner 64,64 mapped through the eraser's stickerMatrix must land where the
        // sticker's own matrix puts it. So the eraser places the sticker as the photo shows it.
        eraser.stickerMatrix.mapPoints(corner);
        sticker.getStickerData().getMatrix().mapPoints(onPhoto);
        assertArrayEquals(onPhoto, corner, 0.5f);
        // a stroke across the sticker's middle, as the eraser shows it
        float[] from = {0, 32}, to = {64, 32};
        // Bitmap points go through the sticker matrix into photo space, then through the view
        // matrix into screen space, where touch events are read.
        eraser.stickerMatrix.mapPoints(from);
        eraser.stickerMatrix.mapPoints(to);
        BlurEditor view = eraser.editor;
        view.getViewMatrix().mapPoints(from);
        view.getViewMatrix().mapPoints(to);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to[0], to[1], 0));
        eraser.rootView.findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(editor.toolFragment);
        Bitmap erased = sticker.getSavedStickerBitmap();
        // The stroke ran through 32,32, which is now fully transparent. Point 20,12 lies off the
        // stroke and stays mostly opaque.
        assertEquals(0, Color.alpha(erased.getPixel(32, 32)));
        assertTrue(Color.alpha(erased.getPixel(20, 12)) > 200);
    }

    @Test
    public void echoSwitchesModesAndSaveDrawsItIntoThePhoto() {
        pick(0);
        editor.findViewById(R.id.btn_frame_editor_echo).performClick();
        ShadowLooper.idleMainLooper();
        EchoFragment echo = (EchoFragment) editor.toolFragment;
        // The echo tool starts in "left" mode. button1 switches it to "up" and shows a toast
        // naming the mode.
        assertEquals("left", echo.echoView.getMode());
        echo.getView().findViewById(R.id.button1).performClick();
        assertEquals("up", echo.echoView.getMode());
        assertEquals("mode : up", ShadowToast.getTextOfLatestToast());

        echo.getView().findViewById(R.id.btnSave).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        // Saving draws the sticker into the photo, so the sticker layer is empty afterwards.
        assertEquals(0, editor.stickerLayer.getChildCount());
        int pink = 0, faint = 0;
        // Samples column 150 on every other row. Exact PINK pixels are the sticker itself, and
        // pixels that are neither PINK nor BLUE are its fainter copies blended over the photo.
        // Both kinds must appear.
        for (int y = 0; y < editor.photo.getHeight(); y += 2) {
            int p = editor.photo.getPixel(150, y);
            if (p == PINK) {
                pink++;
            } else if (p != BLUE) {
                faint++;
            }
        }
        assertTrue(pink > 0);
        assertTrue(faint > 0);
    }

    @Test
    public void theEditorsSaveIncludesTheStickers() throws Exception {
        StickerView sticker = pick(0);
        float[] center = sticker.center();
        editor.findViewById(R.id.btn_frame_editor_save).performClick();
        // The save finishes later, so the test waits for the started activity. That activity's
        // KEY_CHOOSE extra holds the saved file's path.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivity().getStringExtra("KEY_CHOOSE"));
        Matrix toPhoto = new Matrix();
        // The inverse of the frame view's image matrix maps the sticker's screen centre to pixels
        // of the saved photo.
        editor.frameView.getImageMatrix().invert(toPhoto);
        toPhoto.mapPoints(center);
        int p = saved.getPixel((int) center[0], (int) center[1]);
        // Red and blue within 8 of PINK allow for small colour changes in the saved file. Not
        // being BLUE shows that the sticker covers the photo at that point.
        assertTrue(Math.abs(Color.red(p) - Color.red(PINK)) < 8 && Math.abs(Color.blue(p) - Color.blue(PINK)) < 8);
        assertNotEquals(BLUE, p);
    }
}
