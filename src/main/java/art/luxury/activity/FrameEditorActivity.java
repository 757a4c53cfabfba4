/*
 * Holds the working photo as a bitmap and routes it through tool fragments. Each open method gives
 * the fragment the photo and a listener, then shows it over the screen through showTool or in the
 * bottom panel through showPanel. Results come back through onEditDone, onApply, onBitmapReady or
 * anonymous listeners, which call setPhoto and then closeTool. closeTool resets frameView to the
 * photo, removes the tool and brings back the tool buttons. toolFragment, toolResult and
 * eraserFragment are the shared state that onBackPressed reads to decide what one back press
 * closes. Stickers are child views of stickerLayer and join the bitmap only in photoWithStickers
 * or the echo tool.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.brush.BrushFragment;
import app.core.material.model.BrushItem;
import app.core.util.TabStyler;
import app.dialog.DialogHelper;
import app.fensazo.FensaZoFragment;
import app.filter.EchoFragment;
import app.filter.EffectFragment;
import app.filter.FilterFragment;
import app.filter.PipFragment;
import app.filter.PremiumDialogFragment;
import app.filter.StickerPanel;
import app.material.model.CollageCallbacks;
import app.model.StickerView;
import app.util.ImageMatrix;
import app.motion.ui.MotionFragment;
import core.app.collage.sticker.StickerManager;
import design.app.text.view.TextStickerView;
import lib.collage.ui.text.BackPressHandler;
import app.util.ActionBarHelper;
import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;
import photo.editor.util.DialogFinder;
import photo.editor.util.ImageHelper;
import photo.editor.util.PremiumChecker;
import photoeditor.task.BackgroundTask;

/**
 * The single-photo editor: the photo of selectedImagePath (within MAX_SIZE, turned by
 * orientationImage) in frameView, stickers over it, and one button per tool. A tool opens over the screen, or as a
 * panel under the photo with Cancel and OK; its result replaces the photo, and its back closes
 * it. Save writes the photo and opens the share screen.
 */
