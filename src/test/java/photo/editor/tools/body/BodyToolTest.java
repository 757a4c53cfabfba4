/*
 * Runs each tool of the slim body screen on a 120 by 120 gradient photo by touching photo pixels
 * through the image matrix, moving the strength slider and pressing apply or cancel. Changed
 * pixels are compared with a copy taken before the tool opened. Every apply must record one step
 * that undo takes back.
 */
package photo.editor.tools.body;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import art.luxury.activity.SlimBodyActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.savePng;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Native graphics gives real pixel values to compare, on a fixed 480 by 800 dp screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class BodyToolTest {

    SlimBodyActivity activity;
    Bitmap before;

    /** Opens the slim body screen on a 120x120 photo whose every pixel differs, and the tool. */
    void openTool(int position) throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Red is 2x and green is 2y. Blue is (x + y) * 3 masked to a byte, since * binds
                // before &. So a pixel's red tells the column it came from and its green the row;
                // at (70, 60) that is red 140 and green 120.
                photo.setPixel(x, y, Color.rgb(x * 2, y * 2, (x + y) * 3 & 0xFF));
            }
        }
        File file = new File(savePng(photo, "photo.png"));
        activity = Robolectric.buildActivity(SlimBodyActivity.class, new Intent()
                .putExtra("path", file.getPath()).putExtra("orientationImage", 1)).setup().visible().get();
        waitFor(() -> activity.imageView != null);
        ShadowLooper.idleMainLooper();
        // An immutable copy taken before any tool runs, kept as the reference for every
        // comparison.
        before = activity.currentBitmap.copy(Bitmap.Config.ARGB_8888, false);
        ((RecyclerView) activity.findViewById(R.id.menuHome)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Opening a tool must leave the screen not busy and hide the top bar.
        assertFalse(activity.busy);
        assertEquals(View.GONE, activity.topUtils.getVisibility());
    }

    /** A finger at a point of the photo. */
    void touch(int action, float x, float y) {
        float[] point = {x, y};
        // Maps photo coordinates to view coordinates, so each gesture lands on the given pixel of
        // the photo whatever the fit.
        activity.imageView.getImageMatrix().mapPoints(point);
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    void slide(int progress) {
        ((SeekBar) activity.findViewById(R.id.sb_slim_tool)).setProgress(progress);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    boolean unchanged(int x, int y) {
        return activity.currentBitmap.getPixel(x, y) == before.getPixel(x, y);
    }

    /** One step was made, the tool is closed, and undo brings the photo back. */
    void assertOneStepThatUndoTakesBack() {
        // One applied step leaves lastId at 1, closes the tool and shows the top bar again.
        assertEquals(1, activity.lastId);
        assertNull(activity.currentTool);
        assertEquals(View.VISIBLE, activity.topUtils.getVisibility());
        click(R.id.mUndoButton);
        assertTrue(activity.currentBitmap.sameAs(before));
    }

    @Test
    public void refinePushesThePixelsUnderTheFinger() throws Exception {
        openTool(0);
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_MOVE, 60, 60);
        touch(MotionEvent.ACTION_MOVE, 70, 60);
        touch(MotionEvent.ACTION_UP, 70, 60);
        // The strokes alone leave currentBitmap untouched. The change lands only on apply.
        assertTrue(activity.currentBitmap.sameAs(before));
        click(R.id.btn_slim_tool_apply);
        // the pixel under the finger now shows what was left of it
        assertTrue(Color.red(activity.currentBitmap.getPixel(70, 60)) < Color.red(before.getPixel(70, 60)));
        assertTrue(unchanged(5, 5));
        assertTrue(unchanged(115, 115));
        assertOneStepThatUndoTakesBack();
    }

    @Test
    public void cancelChangesNothing() throws Exception {
        openTool(0);
        touch(MotionEvent.ACTION_DOWN, 50, 60);
        touch(MotionEvent.ACTION_MOVE, 70, 60);
        click(R.id.btn_slim_tool_cancel);
        assertTrue(activity.currentBitmap.sameAs(before));
        // Cancel records no step.
        assertEquals(0, activity.lastId);
        assertNull(activity.currentTool);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerMenuHome).getVisibility());
    }

    @Test
    public void enhanceEnlargesTheRegionPlaced() throws Exception {
        openTool(1);
        touch(MotionEvent.ACTION_DOWN, 40, 40);
        slide(100);
        click(R.id.btn_slim_tool_apply);
        // a pixel right of the centre now shows one nearer the centre
        int red = Color.red(activity.currentBitmap.getPixel(48, 40));
        // Before the change, red is 80 at x = 40 and 96 at x = 48. A value in between at x = 48
        // means content nearer the centre has spread outwards.
        assertTrue(red < Color.red(before.getPixel(48, 40)) && red > Color.red(before.getPixel(40, 40)));
        assertTrue(unchanged(100, 100));
        assertOneStepThatUndoTakesBack();
    }

    @Test
    public void waistPinchesTheRegionPlaced() throws Exception {
        openTool(3);
        touch(MotionEvent.ACTION_DOWN, 60, 60);
        slide(100);
        click(R.id.btn_slim_tool_apply);
        // right of the middle shows what was further right; rows above the region stay
        assertTrue(Color.red(activity.currentBitmap.getPixel(70, 60)) > Color.red(before.getPixel(70, 60)));
        assertEquals(Color.green(before.getPixel(70, 60)), Color.green(activity.currentBitmap.getPixel(70, 60)));
        assertTrue(unchanged(60, 20));
        assertOneStepThatUndoTakesBack();
    }

    @Test
    public void hipsWidenTheRegionPlaced() throws Exception {
        openTool(4);
        touch(MotionEvent.ACTION_DOWN, 60, 60);
        slide(100);
        click(R.id.btn_slim_tool_apply);
        assertTrue(Color.red(activity.currentBitmap.getPixel(70, 60)) < Color.red(before.getPixel(70, 60)));
        assertTrue(unchanged(60, 20));
        assertOneStepThatUndoTakesBack();
    }

    @Test
    public void heightStretchesTheBandAndKeepsTheRest() throws Exception {
        openTool(2);
        touch(MotionEvent.ACTION_DOWN, 10, 40);
        touch(MotionEvent.ACTION_MOVE, 10, 80);
        slide(50);
        click(R.id.btn_slim_tool_apply);
        Bitmap taller = activity.currentBitmap;
        assertEquals(120, taller.getWidth());
        // The band from y = 40 to 80 is stretched at slider 50 and the photo grows by 20 rows.
        // Rows above the band stay, the bottom row 119 moves to 139, and row 70 inside the band
        // changes.
        assertEquals(140, taller.getHeight());
        assertEquals(before.getPixel(30, 10), taller.getPixel(30, 10));
        assertEquals(before.getPixel(30, 119), taller.getPixel(30, 139));
        assertNotEquals(before.getPixel(30, 70), taller.getPixel(30, 70));
        assertOneStepThatUndoTakesBack();
        // Undo also restores the original 120 rows.
        assertEquals(120, activity.currentBitmap.getHeight());
    }
}
