/*
 * Supplies preview pages for a pager. Each page shows one material's name, a three-column
 * thumbnail grid, an action label chosen from its download status and price, and close and action
 * targets that are forwarded to PreviewListener. PreviewLoadTask builds the thumbnail entries off
 * the main thread from the material's count, prefix and extension, then hands them to the page's
 * grid adapter. The cell size is fixed in the constructor from MaterialManager.previewGridWidth.
 * While that width is still zero, each new page's grid records its measured width there for later
 * adapters and for MaterialDownloadedFragment.
 */
package app.material.download;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import app.core.material.model.BrushItem;
import app.tabs.BrushAdapter;
import app.core.util.MaterialManager;
import app.core.util.TabStyler;
import app.core.view.decoration.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;

public class PreviewPagerAdapter extends PagerAdapter {

    public final Context context;
    public List<BrushItem> stickers;
    public PreviewListener listener;
    /**
     * Used as the label for free, not-yet-downloaded materials when useDownloadLabel is false.
     */
    public String downloadText;
    public boolean useDownloadLabel;
    /**
     * Cells are square: itemHeight is copied from itemWidth.
     */
    public float itemWidth, itemHeight;

    public interface PreviewListener {
        void onStickerClick(View view, BrushItem sticker, int position);

        void onClose(View view);
    }

