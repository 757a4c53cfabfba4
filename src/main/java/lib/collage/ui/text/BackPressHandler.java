/*
 * Coordinates a TextEditorFragment with a container of TextStickerViews. openEditor closes any
 * previous editor and commits the new one synchronously. Its confirm listener either updates the
 * sticker in editing or adds a new one, then closes the editor. save and restore carry the texts
 * and the edited index through a Bundle, and the restore overloads give a fragment brought back by
 * the fragment manager a listener on this handler. The static lines, textBounds and drawText share
 * one layout rule, so hit testing, the selection frame and drawing agree.
 */
package lib.collage.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.filter.TextEditorFragment;
import app.main.canvas.text.TextItem;
import design.app.text.view.TextStickerView;

/**
 * Runs the text editor over a sticker container: opens it for a new text or for a tapped text
 * sticker, puts the confirmed text into the container, closes the editor on back, keeps the
 * texts over a restart, and draws a text item for export.
 */
public class BackPressHandler {

    public static final String FRAGMENT_TAG = "TextEditorFragment";
    public static final String KEY_TEXTS = "text_stickers";
    public static final String KEY_EDITING = "text_editing_index";

    public FrameLayout stickerContainer;
    public int containerId;
    /** The text sticker being edited, or null for a new text. */
    public TextStickerView editing;

    /** Opens the editor for a new text. */
    public void attach(FragmentActivity activity, FrameLayout stickerContainer, int containerId) {
        this.stickerContainer = stickerContainer;
        this.containerId = containerId;
        openEditor(activity, null);
    }

    public void openEditor(FragmentActivity activity, TextStickerView view) {
        // Closing first keeps at most one editor under FRAGMENT_TAG, so a lookup by tag always
        // finds the current one.
        closeEditor(activity);
        editing = view;
        Bundle arguments = new Bundle();
        if (view != null) {
            // getTextData first writes the sticker's dragged position into the item, so the editor
            // receives the text where it is now.
            arguments.putSerializable("text_data", view.getTextData());
        }
        TextEditorFragment fragment = new TextEditorFragment();
        fragment.setArguments(arguments);
        fragment.setTextConfirmListener(item -> onTextConfirmed(activity, item));
        // commitNow makes the fragment findable by tag as soon as this returns, which closeEditor
        // and restore rely on.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, FRAGMENT_TAG).commitNow();
    }

    public void onTextConfirmed(FragmentActivity activity, TextItem item) {
        // The parent check adds a new sticker instead when the edited one is no longer in this
        // container.
        if (editing != null && editing.getParent() == stickerContainer) {
            editing.setTextItem(item);
        } else {
            stickerContainer.addView(newTextView(activity, item));
        }
        // Cleared before closing, so a later openEditor or save does not see the finished edit.
        editing = null;
        closeEditor(activity);
    }

    public TextStickerView newTextView(FragmentActivity activity, TextItem item) {
        TextStickerView view = new TextStickerView(activity, item);
        // Every sticker made here reopens the editor on tap, editing that same sticker.
        view.setEditListener(tapped -> openEditor(activity, tapped));
        return view;
    }

    /** Closes the editor when it is open; true if it was. */
    public boolean closeEditor(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        return true;
    }

    /** Back closes the open editor, leaving the texts as they were. */
    public boolean consumeBackPress(FragmentActivity activity) {
        // Clearing editing means back abandons the edit, and the sticker keeps its old text.
        editing = null;
        return closeEditor(activity);
    }

    public boolean handleBackPress(FragmentActivity activity) {
        return consumeBackPress(activity);
    }

