/*
 * Drives the background picker. setup builds the pattern and colour swatch lists and wires their
 * taps to the Callback. showColors toggles which of the two containers is visible. onPickerStarted
 * and handleResult turn a picked photo into a decoded bitmap. The static current points at the
 * last panel set up, so the static handleBackPress can close its colour list; setup must run
 * before taps or back handling do anything. The pattern tiles are drawn in code once and cached in
 * tiles across repeated setup calls.
 */
package editor.common.panel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.util.TabStyler;
import collage.lib.core.base.data.color.ColorPalette;

/**
 * The collage background panel. Its pattern list (patternAdapter, shown by the activity) starts
 * with "colours", which swaps the pattern container for the colour container, and "none" (plain
 * white), followed by repeating pattern tiles; the colour list (the RecyclerView given) holds
 * plain colours. The user's own photo comes through the image picker (onPickerStarted, then
 * handleResult) and becomes image. Every choice is reported to the Callback.
 */
public class BottomPanel {

    public interface Callback {
        /** The photo background is dropped (before a colour or pattern is applied). */
        void onReset();

        /** A plain colour was chosen. */
        void onColorSelected(int color);

        /** Pattern tile index was chosen (-1: none, plain white). */
        void onPatternSelected(int index, Bitmap tile);

        /** The user's own photo was picked as background. */
        void onBackgroundChanged(Bitmap image);
    }

    /** The panel set up last, for the static back handling. */
    public static BottomPanel current;

    /**
     * setup replaces it, so decode and the back check always use the activity from the latest
     * setup.
     */
    public Activity activity;
    public Callback callback;
    public LinearLayout patternContainer;
    public LinearLayout colorContainer;
    public RecyclerView colorRecycler;
    public int bgColor;
    public int accentColor;
    /**
     * Null until setup runs, and rebuilt with fresh icons on every setup call.
     */
    public RecyclerView.Adapter patternAdapter;
    /**
     * Eight generated tiles, filled on the first setup only. Index i in this list is the index i
     * reported to onPatternSelected.
     */
    public List<Bitmap> tiles = new ArrayList<>();
    /** The picked photo, or null. */
    public Bitmap image;
    /** Whether the image picker was opened and its result is awaited. */
    public boolean picking;

    /**
     * Only stores the views and colours; nothing is built until setup.
     */
    public BottomPanel(Activity activity, Callback callback, LinearLayout patternContainer, LinearLayout colorContainer, RecyclerView colorRecycler, int bgColor, int accentColor) {
        this.activity = activity;
        this.callback = callback;
        this.patternContainer = patternContainer;
        this.colorContainer = colorContainer;
        this.colorRecycler = colorRecycler;
        this.bgColor = bgColor;
        this.accentColor = accentColor;
    }