    public PreviewPagerAdapter(Context context, List<BrushItem> stickers, String downloadText, boolean useDownloadLabel) {
        this.context = context;
        this.stickers = stickers;
        this.downloadText = downloadText;
        this.useDownloadLabel = useDownloadLabel;
        if (MaterialManager.previewGridWidth == 0) {
            // With no measured grid width, for example a 1080 px screen, 16 px padding, 600 px
            // thumbnail and 10 px divider: min(1016, 568) = 568, then (568 − 40) / 3 = 176.
            itemWidth = (Math.min(context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 4), context.getResources().getDimension(R.dimen.preview_thumbnail_width) - (context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2)) - (context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4)) / 3;
        } else {
            // With a measured grid width of 900 and the same dimensions: (900 − 32 − 40) / 3 =
            // 276.
            itemWidth = (MaterialManager.previewGridWidth - (context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2)
                    - (context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4)) / 3;
        }
        itemHeight = itemWidth;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        if (stickers == null)
            return 0;
        return stickers.size();
    }

    // POSITION_NONE: pages are always recreated on data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_thumb_preview, container, false);
        // The tag identifies the page by its position.
        pageView.setTag("preview" + position);

        if (stickers != null && position < stickers.size()) {
            final BrushItem sticker = stickers.get(position);
            // Starts empty; the load task later passes the built list to the adapter's setItems.
            final List<BrushItem> stickers = new ArrayList<>();
            // type 2 = frame options
            boolean isFrameOptions = (sticker.getType() == 2);
            // Frame-option pages use the frame layout and keep the adapter's own cell sizes,
            // because the sizes below are only set for other types.
            BrushAdapter adapter = new StickerThumbAdapter(stickers, context, isFrameOptions ? R.layout.item_thumb_frame_preview : R.layout.item_thumb_preview);
            adapter.setSelectable(false);
            adapter.setClickEnabled(false);
            adapter.setPreviewMode(true);
            // Custom colour is turned off only when a shop config exists and its sticker colour is
            // empty; with no config, or a config with a colour, it is on.
            if (MaterialManager.shopConfig == null || !TextUtils.isEmpty(MaterialManager.shopConfig.getStickerColor())) {
                adapter.setUseCustomColor(true);
            } else {
                adapter.setUseCustomColor(false);
            }
            if (!isFrameOptions) {
                adapter.setItemWidth(itemWidth);
                adapter.setItemHeight(itemHeight);
            }

            // The thread-pool executor lets tasks for several pages run in parallel instead of
            // queuing on AsyncTask's default serial executor.
            new PreviewLoadTask(sticker, isFrameOptions, context, adapter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            final RecyclerView thumbGrid = pageView.findViewById(R.id.rcv_preview_sticker_thumb);
            thumbGrid.setHasFixedSize(true);
            // The spacing decoration's span count of 3 matches the grid's three columns.
            thumbGrid.addItemDecoration(new GridSpaceDecoration(3, TabStyler.dpToPx(context, 10), true));
            thumbGrid.setLayoutManager(new GridLayoutManager(context, 3));
            thumbGrid.setAdapter(adapter);
            // The background is only applied to non-empty values other than "0" that start with
            // "#".
            if (!(sticker.getBackgroundColor() == null || sticker.getBackgroundColor().equals("") || sticker.getBackgroundColor().equals("0") || !sticker.getBackgroundColor().startsWith("#"))) {
                thumbGrid.setBackgroundColor(Color.parseColor(sticker.getBackgroundColor()));
            }
            if (MaterialManager.previewGridWidth == 0) {
                // Remember the measured grid width for later size calculations
                thumbGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    @SuppressWarnings("deprecation")
                    public void onGlobalLayout() {
                        // The listener removes itself on its first callback, so the width is
                        // recorded only once per page; older platforms only have the deprecated
                        // removal method.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            thumbGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            thumbGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        MaterialManager.previewGridWidth = thumbGrid.getWidth();
                    }
                });
            }
            ((TextView) pageView.findViewById(R.id.txt_preview_sticker_title)).setText(sticker.getName());
            TextView txtDownload = pageView.findViewById(R.id.txt_preview_download);
            // status 1 = not downloaded
            if (sticker.getDownloadStatus() == 1) {
                // Free items show downloadText, or the standard download string when
                // useDownloadLabel is true. Paid items ask the user to watch a video. Any status
                // other than 1 shows the use label.
                if (sticker.isFree()) {
                    if (!useDownloadLabel) {
                        txtDownload.setText(downloadText);
                    } else {
                        txtDownload.setText(context.getString(R.string.download));
                    }
                } else {
                    txtDownload.setText(context.getString(R.string.download_watch_video));
                }
            } else {
                txtDownload.setText(context.getString(R.string.use));
            }

            pageView.findViewById(R.id.rtl_preview_sticker_close).setOnClickListener(v -> {
                // The listener is read at click time, so a listener set after pages are built
                // still receives clicks; with no listener, clicks are ignored.
                if (getListener(PreviewPagerAdapter.this) != null) {
                    getListener(PreviewPagerAdapter.this).onClose(v);
                }
            });

            pageView.findViewById(R.id.ll_full_screen_navigation_bar).setOnClickListener(v -> {
                if (getListener(PreviewPagerAdapter.this) != null) {
                    getListener(PreviewPagerAdapter.this).onStickerClick(v, sticker, position);
                }
            });

            container.addView(pageView);
        }
        return pageView;
    }

    /**
     * Item names run from 1 to maxItems. For example, maxItems 3 with prefix "s" and postfix "png"
     * gives s1.png, s2.png and s3.png. Zero or a negative count gives an empty list, and every
     * item shares the same topic list reference.
     */
    public final List<BrushItem> createStickerList(int maxItems, String folderPath, String prefix, String postfix, int productType, List<String> topic) {
        List<BrushItem> items = new ArrayList<>();
        int i = 0;
        while (i < maxItems) {
            i++;
            BrushItem sticker = new BrushItem(prefix + i + "." + postfix, "", folderPath, "", 0);
            sticker.setType(productType);
            sticker.setTopics(topic);
            items.add(sticker);
        }
        return items;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view that instantiateItem returned, cast to its root layout type.
        container.removeView((RelativeLayout) object);
    }

    private PreviewListener getListener(PreviewPagerAdapter previewPagerAdapter) {
        return previewPagerAdapter.listener;
    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }

    public void setUseDownloadLabel(boolean useDownloadLabel) {
        this.useDownloadLabel = useDownloadLabel;
    }

    @Override
    public boolean isViewFromObject(View v, Object object) {
        // The object returned by instantiateItem is the page view itself, so an identity
        // comparison is enough.
        return v == ((RelativeLayout) object);
    }

    /**
     * Builds one page's thumbnail entries in the background and delivers them to that page's grid
     * adapter.
     */
    public class PreviewLoadTask extends AsyncTask<String, Void, List<BrushItem>> {

        public BrushAdapter adapter;
        public BrushItem sticker;


        public PreviewLoadTask(BrushItem sticker, boolean isFrameOptions, Context context, BrushAdapter adapter) {
            this.sticker = sticker;
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public List<BrushItem> doInBackground(String... params) {
            // The material's name is passed as the folder path for every generated entry.
            List<BrushItem> stickers = createStickerList(sticker.getCount(), sticker.getName(), sticker.getPrefix(), sticker.getExtension(), sticker.getType(), sticker.getTopics());
            return stickers;
        }

        @Override
        public void onPostExecute(List<BrushItem> stickers) {
            // Runs on the main thread, replacing the grid's empty list and redrawing it.
            adapter.setItems(stickers);
            adapter.notifyDataSetChanged();
        }
    }

}