    /** Back clears a selected text sticker of the container; true if there was one. */
    public static boolean closeOverlay(FrameLayout container) {
        boolean closed = false;
        // Every child is scanned, so all selected text stickers are cleared, not just the first.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextStickerView && ((TextStickerView) child).isViewSelected()) {
                ((TextStickerView) child).setViewSelected(false);
                closed = true;
            }
        }
        return closed;
    }

    /** Keeps the container's texts, and which one is being edited, under key (or KEY_TEXTS). */
    public void save(Bundle outState, FrameLayout container, String key) {
        ArrayList<TextItem> items = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TextStickerView) {
                TextStickerView view = (TextStickerView) container.getChildAt(i);
                // The stored index counts text stickers only (items.size()), not all children,
                // matching how restore counts them.
                if (view == editing) {
                    outState.putInt(KEY_EDITING, items.size());
                }
                items.add(view.getTextData());
            }
        }
        // KEY_EDITING is written only when the edited sticker is found. The key argument changes
        // the list key only, never KEY_EDITING.
        outState.putSerializable(key != null ? key : KEY_TEXTS, items);
    }

    /** Puts the saved texts back into the container, then joins a reopened editor to it. */
    @SuppressWarnings("unchecked")
    public void restore(FragmentActivity activity, Bundle savedInstanceState, FrameLayout container, int containerId, String key) {
        List<TextItem> items = (List<TextItem>) savedInstanceState.getSerializable(key != null ? key : KEY_TEXTS);
        // Gives -1 when no edit was saved, so no index matches.
        int editingIndex = savedInstanceState.getInt(KEY_EDITING, -1);
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                // Only items with a saved font path get setFont again; the others keep whatever
                // font their paint holds.
                if (items.get(i).getFontPath() != null) {
                    items.get(i).setFont(items.get(i).getFontPath(), activity);
                }
                TextStickerView view = newTextView(activity, items.get(i));
                container.addView(view);
                if (i == editingIndex) {
                    editing = view;
                }
            }
        }
        // Runs after the views exist, so a rejoined editor's confirm can update the restored
        // editing view.
        restore(activity, container, containerId);
    }

    /** Joins an editor that the fragment manager brought back to this container. */
    public void restore(FragmentActivity activity, FrameLayout container, int containerId) {
        stickerContainer = container;
        this.containerId = containerId;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        // instanceof also handles null, when no editor is open.
        if (fragment instanceof TextEditorFragment) {
            ((TextEditorFragment) fragment).setTextConfirmListener(item -> onTextConfirmed(activity, item));
        }
    }

    /** The lines of the text, each paragraph broken to fit width when width is positive. */
    public static List<String> lines(TextItem item, int width) {
        List<String> lines = new ArrayList<>();
        // The limit -1 keeps trailing empty strings, so "a\n" gives two lines, the second one
        // empty.
        for (String paragraph : item.text.split("\n", -1)) {
            String rest = paragraph;
            // Breaks only while the rest is too wide. A width of 0 or less turns wrapping off, so
            // each paragraph is one line.
            while (width > 0 && item.paint.measureText(rest) > width) {
                // max(1, ...) forces progress when not even one character fits, so the loop always
                // ends.
                int count = Math.max(1, item.paint.breakText(rest, true, width, null));
                lines.add(rest.substring(0, count));
                rest = rest.substring(count);
            }
            lines.add(rest);
        }
        return lines;
    }

    /** Where the text and its background fall: its first baseline at (x, y). */
    public static RectF textBounds(TextItem item, int width) {
        List<String> lines = lines(item, width);
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, item.paint.measureText(line));
        }
        Paint.FontMetrics metrics = item.paint.getFontMetrics();
        float pad = item.paint.getTextSize() / 4;
        // The box runs from the first baseline's ascent (negative) to the last line's descent,
        // with pad on every side. For example, textSize 40 gives pad 10, three lines add two font
        // spacings below the first baseline, and the left edge is always at item.x minus the pad.
        return new RectF(item.x - pad, item.y + metrics.ascent - pad, item.x + textWidth + pad,
                item.y + (lines.size() - 1) * item.paint.getFontSpacing() + metrics.descent + pad);
    }

    /** Draws the background, then each line aligned as the paint says. */
    public static void drawText(Canvas canvas, TextItem item, int width) {
        RectF bounds = textBounds(item, width);
        Paint background = new Paint();
        background.setColor(item.getBackgroundColor());
        canvas.drawRect(bounds, background);
        float pad = item.paint.getTextSize() / 4;
        float left = bounds.left + pad, right = bounds.right - pad;
        // Lines are placed inside the box by the paint's alignment: CENTER draws from the inner
        // box's middle and RIGHT from its right edge, so lines shorter than the widest one shift
        // accordingly.
        float x = item.paint.getTextAlign() == Paint.Align.CENTER ? (left + right) / 2
                : item.paint.getTextAlign() == Paint.Align.RIGHT ? right : left;
        float y = item.y;
        // lines is recomputed here and gives the same result as in textBounds for the same item
        // and width.
        for (String line : lines(item, width)) {
            canvas.drawText(line, x, y, item.paint);
            y += item.paint.getFontSpacing();
        }
    }
}
