/*
 * Tests the slim body screen on a grey JPEG that the intent asks to be turned 90 degrees. open
 * starts it in body or hair-colour mode and waits for its image view. paint drags across the
 * middle of that view. Applying a step writes main_N.png and original.png into the files
 * directory, and the undo, redo and recreate tests read that history back. Later tests cover the
 * back dialog, saving to the share screen with its snackbar and offer dialog, and the share
 * screen's own buttons.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.R.id;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.remove.background.photo.editor.R;
import luxury.art.remove.background.photo.editor.TestUtil;
import photo.editor.tools.body.color.ColorTool;
import photo.editor.util.DialogFinder;

import static luxury.art.remove.background.photo.editor.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SlimBodyActivityTest {

    /**
     * All three channels are 0x80. isGray allows a difference under 4 for JPEG rounding and checks
     * only red and blue.
     */
    static final int GRAY = 0xFF808080;

    @Before
    public void setUp() throws Exception {
        TestUtil.clearFileProviderRoots();
    }

    /** A 60x40 gray JPEG that its EXIF says to turn 90 degrees. */
    static String photo(File dir) throws Exception {
        File file = new File(dir, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(GRAY);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file is written with Bitmap.compress and holds no orientation tag. The turn
            // comes from the orientationImage extra in open.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Kept so turn can recreate the same activity.
     */
    ActivityController<SlimBodyActivity> controller;

    SlimBodyActivity open(boolean hairColor) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("path", photo(Environment.getExternalStorageDirectory()))
                .putExtra("orientationImage", ExifInterface.ORIENTATION_ROTATE_90).putExtra("HairColor", hairColor);
        controller = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().visible();
        SlimBodyActivity activity = controller.get();
        // The test polls until the screen sets imageView, then idles so posted layout work runs
        // before touches are sent.
        waitFor(() -> activity.imageView != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static int center(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static boolean isGray(int pixel) {
        return Math.abs(Color.red(pixel) - 0x80) < 4 && Math.abs(Color.blue(pixel) - 0x80) < 4;
    }

    /** Drags a finger across the middle of the photo. */
    static void paint(SlimBodyActivity activity) {
        View view = activity.imageView;
        // The stroke runs 20 pixels either side of the view centre, with event times 10 ms apart.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x + 20, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x + 20, y, 0));
    }

    void openColorTool(SlimBodyActivity activity) {
        RecyclerView menu = activity.findViewById(R.id.menuHome);
        // Menu position 5 is the "Skin color" entry, as the first test checks.
        menu.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(activity.currentTool instanceof ColorTool);
    }

    @Test
    public void opensThePhotoTurnedByItsExifWithSixTools() throws Exception {
        SlimBodyActivity activity = open(false);
        // The 60x40 photo turned 90 degrees becomes 40x60.
        assertEquals(40, activity.currentBitmap.getWidth());
        assertEquals(60, activity.currentBitmap.getHeight());
        assertTrue(isGray(center(activity.currentBitmap)));
        RecyclerView menu = activity.findViewById(R.id.menuHome);
        assertEquals(6, menu.getAdapter().getItemCount());
        assertEquals("Skin color", ((TextView) menu.findViewHolderForAdapterPosition(5).itemView
                .findViewById(R.id.txt_slim_tool_title)).getText().toString());
    }

    @Test
    public void skinColorPaintsAndCommitsAStep() throws Exception {
        SlimBodyActivity activity = open(false);
        openColorTool(activity);
        // Opening the tool hides the top bar and shows the draw and erase row.
        assertEquals(View.GONE, activity.topUtils.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_editor_skin_draw_erase).getVisibility());

        paint(activity);
        // Painting alone leaves currentBitmap grey. Only apply blends the paint in.
        assertTrue(isGray(center(activity.currentBitmap)));
        activity.findViewById(R.id.btn_slim_color_apply).performClick();
        int painted = center(activity.currentBitmap);
        assertFalse(isGray(painted));
        // The applied colour is warm, with more red than blue. It is committed as step 1, the tool
        // closes and the top bar returns.
        assertTrue(Color.red(painted) > Color.blue(painted));
        assertEquals(1, activity.lastId);
        assertNull(activity.currentTool);
        assertEquals(View.VISIBLE, activity.topUtils.getVisibility());
    }

    @Test
    public void eraseTakesThePaintOffBeforeItIsApplied() throws Exception {
        SlimBodyActivity activity = open(false);
        openColorTool(activity);
        paint(activity);
        // Erasing the same stroke before apply removes the paint, so nothing coloured is
        // committed.
        activity.findViewById(R.id.btn_slim_color_erase).performClick();
        paint(activity);
        activity.findViewById(R.id.btn_slim_color_apply).performClick();
        assertTrue(isGray(center(activity.currentBitmap)));
    }

    /** The screen with one painted step applied, once the step and the original are written. */
    SlimBodyActivity paintedStep() throws Exception {
        SlimBodyActivity activity = open(false);
        openColorTool(activity);
        paint(activity);
        activity.findViewById(R.id.btn_slim_color_apply).performClick();
        File files = activity.getFilesDir();
        // Both files are written after a delay. The test waits until both are non-empty so undo,
        // redo and recreation have a history to read.
        waitFor(() -> new File(files, "main_1.png").length() > 0 && new File(files, "original.png").length() > 0);
        return activity;
    }

    @Test
    public void undoAndRedoWalkTheHistory() throws Exception {
        SlimBodyActivity activity = paintedStep();

        activity.findViewById(R.id.mUndoButton).performClick();
        assertTrue(isGray(center(activity.currentBitmap)));
        // Undo goes back to the unpainted picture at history index 0.
        assertEquals(0, activity.historyIndex);

        activity.findViewById(R.id.mRedoButton).performClick();
        // Redo's result appears only after a delay, so the test polls for the colour before
        // checking the index.
        waitFor(() -> !isGray(center(activity.currentBitmap)));
        assertFalse(isGray(center(activity.currentBitmap)));
        assertEquals(1, activity.historyIndex);
    }

    /** The screen as a turn of the device recreates it, once it has read its files back or closed. */
    SlimBodyActivity turn() throws Exception {
        // recreate destroys the activity and builds a new one from the same intent. The wait ends
        // either when the photo is shown or when the screen has chosen to close.
        SlimBodyActivity activity = controller.recreate().get();
        waitFor(() -> activity.imageView != null || activity.isFinishing());
        return activity;
    }

    @Test
    public void aTurnedScreenKeepsItsStepsAndClosesWithoutTheOriginal() throws Exception {
        paintedStep();
        SlimBodyActivity turned = turn();
        // The recreated screen shows the painted step and can still undo to grey.
        assertFalse(isGray(center(turned.currentBitmap)));
        turned.findViewById(R.id.mUndoButton).performClick();
        assertTrue(isGray(center(turned.currentBitmap)));

        // With original.png removed, the next recreation closes the screen instead of showing it.
        turned.deleteFile("original.png");
        assertTrue(turn().isFinishing());
    }

    @Test
    public void hairColorOpensTheColorToolAtOnce() throws Exception {
        SlimBodyActivity activity = open(true);
        assertTrue(activity.currentTool instanceof ColorTool);
        assertEquals("Hair Color", ((TextView) activity.findViewById(R.id.txt_slim_body_title)).getText().toString());
        // Hair-colour mode skips the tool menu and opens ColorTool at once, with its swatch row
        // visible.
        assertEquals(View.GONE, activity.findViewById(R.id.containerMenuHome).getVisibility());
        assertEquals(View.VISIBLE, activity.topUtils.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_slim_hair_colors).getVisibility());
        // a finger on the second swatch picks it: no other row lies over the swatches
        View swatch = ((android.view.ViewGroup) activity.findViewById(R.id.ll_slim_hair_colors)).getChildAt(1);
        int[] at = new int[2];
        swatch.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        // The touch goes through the decor view at the swatch's window position, so normal hit
        // testing must deliver it to the swatch. Any view lying over it would take the tap
        // instead.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        ShadowLooper.idleMainLooper();
        ColorTool tool = (ColorTool) activity.currentTool;
        // Picking the second swatch sets the brush to palette[1].
        assertEquals(tool.palette[1], tool.brush.getColor());
    }

    @Test
    public void backAsksToDiscardTheChanges() throws Exception {
        SlimBodyActivity activity = open(false);
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.discard_unsave_change),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesTheJpegAndOpensTheShareScreen() throws Exception {
        SlimBodyActivity activity = open(true);
        // In hair-colour mode the tool is already open, so this stroke is drawn with no menu
        // click.
        paint(activity);
        activity.findViewById(R.id.mShare).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("KEY_CHOOSE"));
        // The JPEG goes into RemoveBackgroundEditor under external storage. Its centre is not
        // grey, so the stroke is saved even though apply was never pressed.
        assertEquals(new File(Environment.getExternalStorageDirectory() + "/RemoveBackgroundEditor"), saved.getParentFile());
        // the hair colour painted before saving is in the file
        assertFalse(isGray(center(android.graphics.BitmapFactory.decodeFile(saved.getPath()))));

        assertTrue(activity.snackbar.isShownOrQueued());
        activity.snackbar.getView().findViewById(id.snackbar_action).performClick();
        // The snackbar action starts an intent wrapping the share intent in EXTRA_INTENT, as a
        // chooser does. Its stream is a content URI.
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // the premium offer shown on saving takes the next back press
        assertNotNull(DialogFinder.findDialog(activity));
        // Back first closes the offer dialog found by DialogFinder. The latest dialog is not an
        // AlertDialog, so no discard prompt was raised at the same time.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(DialogFinder.findDialog(activity));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void shareScreenShowsSharesAndEditsMore() throws Exception {
        String path = photo(Environment.getExternalStorageDirectory());
        // The share screen is opened directly with the test JPEG as KEY_CHOOSE, without calling
        // visible().
        SaveAndShareActivity screen = Robolectric.buildActivity(SaveAndShareActivity.class,
                new Intent(Intent.ACTION_VIEW).putExtra("KEY_CHOOSE", path)).setup().get();
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.imv_save_share_image)).getDrawable());

        screen.findViewById(R.id.btn_save_share_share).performClick();
        // The share button starts a wrapped ACTION_SEND whose stream is a content URI.
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        screen.findViewById(R.id.btn_save_share_edit_more).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        // Setting up the home screen from that intent makes it start the frame editor at once,
        // with the same path as selectedImagePath.
        StartHomeActivity started = Robolectric.buildActivity(StartHomeActivity.class, home).setup().get();
        Intent editor = shadowOf(started).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(path, editor.getStringExtra("selectedImagePath"));
    }
}