    /** Builds the pattern list (patternAdapter) and fills the colour list, in the given colours. */
    public void setup(Activity activity, int bgColor, int accentColor) {
        this.activity = activity;
        this.bgColor = bgColor;
        this.accentColor = accentColor;
        // This makes the panel the target of the static handleBackPress; a later setup on another
        // panel takes its place.
        current = this;
        // Every tile kind is drawn on the same square, 48 dp converted to pixels.
        int size = TabStyler.dpToPx(activity, 48);
        // The guard keeps the cached tiles when setup runs again, so they are not redrawn and
        // existing indexes stay valid.
        if (tiles.isEmpty()) {
            for (int i = 0; i < 8; i++) {
                tiles.add(makeTile(i, size));
            }
        }
        List<Drawable> patternIcons = new ArrayList<>();
        // Icon 0, a rainbow gradient, is the entry that opens the colour list.
        GradientDrawable colours = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA});
        patternIcons.add(colours);
        // Icon 1, plain white, is the "none" entry.
        patternIcons.add(new ColorDrawable(Color.WHITE));
        for (Bitmap tile : tiles) {
            BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), tile);
            // REPEAT lets the drawable fill any bounds by tiling the bitmap instead of scaling it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            patternIcons.add(drawable);
        }
        // Adapter positions are offset by two: 0 opens the colours, 1 is none, and n ≥ 2 is tile n
        // - 2. For example, position 4 reports index 2 with a copy of tiles.get(2), while position
        // 1 reports -1 with a null tile.
        patternAdapter = new SwatchAdapter(patternIcons, position -> {
            if (position == 0) {
                showColors(true);
            } else {
                callback.onReset();
                // a copy: the collage recycles the tile it is given when the background changes
                Bitmap tile = position == 1 ? null : tiles.get(position - 2).copy(Bitmap.Config.ARGB_8888, false);
                callback.onPatternSelected(position == 1 ? -1 : position - 2, tile);
            }
        });
        List<Drawable> colorIcons = new ArrayList<>();
        for (int color : ColorPalette.colors) {
            colorIcons.add(new ColorDrawable(color));
        }
        // Without a colour RecyclerView, only the pattern list is built.
        if (colorRecycler != null) {
            // Positions index straight into ColorPalette.colors, in the same order the icons were
            // added.
            colorRecycler.setAdapter(new SwatchAdapter(colorIcons, position -> {
                callback.onReset();
                callback.onColorSelected(ColorPalette.colors[position]);
            }));
        }
    }

    /** Shows the colour list instead of the patterns (or back). */
    public void showColors(boolean show) {
        // Each container is null-checked on its own. The hidden one becomes INVISIBLE, so it keeps
        // its layout space and the two can overlap in place.
        if (colorContainer != null) {
            colorContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
        if (patternContainer != null) {
            patternContainer.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /** Called as the image picker is started: its result (handleResult) is awaited. */
    public void onPickerStarted() {
        picking = true;
    }

    /**
     * The image picker's result: the picked photo, decoded at most screen sized, becomes image
     * and the background.
     */
    public void handleResult(int resultCode, Intent data) {
        // The flag is cleared first, so it turns false even for a cancelled or empty result.
        picking = false;
        // A cancel, a null Intent or an Intent without a Uri leaves image and the background as
        // they were.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap picked = decode(data.getData());
        // When decoding yields null, the previous image stays and no callback fires.
        if (picked != null) {
            image = picked;
            callback.onBackgroundChanged(image);
        }
    }

    public Bitmap decode(Uri uri) {
        // Passes the longer screen side as the bound, so the same limit applies in either
        // orientation; for example, a 1080x2400 screen gives 2400.
        int max = Math.max(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        return TabStyler.decodeUri(activity, uri, max);
    }

    /**
     * Back closes the colour list of the last panel set up, if it shows (true), else does
     * nothing (false).
     */
    public static boolean handleBackPress(Activity activity) {
        BottomPanel panel = current;
        // The activity check stops a panel left over from an older activity from reacting. Only a
        // colour container that is actually VISIBLE is closed.
        if (panel != null && panel.activity == activity && panel.colorContainer != null && panel.colorContainer.getVisibility() == View.VISIBLE) {
            panel.showColors(false);
            return true;
        }
        return false;
    }

    /** Pattern tile number kind: checks, dots, stripes, grids and diamonds in soft colours. */
    public static Bitmap makeTile(int kind, int size) {
        // back and fore are indexed by kind, so kind must be 0..7. The shape comes from kind % 4,
        // so kinds 0 and 4, for instance, share a shape in different colours.
        int[] back = {0xFFFCE4EC, 0xFFE3F2FD, 0xFFFFF8E1, 0xFFE8F5E9, 0xFFF3E5F5, 0xFFFFFFFF, 0xFF263238, 0xFFFFEBEE};
        int[] fore = {0xFFF48FB1, 0xFF64B5F6, 0xFFFFB300, 0xFF66BB6A, 0xFFAB47BC, 0xFF9E9E9E, 0xFF80CBC4, 0xFFE57373};
        Bitmap tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(back[kind]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fore[kind]);
        float h = size / 2f;
        // Case 0 fills two opposite quarters (a checkerboard when repeated). Case 1 puts two dots
        // on the quarter diagonal; with size 96 they have radius 12 at (24,24) and (72,72). Case 2
        // draws diagonal stripes, and the default case draws a centred cross that repeats as a
        // grid.
        switch (kind % 4) {
            case 0:
                canvas.drawRect(0, 0, h, h, paint);
                canvas.drawRect(h, h, size, size, paint);
                break;
            case 1:
                canvas.drawCircle(h / 2, h / 2, size / 8f, paint);
                canvas.drawCircle(h * 1.5f, h * 1.5f, size / 8f, paint);
                break;
            case 2:
                paint.setStrokeWidth(size / 6f);
                // The outer two lines start beyond the tile, so their visible ends continue the
                // stripes of neighbouring tiles and the stripes meet across tile edges.
                canvas.drawLine(-h, h, h, -h, paint);
                canvas.drawLine(0, size, size, 0, paint);
                canvas.drawLine(h, size + h, size + h, h, paint);
                break;
            default:
                // The stroke never falls below 1 px, even on very small tiles.
                paint.setStrokeWidth(Math.max(1, size / 16f));
                canvas.drawLine(h, 0, h, size, paint);
                canvas.drawLine(0, h, size, h, paint);
                break;
        }
        return tile;
    }

    /** A row of square swatches; a tap reports its position. */
    public static class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.Holder> {

        public interface OnSwatchClick {
            void onClick(int position);
        }

        public List<Drawable> swatches;
        public OnSwatchClick listener;

        public SwatchAdapter(List<Drawable> swatches, OnSwatchClick listener) {
            this.swatches = swatches;
            this.listener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            int size = TabStyler.dpToPx(parent.getContext(), 44);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            int margin = TabStyler.dpToPx(parent.getContext(), 4);
            params.setMargins(margin, margin, margin, margin);
            view.setLayoutParams(params);
            // FIT_XY stretches each drawable over the whole 44 dp square.
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            ((ImageView) holder.itemView).setImageDrawable(swatches.get(position));
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time, not captured at bind, so it stays correct
                // after items shift. NO_POSITION, as during a removal, is ignored.
                int clicked = holder.getAdapterPosition();
                if (clicked != RecyclerView.NO_POSITION) {
                    listener.onClick(clicked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return swatches.size();
        }

        public static class Holder extends RecyclerView.ViewHolder {
            public Holder(View itemView) {
                super(itemView);
            }
        }
    }
}
