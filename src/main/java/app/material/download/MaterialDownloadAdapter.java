/*
 * Backs a RecyclerView list of materials in two modes. The four-argument constructor shows the
 * list it is given, with a size label and a remove button on each row. Removing a row deletes the
 * material's files, rebuilds the rows from MaterialManager's downloaded items and broadcasts the
 * name. The shop constructor instead keeps the full sorted list in filteredItems and fills items a
 * page at a time through showPage, splicing in ad rows from adItems at adOffsets. In both modes
 * filteredItems is the source and items is what the rows show; category filters, text search and
 * resetFilter rebuild items from it, and each rebuild ends with notifyDataSetChanged and
 * notifyEmptyState.
 */
package app.material.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ads.ShopMaterial;
import app.common.ShopConfig;
import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.core.util.TabStyler;
import app.dialog.DialogHelper;
import app.util.ActionBarHelper;
import app.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;

/**
 * Filterable exposes the text search through getFilter; the category filter runs separately
 * through filterByNames.
 */
public class MaterialDownloadAdapter extends RecyclerView.Adapter<MaterialDownloadAdapter.MaterialViewHolder> implements Filterable {

    /**
     * Only the four-argument constructor sets this; the shop constructor passes null, so shop rows
     * report taps through itemClickListener instead.
     */
    public ItemListener itemListener;
    /**
     * The rows on screen. It is sometimes refilled in place (showPage, FilterTask, resetFilter)
     * and sometimes replaced by a new list (publishResults, reloadItems), so a reference taken
     * earlier can stop matching the rows.
     */
    public List<BrushItem> items;
    /**
     * 100 dp in pixels, for example 300 at density 3; used for both sides of the square thumbnail.
     */
    public int thumbSize;
    public Context context;
    /**
     * The source list that paging and every filter read. The shop constructor fills it,
     * reloadItems replaces it, and filtering never changes it.
     */
    public List<BrushItem> filteredItems;

    /**
     * Active category names; empty means no category filter. A non-empty list makes canLoadMore
     * false.
     */
    public ArrayList<String> filterNames;

    /** The shop list: its rows come a page at a time, with ad rows between them. */
    public boolean shopMode;
    /**
     * Set only by the shop constructor and null otherwise, which is why showPage checks it.
     */
    public ProgressBar loadingBar;
    public ItemClickListener itemClickListener;
    public EmptyStateListener emptyStateListener;
    public ViewReadyListener viewReadyListener;
    /**
     * In shop mode, the number of source items, ads excluded, that the current page holds.
     */
    public int loadedCount;
    public int adCount;
    /**
     * adItems and adOffsets are parallel lists: adOffsets.get(i) is the row of adItems.get(i).
     * Both only grow.
     */
    public List<BrushItem> adItems = new ArrayList<>();
    public List<Integer> adOffsets = new ArrayList<>();

