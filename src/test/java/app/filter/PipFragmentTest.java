/*
 * Drives the editor's picture-in-picture tool, where a frame shows the photo in a window over a
 * background layer, and checks pixels of the view's bitmap. Before each test the editor opens on a
 * 120x160 green photo with a white stripe, and the tool waits until the frame's window is
 * measured. tab and tap act on the tool's tabs and lists, and pick answers its gallery requests
 * with files written by image. Layer changes render in the background, so the tests wait on pixel
 * conditions before asserting.
 */
package app.filter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.widget.pip.PipView;
import art.luxury.activity.FrameEditorActivity;
import luxury.art.remove.background.photo.editor.R;

import static luxury.art.remove.background.photo.editor.TestUtil.openFrameEditor;
import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class PipFragmentTest {

    /**
     * TEAL is the colour expected on the first frame's border at (30, 160). PURPLE is the colour
     * frame row 1 shows at (120, 72).
     */
    static final int TEAL = 0xFF00897B, PURPLE = 0xFF8E24AA;

    FrameEditorActivity editor;
    PipFragment pip;

    /**
     * Writes a solid PNG of the given size to external storage, with a 4-pixel white stripe
     * centred on x, and returns the file. For width 120 the stripe covers x 58 to 61; for width 60
     * it covers 28 to 31.
     */
    static File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // a white stripe down the middle, so a blur shows
        for (int x = width / 2 - 2; x < width / 2 + 2; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, Color.WHITE);
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor on a green photo, with the pip tool open on its first frame. */
    @Before
    public void openPip() throws Exception {
        // The green photo is 120x160, and the framed result built from it is 240 wide.
        File photo = image("photo.png", 120, 160, 0xFF22AA44);
        editor = openFrameEditor(photo.getPath()).get();
        editor.findViewById(R.id.btn_frame_editor_pip).performClick();
        ShadowLooper.idleMainLooper();
        pip = (PipFragment) editor.toolFragment;
        // the frame's window is measured from its mark in the background
        waitFor(() -> pip.pipView.window.width() < 200);
    }

    void tab(int position) {
        ((TabLayout) pip.getView().findViewById(R.id.tablayout_pip)).getTabAt(position).select();
        ShadowLooper.idleMainLooper();
    }

    void tap(int listId, int position) {
        RecyclerView list = pip.getView().findViewById(listId);
        // Scrolling and idling first lays the row out so its view holder can be found; the second
        // idle runs the work the click posts.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The window's middle, beside the white stripe. */
    int inWindow() {
        // In the 240-wide result, (100, 160) lies inside the frame's window, left of the middle
        // column where the stripe runs.
        return pip.pipView.getBitmap().getPixel(100, 160);
    }

    /** Outside the frame, where the background shows. */
    int outside() {
        return pip.pipView.getBitmap().getPixel(10, 160);
    }

    @Test
    public void aFramePutsThePhotoInIt() throws Exception {
        // Before any change the border is teal, and both the window and the outside show the green
        // photo, because the first frame puts the same photo in both layers.
        Bitmap framed = pip.pipView.getBitmap();
        assertEquals(240, framed.getWidth());
        assertEquals(TEAL, framed.getPixel(30, 160));
        assertEquals(0xFF22AA44, inWindow());
        assertEquals(0xFF22AA44, outside());

        tap(R.id.rcyPip_module, 1);
        // Frame row 1 loads in the background, so the test waits for its colour at (120, 72) and
        // then checks that the window still shows the photo.
        waitFor(() -> pip.pipView.getBitmap().getPixel(120, 72) == PURPLE);
        assertEquals(PURPLE, pip.pipView.getBitmap().getPixel(120, 72));
        assertEquals(0xFF22AA44, pip.pipView.getBitmap().getPixel(100, 160));
    }

    /** Picks the image for the tab's photo button, as the gallery would hand it back. */
    void pick(int buttonId, File file) throws Exception {
        pip.getView().findViewById(buttonId).performClick();
        // The button must start a GET_CONTENT request. receiveResult hands the file's uri back to
        // the editor activity as a gallery would.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void anotherPhotoForTheForegroundAndTheBackground() throws Exception {
        tab(1);
        // Tab 1 replaces only the foreground inside the window, and tab 2 only the background
        // outside it. The photo button on tab 0 replaces both, so yellow ends up inside as well as
        // outside.
        pick(R.id.imvChose_foreground, image("red.png", 60, 80, Color.RED));
        waitFor(() -> inWindow() == Color.RED);
        assertEquals(Color.RED, inWindow());
        assertEquals(0xFF22AA44, outside());

        tab(2);
        pick(R.id.imvChose_background, image("blue.png", 60, 80, Color.BLUE));
        waitFor(() -> outside() == Color.BLUE);
        assertEquals(Color.BLUE, outside());
        assertEquals(Color.RED, inWindow());

        tab(0);
        pick(R.id.imvChose_module, image("yellow.png", 60, 80, Color.YELLOW));
        waitFor(() -> outside() == Color.YELLOW);
        assertEquals(Color.YELLOW, inWindow());
    }

    @Test
    public void aCutOutResultFillsBothLayersOfOneFrame() throws Exception {
        // A 60x80 red cut-out is written to the app-private file tmp191119. onActivityResult is
        // then called directly with request code 999 and position 1, and the window must turn red.
        Bitmap cut = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        cut.eraseColor(Color.RED);
        try (FileOutputStream out = editor.openFileOutput("tmp191119", 0)) {
            cut.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pip.onActivityResult(999, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        // the frame's window is measured again behind the loading indicator
        waitFor(() -> !pip.loader.dialog.isShowing() && inWindow() == Color.RED);
        assertEquals(Color.RED, inWindow());
        ViewGroup content = pip.getView().findViewById(R.id.layoutContent);
        int frames = 0;
        // Counting PipView children proves that the result redraws the one frame instead of adding
        // a second.
        for (int i = 0; i < content.getChildCount(); i++) {
            frames += content.getChildAt(i) instanceof PipView ? 1 : 0;
        }
        assertEquals(1, frames);
    }

    @Test
    public void aFilterForEachLayer() throws Exception {
        tab(1);
        // Row 5 of a layer's filter list turns that layer grey, with all channels equal. The
        // foreground filter must leave the outside green, and the background filter then greys the
        // outside.
        tap(R.id.rcyPip_foreground, 5);
        waitFor(() -> Color.red(inWindow()) == Color.green(inWindow()));
        assertEquals(Color.red(inWindow()), Color.blue(inWindow()));
        assertEquals(0xFF22AA44, outside());

        tab(2);
        tap(R.id.rcyPip_background, 5);
        waitFor(() -> Color.red(outside()) == Color.green(outside()));
        assertEquals(Color.red(outside()), Color.blue(outside()));
    }

    @Test
    public void theBlurSliderBlursTheBackground() {
        tab(1);
        // The blur button shows the blur panel. setProgress calls its listener at once, so
        // pipView.blur and the redrawn bitmap change with no idle.
        pip.getView().findViewById(R.id.blur_foreground).performClick();
        assertEquals(View.VISIBLE, pip.getView().findViewById(R.id.layoutBlur).getVisibility());
        // (120, 10) sits near the top in the middle column, where the white stripe meets green, so
        // a blur changes its colour.
        int sharp = pip.pipView.getBitmap().getPixel(120, 10);
        ((SeekBar) pip.getView().findViewById(R.id.seekbarBlur_pip)).setProgress(100);
        assertEquals(100, pip.pipView.blur);
        assertNotEquals(sharp, pip.pipView.getBitmap().getPixel(120, 10));
        assertEquals(0xFF22AA44, inWindow());
    }

    @Test
    public void saveMakesTheFramedPhotoThePhotoAndBackLeavesIt() throws Exception {
        Bitmap photo = editor.photo;
        // The pip back button closes the tool without touching editor.photo, which stays the same
        // Bitmap instance.
        pip.getView().findViewById(R.id.btnBack_pip).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertSame(photo, editor.photo);

        editor.findViewById(R.id.btn_frame_editor_pip).performClick();
        ShadowLooper.idleMainLooper();
        pip = (PipFragment) editor.toolFragment;
        // Save replaces editor.photo with the 240-wide framed bitmap, teal border included, and
        // marks the editor changed.
        pip.getView().findViewById(R.id.btnSave_pip).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(editor.toolFragment);
        assertEquals(240, editor.photo.getWidth());
        assertEquals(TEAL, editor.photo.getPixel(30, 160));
        assertTrue(editor.changed);
    }
}