public class FrameEditorActivity extends AppCompatActivity
        implements FensaZoFragment.EditListener, MotionFragment.ActionListener, FilterFragment.BitmapListener, CollageCallbacks {

    /**
     * Normally shows photo, but while a tool is open it may show a preview or the sticker
     * snapshot; closeTool always sets it back to photo.
     */
    public ImageView frameView;
    /**
     * The current working bitmap: every tool starts from it and setPhoto replaces it.
     */
    public Bitmap photo;
    /**
     * Set by setPhoto and cleared only after a successful save; back asks before discarding only
     * while it is true.
     */
    public boolean changed;
    /**
     * The fragment shown by showTool or showPanel, or null while the tool buttons show;
     * onBitmapReady drops renders while it is null.
     */
    public Fragment toolFragment;
    /** The eraser opened over the blur effect, or null. */
    public Fragment eraserFragment;
    /** What a panel tool shows on the photo; OK makes it the photo. */
    public Bitmap toolResult;
    public ActionBarHelper loadingHelper;
    /**
     * Holds StickerView and TextStickerView children above frameView, positioned in view
     * coordinates rather than photo pixels.
     */
    public FrameLayout stickerLayer;
    /**
     * Decoded on the first added sticker, together with zoomIcon, and then shared by every later
     * sticker.
     */
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    /**
     * Runs the text tool inside stickerLayer, keeps its state across recreation, and takes a share
     * of back presses.
     */
    public BackPressHandler backPressHandler = new BackPressHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_editor);
        frameView = findViewById(R.id.frameView);
        stickerLayer = findViewById(R.id.fl_frame_editor_stickers);
        loadingHelper = new ActionBarHelper(this);
        Intent intent = getIntent();
        // MAX_SIZE falls back to 1500 when the extra is absent.
        photo = decodePhoto(intent.getStringExtra("selectedImagePath"), intent.getIntExtra("MAX_SIZE", 1500),
                intent.getIntExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL));
        // Every tool reads photo, so a failed decode ends the screen instead.
        if (photo == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        frameView.setImageBitmap(photo);

        findViewById(R.id.btn_frame_editor_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.btn_frame_editor_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_frame_editor_panel_ok).setOnClickListener(v -> onPanelButton(R.id.button_lib_ok));
        findViewById(R.id.btn_frame_editor_panel_cancel).setOnClickListener(v -> onPanelButton(R.id.button_lib_cancel));
        findViewById(R.id.btn_frame_editor_filter).setOnClickListener(v -> openFilter());
        findViewById(R.id.btn_frame_editor_stickers).setOnClickListener(v -> showPanel(StickerPanel.newInstance(null, true)));
        // the whole shop, with My materials; its result comes back as the sticker shop's (2311)
        findViewById(R.id.btn_sticker_shop).setOnClickListener(v -> startActivityForResult(new Intent(this, ShopActivity.class)
                .putExtra("is_frame_shop", false), 2311));
        findViewById(R.id.btn_frame_editor_sticker_eraser).setOnClickListener(v -> openStickerEraser());
        // The text tool is attached by backPressHandler rather than through showTool, so
        // toolFragment stays null while it is open.
        findViewById(R.id.btn_frame_editor_text).setOnClickListener(v -> backPressHandler.attach(this, stickerLayer, R.id.frame_editor_fragment_container));
        findViewById(R.id.btn_frame_editor_echo).setOnClickListener(v -> openEcho());
        findViewById(R.id.btn_frame_editor_effect).setOnClickListener(v -> openEffect());
        findViewById(R.id.btn_frame_editor_blur).setOnClickListener(v -> openFensaZo("blur"));
        findViewById(R.id.btn_frame_editor_color_splash).setOnClickListener(v -> openFensaZo("colorSplash"));
        findViewById(R.id.btn_frame_editor_pip).setOnClickListener(v -> openPip());
        findViewById(R.id.btn_frame_editor_brush).setOnClickListener(v -> openBrush());
        findViewById(R.id.btn_frame_editor_motion).setOnClickListener(v -> openMotion());
        findViewById(R.id.btn_frame_editor_slim).setOnClickListener(v -> openSlimBody(false));
        findViewById(R.id.btn_frame_editor_hair_color).setOnClickListener(v -> openSlimBody(true));
        if (savedInstanceState != null) {
            // Reads back what backPressHandler.save wrote into the bundle in onSaveInstanceState.
            backPressHandler.restore(this, savedInstanceState, stickerLayer, R.id.frame_editor_fragment_container, null);
        }
    }

    /** A pack chosen in the shop opens in the sticker panel. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without RESULT_OK or without data is ignored; the chosen pack is passed on
        // under is_use_sticker as the new panel's arguments.
        if (requestCode == 2311 && resultCode == RESULT_OK && data != null) {
            Bundle extras = new Bundle();
            extras.putString("is_use_sticker", data.getStringExtra("is_use_sticker"));
            showPanel(StickerPanel.newInstance(extras, true));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Runs before super so the handler's entries are already in outState when the framework
        // keeps it.
        backPressHandler.save(outState, stickerLayer, null);
        super.onSaveInstanceState(outState);
    }

    /**
     * The image file decoded with its longest side at most maxSize, turned by the EXIF
     * orientation constant; null when it cannot be read.
     */
    public static Bitmap decodePhoto(String path, int maxSize, int orientation) {
        // For example, ORIENTATION_ROTATE_270 gives 270; every other constant, including the
        // flipped and transposed ones, gives 0 and leaves the image unturned.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        return TabStyler.turn(TabStyler.decodeFromPath(path, maxSize, false), degrees);
    }

    public void showTool(Fragment fragment) {
        toolFragment = fragment;
        // replace drops whatever fragment was in the container; commit is asynchronous, so the
        // fragment attaches after this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_editor_fragment_container, fragment).commit();
    }

    public void closeTool() {
        // Reset first, so a preview or snapshot left by the tool does not stay on screen once it
        // closes.
        frameView.setImageBitmap(photo);
        if (toolFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(toolFragment).commit();
            toolFragment = null;
        }
        // Discards any unconfirmed panel preview; on OK, onPanelButton has already copied it into
        // photo.
        toolResult = null;
        findViewById(R.id.ll_frame_editor_panel).setVisibility(View.GONE);
        findViewById(R.id.hs_frame_editor_tools).setVisibility(View.VISIBLE);
    }

    /**
     * A tool in the panel under the photo, in place of the tool buttons.
     */
    public void showPanel(Fragment fragment) {
        toolFragment = fragment;
        findViewById(R.id.ll_frame_editor_panel).setVisibility(View.VISIBLE);
        findViewById(R.id.hs_frame_editor_tools).setVisibility(View.GONE);
        // commitNow attaches the fragment before returning, so it is in place when openFilter
        // calls loadBeautyFilters right after.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_editor_panel_container, fragment).commitNow();
    }

    /**
     * The filter tool; a tap on a locked item offers premium.
     */
    public void openFilter() {
        FilterFragment fragment = FilterFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setBitmapListener(this);
        // When the filter reports it has finished, PremiumChecker is run against this activity.
        fragment.mOnFinishListener = () -> PremiumChecker.check(this);
        showPanel(fragment);
        // Builds the preview thumbnail: width capped at 160, height kept in proportion, at least
        // 1. For example, 1200×900 gives 160×120, and 400×1 gives 160 wide with 160*1/400 = 0
        // raised to 1.
        int width = Math.min(photo.getWidth(), 160);
        fragment.loadBeautyFilters(Bitmap.createScaledBitmap(photo, width, Math.max(1, width * photo.getHeight() / photo.getWidth()), true));
    }

    @Override
    public void onBitmapPreview(Bitmap bitmap) {
        // a faded preview (the beauty transparency) shows over the photo, so the two blend
        Bitmap shown = photo.copy(Bitmap.Config.ARGB_8888, true);
        // The copy is mutable so a Canvas can draw on it; the preview is drawn at the origin
        // without scaling, so it lines up when it has the photo's size.
        new Canvas(shown).drawBitmap(bitmap, 0, 0, null);
        onBitmapReady(shown);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // a render that ends after the tool closed is dropped
        if (toolFragment != null) {
            // Keeps the latest render so that OK in onPanelButton can commit it.
            toolResult = bitmap;
            frameView.setImageBitmap(bitmap);
        }
    }

    /**
     * OK keeps what the filter panel shows; both buttons close the panel, which shows the photo again.
     */
    public void onPanelButton(int buttonId) {
        // Only the filter panel keeps a result here; for the sticker panel both buttons just
        // close.
        if (toolFragment instanceof FilterFragment) {
            // onButtonClick puts the beauty transparency back to opaque, so what shows is kept first
            Bitmap shown = toolResult;
            ((FilterFragment) toolFragment).onButtonClick(buttonId);
            // Cancel, or OK before any render has arrived, leaves photo unchanged; the copy gives
            // photo its own mutable bitmap, separate from the one the panel rendered.
            if (buttonId == R.id.button_lib_ok && shown != null) {
                setPhoto(shown.copy(Bitmap.Config.ARGB_8888, true));
            }
        }
        closeTool();
    }

    /**
     * A sticker from the panel: put over the middle of the photo, at 40% of the photo's view,
     * and selected.
     */
    @Override
    public void addSticker(BrushItem item, int stickerType) {
        Bitmap bitmap = BrushBitmapLoader.loadFromResource(this, item.resourceId, -1);
        // A sticker that fails to load stops here, before any view or icon is created.
        if (bitmap == null) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
            zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        StickerView sticker = new StickerView(this, bitmap, null, deleteIcon, zoomIcon, item.resourceId, item.path);
        sticker.setTextAndStickerSelectedListner(StickerManager.createSelectedListener(stickerLayer));
        stickerLayer.addView(sticker);
        // Makes the sticker's longer side 40% of the layer's shorter side, then centres it. For
        // example, a 1000×800 layer and a 500×250 bitmap give 0.4*800/500 = 0.64: a 320×160
        // sticker translated to (340, 320).
        float scale = 0.4f * Math.min(stickerLayer.getWidth(), stickerLayer.getHeight()) / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((stickerLayer.getWidth() - bitmap.getWidth() * scale) / 2f, (stickerLayer.getHeight() - bitmap.getHeight() * scale) / 2f);
        sticker.setMatix(matrix);
        // Selects the new sticker through a listener over the same layer, as tapping it would.
        StickerManager.createSelectedListener(stickerLayer).onSelected(sticker);
        // Closes the sticker panel and brings back the tool buttons.
        closeTool();
    }

    @Override
    public void onStickerDeleted(BrushItem item, int stickerType) {
    }

    public StickerView selectedSticker() {
        // The first selected StickerView in child order wins, and text stickers are skipped; on
        // null, the toast asks for a selection and callers simply return.
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            View child = stickerLayer.getChildAt(i);
            if (child instanceof StickerView && ((StickerView) child).isViewSelected()) {
                return (StickerView) child;
            }
        }
        Toast.makeText(this, R.string.select_sticker, Toast.LENGTH_SHORT).show();
        return null;
    }

    /** The photo as it shows under the stickers, at the sticker layer's size. */
    public Bitmap snapshot() {
        Bitmap bitmap = Bitmap.createBitmap(stickerLayer.getWidth(), stickerLayer.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn through frameView's image matrix, so pixels match what the view shows at the
        // layer's size; any area outside the photo stays transparent.
        new Canvas(bitmap).drawBitmap(photo, frameView.getImageMatrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    /**
     * Erasing the selected sticker over the photo; Save gives the sticker its erased bitmap.
     */
    public void openStickerEraser() {
        StickerView sticker = selectedSticker();
        if (sticker == null) {
            return;
        }
        FensaZoFragment fragment = FensaZoFragment.newInstance("eraser_sticker");
        // the eraser scales the sticker by the frame view's scale: while it is open the view shows
        // the snapshot, which is at the sticker layer's scale (1) and offset (0)
        Bitmap shown = snapshot();
        frameView.setImageBitmap(shown);
        fragment.setSourceBitmap(shown);
        fragment.setStickerView(sticker);
        fragment.setOffset(0, 0);
        fragment.setEditListener(new FensaZoFragment.EditListener() {
            @Override
            public void onEditDone(Bitmap bitmap) {
                // Only the sticker's bitmap is replaced; its matrix, and so its place on the
                // photo, is unchanged.
                sticker.setStickerSource(bitmap);
                closeTool();
            }

            @Override
            public void onFinish(boolean close) {
                closeTool();
            }
        });
        showTool(fragment);
    }

    /**
     * Echoes of the selected sticker; Save draws the sticker and its echoes into the photo in its
     * place.
     */
    public void openEcho() {
        StickerView sticker = selectedSticker();
        if (sticker == null) {
            return;
        }
        EchoFragment fragment = new EchoFragment();
        // The sticker's current matrix is passed so the echo screen starts with the sticker where
        // it shows now.
        fragment.setSource(photo, sticker.getStickerData().getMatrix(), sticker);
        fragment.setResultListener(new FensaZoFragment.EditListener() {
            @Override
            public void onEditDone(Bitmap echo) {
                // the echo is as wide and high as the photo's view in the echo screen
                Matrix toPhoto = new Matrix();
                // createFitMatrix maps the photo into an echo-sized box, and its inverse maps echo
                // pixels back onto full-resolution photo pixels; if it cannot be inverted,
                // Matrix.invert leaves toPhoto as the identity.
                ImageMatrix.createFitMatrix(photo, echo.getWidth(), echo.getHeight()).invert(toPhoto);
                Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(result).drawBitmap(echo, toPhoto, new Paint(Paint.FILTER_BITMAP_FLAG));
                // The sticker is now part of the photo's pixels, so it is removed from the layer;
                // otherwise photoWithStickers would draw it a second time.
                stickerLayer.removeView(sticker);
                // Qualified so it reaches the activity's onEditDone, which sets the photo and
                // closes the echo tool, rather than this listener's own method.
                FrameEditorActivity.this.onEditDone(result);
            }

            @Override
            public void onFinish(boolean close) {
                closeTool();
            }
        });
        showTool(fragment);
    }

    /** The photo with the stickers drawn into it where they show. */
    public Bitmap photoWithStickers() {
        // Works on a copy, so saving never changes photo itself.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix toPhoto = new Matrix();
        // Sticker matrices are in view coordinates, and the inverse image matrix turns them into
        // photo pixels. For example, a photo shown at half scale makes a 100 px sticker 200 px in
        // the saved image.
        frameView.getImageMatrix().invert(toPhoto);
        canvas.concat(toPhoto);
        for (int i = 0; i < stickerLayer.getChildCount(); i++) {
            if (stickerLayer.getChildAt(i) instanceof StickerView) {
                StickerView sticker = (StickerView) stickerLayer.getChildAt(i);
                // Child order is draw order, so later stickers cover earlier ones here just as on
                // screen.
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), sticker.getStickerData().getMatrix(), sticker.stickerPaint);
            } else if (stickerLayer.getChildAt(i) instanceof TextStickerView) {
                // save and restore keep each text's matrix from carrying over to the next child.
                canvas.save();
                canvas.concat(((TextStickerView) stickerLayer.getChildAt(i)).getTextData().getMatrix());
                BackPressHandler.drawText(canvas, ((TextStickerView) stickerLayer.getChildAt(i)).getTextData(), stickerLayer.getWidth());
                canvas.restore();
            }
        }
        return result;
    }

    /**
     * A tool's result becomes the photo.
     */
    public void setPhoto(Bitmap bitmap) {
        photo = bitmap;
        changed = true;
        frameView.setImageBitmap(bitmap);
    }

    public void openFensaZo(String mode) {
        // The mode string is passed as given; the tool's result comes back through this activity's
        // onEditDone and onFinish.
        FensaZoFragment fragment = FensaZoFragment.newInstance(mode);
        fragment.setSourceBitmap(photo);
        fragment.setEditListener(this);
        showTool(fragment);
    }

    @Override
    public void onEditDone(Bitmap bitmap) {
        // The photo must be set before closeTool, which resets frameView to photo, so the new
        // result is what shows.
        setPhoto(bitmap);
        closeTool();
    }

    @Override
    public void onFinish(boolean close) {
        closeTool();
    }

    public void openEffect() {
        EffectFragment fragment = EffectFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setListener(this);
        showTool(fragment);
    }

    /**
     * Erasing the effect: the edited picture over a faint original, where painting erases it.
     * Save gives the original where erased and the edited picture elsewhere, as the effect's
     * result.
     */
    public void openEraser(String tag, Bitmap original, Bitmap edited) {
        // The tag is used both as the fragment's mode and as its tag in the fragment manager.
        FensaZoFragment eraser = FensaZoFragment.newInstance(tag);
        eraser.setSourceBitmap(original);
        eraser.setMaskBitmap(edited);
        eraser.setEditListener(new FensaZoFragment.EditListener() {
            @Override
            public void onEditDone(Bitmap layer) {
                Bitmap result = original.copy(Bitmap.Config.ARGB_8888, true);
                // The destination Rect stretches the layer to the original's size whatever its own
                // size; for example, a 540×720 layer over a 1080×1440 original is doubled.
                new Canvas(result).drawBitmap(layer, null, new Rect(0, 0, result.getWidth(), result.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
                // The eraser is removed first; onEditDone then sets the photo and closes the
                // effect tool beneath it through closeTool.
                closeEraser();
                FrameEditorActivity.this.onEditDone(result);
            }

            @Override
            public void onFinish(boolean close) {
                closeEraser();
            }
        });
        eraserFragment = eraser;
        // add rather than replace keeps the effect tool in the container under the eraser, so
        // Cancel returns to it.
        getSupportFragmentManager().beginTransaction().add(R.id.frame_editor_fragment_container, eraser, tag).commit();
    }

    public void closeEraser() {
        getSupportFragmentManager().beginTransaction().remove(eraserFragment).commit();
        eraserFragment = null;
    }

    public void openPip() {
        PipFragment fragment = new PipFragment();
        fragment.setBitmaps(photo);
        fragment.setCallback(this);
        showTool(fragment);
    }

    public void openBrush() {
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onSave(Bitmap bitmap) {
                onEditDone(bitmap);
            }

            @Override
            public void onFinish() {
                closeTool();
            }
        });
        showTool(fragment);
    }

    public void openMotion() {
        MotionFragment fragment = MotionFragment.newInstance();
        fragment.setBitmap(photo);
        fragment.setActionListener(this);
        showTool(fragment);
    }

    @Override
    public void onApply(Bitmap bitmap) {
        onEditDone(bitmap);
    }

    @Override
    public void onClose(boolean forced) {
        closeTool();
    }

    /**
     * Slim or hair colour work on a copy of the photo in the app's pictures folder, which the slim
     * body screen removes once it has read it.
     */
    public void openSlimBody(boolean hairColor) {
        // The fixed file name means each slim or hair-colour launch overwrites the previous copy;
        // JPEG at quality 95 drops any transparency.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "slim_body.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SlimBodyActivity.class);
        intent.putExtra("path", file.getAbsolutePath());
        // The copy was written from the upright photo, so no turn is asked for.
        intent.putExtra("orientationImage", ExifInterface.ORIENTATION_NORMAL);
        intent.putExtra("HairColor", hairColor);
        // Started without a request code, so nothing comes back to this screen's photo from it.
        startActivity(intent);
    }

    public void save() {
        // Composited on the main thread because it reads view matrices and sizes; only the write
        // to storage runs in the background.
        Bitmap withStickers = photoWithStickers();
        new BackgroundTask<Void, Void, String>() {
            @Override
            public void onPreExecute() {
                loadingHelper.showLoading();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return ImageHelper.saveBitmap(withStickers, getString(R.string.directory));
            }

            @Override
            public void onPostExecute(String path) {
                loadingHelper.hideLoading();
                // A null or empty path counts as failure; changed stays true, so back still asks
                // before discarding.
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(FrameEditorActivity.this, R.string.error, Toast.LENGTH_LONG).show();
                    return;
                }
                changed = false;
                Intent intent = new Intent(FrameEditorActivity.this, SaveAndShareActivity.class);
                intent.putExtra("KEY_CHOOSE", path);
                startActivity(intent);
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // The order decides what one back press closes: the premium dialog, then the text tool or
        // an overlay, the eraser over an effect, the filter panel (treated as Cancel), any other
        // tool, then a discard prompt if there are unsaved changes.
        PremiumDialogFragment premium = DialogFinder.findDialog(this);
        if (premium != null && premium.isShowing()) {
            premium.dismissDialog();
        } else if (backPressHandler.consumeBackPress(this) || BackPressHandler.closeOverlay(stickerLayer)) {
            return;
        } else if (eraserFragment != null) {
            closeEraser();
        } else if (toolFragment instanceof FilterFragment) {
            // Goes through Cancel so the filter's onButtonClick still runs before the panel
            // closes.
            onPanelButton(R.id.button_lib_cancel);
        } else if (toolFragment != null) {
            closeTool();
        } else if (changed) {
            DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change),
                    getString(R.string.discard), true, true, (dialog, which) -> finish());
        } else {
            super.onBackPressed();
        }
    }
}