    /**
     * The shop list of sortedItems, showing the first page; items is the caller's full list.
     */
    public MaterialDownloadAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, ActionBarHelper helper, FragmentActivity activity,
                                   List<BrushItem> sortedItems, List<BrushItem> items, Context context, ItemClickListener itemClickListener) {
        // Delegating with a fresh empty list gives this adapter a list of its own, which showPage
        // may clear. It also leaves itemListener null.
        this(context, new ArrayList<>(), helper, null);
        this.shopMode = true;
        this.loadingBar = loadingBar;
        this.itemClickListener = itemClickListener;
        // filteredItems must be filled before showPage, because showPage takes its page from it.
        this.filteredItems.addAll(sortedItems);
        showPage(getPageSize());
    }

    /** Shows the first count items of the full list, with the ad rows at their offsets. */
    public void showPage(int count) {
        // Clamped to the source size: a page size of 10 with only 7 sources gives loadedCount 7.
        loadedCount = Math.min(count, filteredItems.size());
        items.clear();
        items.addAll(filteredItems.subList(0, loadedCount));
        for (int i = 0; i < adItems.size(); i++) {
            // Offsets are positions in the growing list and are applied in list order, so each
            // insert shifts later rows. With 10 items and offsets 3 and 8, the ads end up at rows
            // 3 and 8 of a 12-row list. An offset above the current size, such as 15 here, is
            // skipped on this call and tried again on the next.
            if (adOffsets.get(i) <= items.size()) {
                items.add(adOffsets.get(i), adItems.get(i));
            }
        }
        // The page is in place, so the spinner shown by showLoadingMore is hidden.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
        notifyEmptyState();
    }

    public void setEmptyStateListener(EmptyStateListener listener) {
        this.emptyStateListener = listener;
        notifyEmptyState();
    }

    public void setViewReadyListener(ViewReadyListener listener) {
        this.viewReadyListener = listener;
    }

    public int getPageSize() {
        return ShopConfig.getPageSize();
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    /** More pages wait while the paged list shows (no topic or search filter on it). */
    public boolean canLoadMore() {
        // Example: 30 sources, page size 10 and one ad shown gives 11 rows, which equals 10 + 1,
        // and 10 < 30, so it returns true. Once all 30 are loaded, or a filter has replaced the
        // rows, it returns false.
        return filterNames.isEmpty() && items.size() == loadedCount + adsShown() && loadedCount < filteredItems.size();
    }

    public int adsShown() {
        // This counts ad rows by type rather than using adItems.size(), because an ad whose offset
        // lies past the page is not in items.
        int shown = 0;
        for (BrushItem item : items) {
            if (item instanceof ShopMaterial) {
                shown++;
            }
        }
        return shown;
    }

    public void showLoadingMore() {
        // loadingBar is set only in shop mode. The next showPage hides it again.
        loadingBar.setVisibility(View.VISIBLE);
    }

    public void loadMore(int count) {
        // count is the new total number of source items to show, not an increment; showPage takes
        // the first count of them.
        showPage(count);
    }

    public void setAdCount(int count) {
        this.adCount = count;
    }

    public void insertAds(List<BrushItem> ads, List<Integer> offsets) {
        // ads and offsets must have the same length, because showPage reads adOffsets.get(i) for
        // every ad index. The lists are appended, so earlier ads stay.
        adItems.addAll(ads);
        adOffsets.addAll(offsets);
        // Rebuilds the same page so the new ads appear without changing loadedCount.
        showPage(loadedCount);
    }

    /** No network ad came: the first ad slot shows the app's own ad. */
    public void onAdsFailed() {
        // This does nothing once any ad is stored, so repeated failures add at most one own ad.
        // The row gets type 4 from getItemViewType's instanceof test.
        if (adItems.isEmpty()) {
            BrushItem ownAd = new ShopMaterial(null);
            ownAd.setViewType(4);
            insertAds(Collections.singletonList(ownAd), Collections.singletonList(ShopConfig.getFirstAdPosition()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 selects the ad layout in onCreateViewHolder; every other item uses type 0.
        return items.get(position) instanceof ShopMaterial ? 4 : 0;
    }

    public MaterialDownloadAdapter(Context context, List<BrushItem> items, ActionBarHelper helper, ItemListener itemListener) {
        this.context = context;
        // The caller's list is kept by reference, so the in-place refills modify it. filteredItems
        // is a copy taken at this moment.
        this.items = items;
        this.filteredItems = new ArrayList<>();
        this.filteredItems.addAll(items);
        this.itemListener = itemListener;
        // Converted once here so binding does not convert it again for every row.
        this.thumbSize = DisplayUtils.dpToPx(context, 100.0F);
        this.filterNames = new ArrayList<>();
    }

    @Override
    public MaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad rows inflate item_shop_ad; all other rows inflate item_material_downloaded.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 4 ? R.layout.item_shop_ad : R.layout.item_material_downloaded, parent, false);
        return new MaterialViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // With no list the adapter reports zero rows rather than failing.
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Gives status 1 to the first downloaded material whose name matches, ignoring case. It then
     * deletes the .dat file beside the material's directory and the directory, rebuilds
     * both lists and broadcasts the name.
     */
    public final void deleteItem(BrushItem brushItem) {
        List<BrushItem> list = MaterialManager.materialData.getItems();
        String name = brushItem.getName();
        // The break means only the first match is changed, even when several downloaded materials
        // share the name.
        for (BrushItem item : list) {
            if (item.getDownloadStatus() == 2 && item.getName().equalsIgnoreCase(name)) {
                item.setStatus(1);
                break;
            }
        }

        String packageNameZip = brushItem.getPackageName();
        // The path is built exactly as in getFileSize, so both locate the same .io file.
        File file = TabStyler.getFile(name + ".io", context, packageNameZip + name, "");
        TabStyler.createDirectory(file.getParent());
        // The .dat path is the directory's path with ".dat" appended, so that file sits beside the
        // directory, not inside it.
        File file2 = new File(file.getParent() + ".dat");
        if (file2.exists()) {
            file2.delete();
        }
        // Files are deleted first because File.delete removes a directory only when it is empty. A
        // subdirectory that has contents stays, and then so does its parent.
        for (File packFile : file.getParentFile().listFiles()) {
            packFile.delete();
        }
        file.getParentFile().delete();

        // Rebuilds both lists from the downloaded items and reapplies any active category filter.
        reloadItems();

        sendRemoveBroadcast(brushItem.getName());
    }

    @Override
    public void onBindViewHolder(MaterialDownloadAdapter.MaterialViewHolder holder, final int position) {
        final BrushItem item = this.items.get(position);
        // Ad rows pass their view to viewReadyListener to be filled. Binding stops here, before
        // the material views, which are never read for ads.
        if (item instanceof ShopMaterial) {
            if (viewReadyListener != null) {
                viewReadyListener.onViewReady(holder.itemView);
            }
            return;
        }
        holder.titleView.setText(item.getName());
        // Shop rows hide the size and the remove button, so shop items cannot be deleted from this
        // list.
        holder.sizeView.setVisibility(shopMode ? View.GONE : View.VISIBLE);
        holder.removeButton.setVisibility(shopMode ? View.GONE : View.VISIBLE);

        holder.sizeView.setText(getFileSize(item));

        // Use the downloaded thumbnail when present, otherwise load the remote icon
        File file = new File(item.getLocalPath());
        RequestCreator request;
        // A local file is cropped to a square. The remote icon is only resized, which scales it to
        // exactly thumbSize by thumbSize.
        if (file.exists()) {
            request = Picasso.get().load(Uri.fromFile(file));
            request.resize(thumbSize, thumbSize);
            request.centerCrop();
        } else {
            request = Picasso.get().load(item.getIconUrl());
            request.resize(thumbSize, thumbSize);
        }
        request.into(holder.imageView);

        // Example: count 3 and category "Sticker" give "3 Stickers". Counts of 1 and 0 give "1
        // Sticker" and "0 Sticker".
        if(item.getCount() > 1) {
            holder.subtitleView.setText(String.format("%d %ss", item.getCount(), item.getCategory()));
        } else {
            holder.subtitleView.setText(String.format("%d %s", item.getCount(), item.getCategory()));
        }


        // position is the one captured at bind time. Both listeners fire when set, itemListener
        // first, and itemClickListener also receives the current rows.
        holder.itemView.setOnClickListener(v -> {
            if (MaterialDownloadAdapter.this.itemListener != null) {
                MaterialDownloadAdapter.this.itemListener.onItemClick(item, item.getName(), position);
            }
            if (MaterialDownloadAdapter.this.itemClickListener != null) {
                MaterialDownloadAdapter.this.itemClickListener.onItemClick(item, items, position);
            }

        });

        holder.removeButton.setOnClickListener(v -> {
            // deleteItem runs from the dialog's callback, not on the tap itself.
            DialogHelper.showConfirmDialog(context, null, context.getString(R.string.are_you_sure), context.getString(R.string.ok), true, true, (dialog, which) -> {
                deleteItem(item);
            });
        });
    }

    /**
     * Refills items from the full copy: the matches are collected in the background and replace
     * items on the main thread, where the rows and empty state refresh. An item whose category
     * matches several entries in names, ignoring case, is added once per match.
     */
    public void filterByNames(ArrayList<String> names) {
        if (this.items == null) return;
        if (this.filteredItems == null) return;
        // names is kept by reference. Passing an empty list makes FilterTask find no matches and
        // empties the rows; resetFilter instead restores them.
        this.filterNames = names;

        // Each call starts a new task.
        FilterTask mTask = new FilterTask(names);
        mTask.execute();
    }

    public final String getFileSize(BrushItem item) {
        String name = item.getName();
        String packageNameZip = item.getPackageName();
        File file = TabStyler.getFile(name + ".io", context, packageNameZip + name, "");
        // File.length returns 0 for a missing file, which shows as a zero size such as "0 B".
        return Formatter.formatShortFileSize(context, file.length());
    }

    public final void sendRemoveBroadcast(String materialName) {
        Intent intent = new Intent("remove-material-broadcastintent");
        intent.setAction("remove-material-broadcastintent");
        intent.putExtra("packageNameSticker", materialName);
        if (context != null) {
            // LocalBroadcastManager delivers only inside this app process. Receivers read the name
            // under the key "packageNameSticker".
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the main thread.
        // Each getFilter call makes a new Filter.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String filterString = constraint.toString();
                List<BrushItem> filterList = new ArrayList<>();
                if (filterString.isEmpty()){
                    // With an empty query and active categories, types 4 and 32 and items without
                    // a category are dropped. An item is added once per matching name, as in
                    // FilterTask.
                    if (filterNames.size() == 0) {
                        filterList.addAll(filteredItems);
                    } else {
                        for (int i = 0; i < filteredItems.size(); i++) {
                            BrushItem brushItem = filteredItems.get(i);
                            if (brushItem.getType() == 4) {
                                continue;
                            }
                            if (brushItem.getType() == 32) {
                                continue;
                            }
                            if(TextUtils.isEmpty(brushItem.getCategory())) {
                                continue;
                            }
                            for (String name : filterNames) {
                                if (brushItem.getCategory().equalsIgnoreCase(name)) {
                                    filterList.add(brushItem);
                                }
                            }
                        }
                    }
                } else {
                    // Match the query against the name or any keyword, limited to the selected categories if any
                    for (BrushItem brushItem : filteredItems) {
                        if (brushItem == null) {
                            continue;
                        }
                        if (brushItem.getType() == 4) {
                            continue;
                        }
                        if (brushItem.getType() == 32) {
                            continue;
                        }
                        // Matching lowercases both sides: the query "ROS" matches the name "Red
                        // Rose", because "ros" occurs in "red rose".
                        boolean hasKeyword = false;
                        if (brushItem.getKeywords() != null && brushItem.getKeywords().size() > 0) {
                            List<String> list = brushItem.getKeywords();

                            for (int i = 0; i < list.size(); i++) {
                                String keyword = list.get(i);
                                if (brushItem.getName().toLowerCase().contains(filterString.toLowerCase()) || keyword.toLowerCase().contains(filterString.toLowerCase())) {
                                    if (filterNames.size() == 0) {
                                        hasKeyword = true;
                                        break;
                                    }
                                    for (String name : filterNames) {
                                        // equalsIgnoreCase(null) returns false, so an item without
                                        // a category never passes while categories are selected.
                                        if (name.equalsIgnoreCase(brushItem.getCategory())) {
                                            hasKeyword = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            hasKeyword = brushItem.getName().toLowerCase().contains(filterString.toLowerCase());
                        }

                        // The break adds each item at most once on the search path.
                        if (hasKeyword) {
                            if (filterNames.size() == 0) {
                                filterList.add(brushItem);
                            } else {
                                for (String name : filterNames) {
                                    if (name.equalsIgnoreCase(brushItem.getCategory())) {
                                        filterList.add(brushItem);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filterList;
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // items now points at the result list, so the caller's list is no longer the one
                // shown. A null result becomes an empty list.
                items = (ArrayList<BrushItem>) results.values;
                if (items == null) {
                    items = new ArrayList<>();
                }
                notifyDataSetChanged();
                notifyEmptyState();
            }
        };
    }

    public final List<BrushItem> getDownloadedItems() {
        // Each call returns a new list of the items whose download status is 2, in
        // MaterialManager's order.
        List<BrushItem> list = MaterialManager.materialData.getItems();
        List<BrushItem> newList = new ArrayList<>();

        for (BrushItem item : list) {
            if (item.getDownloadStatus() == 2) {
                newList.add(item);
            }
        }

        return newList;
    }

    public void notifyEmptyState() {
        // Both listeners hear the same state: onDataEmpty or onDataLoaded, and
        // onEmptyStateChanged(isEmpty). Nothing is sent while items is null.
        if (this.emptyStateListener != null && this.items != null) {
            if (this.items.isEmpty()) {
                this.emptyStateListener.onDataEmpty();
            } else {
                this.emptyStateListener.onDataLoaded();
            }
        }
        if (this.itemListener == null || this.items == null) {
            return;
        }
        if (this.items.size() > 0) {
            this.itemListener.onEmptyStateChanged(false);
        } else {
            this.itemListener.onEmptyStateChanged(true);
        }
    }

    public void resetFilter() {
        if (this.items == null) return;
        if (this.filteredItems == null) return;
        // A new empty list is assigned, so the list passed to filterByNames is left unchanged.
        this.filterNames = new ArrayList<>();
        // Shop mode rebuilds the current page with its ads and keeps loadedCount.
        if (shopMode) {
            showPage(loadedCount);
            return;
        }
        // Otherwise the current items list is refilled in place from the source.
        this.items.clear();
        this.items.addAll(this.filteredItems);
        notifyDataSetChanged();
        notifyEmptyState();
    }

    public final void reloadItems() {
        // Both lists are replaced by new ones. While categories are active, the notifications come
        // later from FilterTask.onPostExecute.
        items = getDownloadedItems();
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);

        if (filterNames.size() == 0) {
            notifyDataSetChanged();
            notifyEmptyState();
        } else {
            filterByNames(filterNames);
        }
    }

    public interface ItemClickListener {
        /**
         * In shop mode the list includes ad rows, so position indexes that list, not the source.
         */
        void onItemClick(BrushItem item, List<BrushItem> items, int position);
    }

    public interface EmptyStateListener {
        void onDataLoaded();

        void onDataEmpty();
    }

    public interface ViewReadyListener {
        void onViewReady(View view);
    }

    public interface ItemListener {
        void onItemClick(BrushItem brushItem, String name, int position);

        /**
         * true means no rows are shown.
         */
        void onEmptyStateChanged(boolean isEmpty);


    }

    /**
     * Ad rows use this holder too. findViewById returns null for ids the ad layout lacks, but
     * onBindViewHolder returns before reading those fields.
     */
    public static class MaterialViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView sizeView;
        public RoundedImageView imageView;
        public RelativeLayout removeButton;
        public TextView subtitleView;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvMaterial);
            sizeView = (TextView) itemView.findViewById(R.id.tvSizeDownload);
            imageView = (RoundedImageView) itemView.findViewById(R.id.imageMaterial);
            removeButton = (RelativeLayout) itemView.findViewById(R.id.buttonRemove);
            subtitleView = (TextView) itemView.findViewById(R.id.txtMaterialDownloadedSubtitle);
        }
    }

    /**
     * Tasks started with execute run one after another on AsyncTask's default serial executor, so
     * results apply in call order.
     */
    public class FilterTask extends AsyncTask<String, Void, List<BrushItem>> {
        public ArrayList<String> names;

        public FilterTask(ArrayList<String> names) {
            this.names = names;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Collects the matches off the main thread; filteredItems is only read.
         */
        @Override
        public List<BrushItem> doInBackground(String... params) {
            // An item is added once per name it matches, so a duplicate name duplicates the row.
            List<BrushItem> matches = new ArrayList<>();
            for (BrushItem brushItem : filteredItems) {
                if (brushItem == null) {
                    continue;
                }
                if (TextUtils.isEmpty(brushItem.getCategory())) {
                    continue;
                }
                for (String name : names) {
                    if (brushItem.getCategory().equalsIgnoreCase(name)) {
                        matches.add(brushItem);
                    }
                }
            }
            return matches;
        }

        /** The shown list takes the matches on the main thread. */
        @Override
        public void onPostExecute(List<BrushItem> matches) {
            // The current items list is refilled in place, so in shop mode the ad rows go with the
            // rest.
            items.clear();
            items.addAll(matches);
            notifyDataSetChanged();
            notifyEmptyState();
        }
    }
}
