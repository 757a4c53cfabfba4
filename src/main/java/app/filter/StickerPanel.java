/*
 * Collects sticker paths from two sources into a TabPagerAdapter, one Page fragment per pack:
 * asset folders read through the AssetManager, and downloaded folders each marked by a .dat file
 * beside it. reloadStickers empties and refills the adapter, both when the view is made and
 * whenever the local broadcast arrives, so the tabs follow the current files. Each Page turns its
 * paths into BrushItems in a four-column grid; the watermark page builds its own list instead.
 */
package app.filter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.core.util.TabStyler;
import app.material.model.CollageCallbacks;
import app.tabs.BrushAdapter;
import app.tabs.TabPagerAdapter;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkList;
import luxury.art.remove.background.photo.editor.R;
import media.picker.BrushBitmapLoader;

/**
 * The sticker panel: a tab and a page per sticker pack (the folders of assets/stickers, then the
 * packs downloaded from the shop), and the watermark page. A tap on a sticker hands it to the host
 * activity, a CollageCallbacks. The pack named in the argument "is_use_sticker" opens first; a
 * pack removed in the shop leaves the panel.
 */
public class StickerPanel extends Fragment {

    public static final String STICKERS = "stickers";

    public TabPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Registered in onCreateView and unregistered in onDestroyView, so reloadStickers only runs
     * while the view and pagerAdapter exist.
     */
    public BroadcastReceiver removeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadStickers();
        }
    };

    public static StickerPanel newInstance(Bundle extras, boolean withWatermark) {
        StickerPanel panel = new StickerPanel();
        // Copies extras so the caller's bundle is not changed; withWatermark false leaves out the
        // watermark page.
        Bundle args = extras != null ? new Bundle(extras) : new Bundle();
        args.putBoolean("withWatermark", withWatermark);
        panel.setArguments(args);
        return panel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker_panel, container, false);
        viewPager = view.findViewById(R.id.vp_sticker_panel);
        tabLayout = view.findViewById(R.id.tl_sticker_panel);
        TabStyler.apply(tabLayout, getContext());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // the shop button finds the catalogue loaded
        MaterialManager.load(() -> { });
        reloadStickers();
        // Runs after reloadStickers, so the pack's title is already in the adapter.
        openSticker(getArguments() != null ? getArguments().getString("is_use_sticker") : null);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeReceiver, new IntentFilter("remove-material-broadcastintent"));
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeReceiver);
        super.onDestroyView();
    }

    /** Builds the pages again from the packs there are now. */
    public void reloadStickers() {
        pagerAdapter.clear();
        try {
            for (String pack : BrushBitmapLoader.listFolder(getContext(), STICKERS)) {
                ArrayList<String> stickers = new ArrayList<>();
                for (String name : getContext().getAssets().list(STICKERS + "/" + pack)) {
                    stickers.add(STICKERS + "/" + pack + "/" + name);
                }
                pagerAdapter.addFragmentWithTitle(Page.newInstance(stickers, false), pack);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each .dat file in the app's files folder marks one downloaded pack. listFiles gives null
        // on error, which is treated as no packs.
        File[] markers = getContext().getFilesDir().listFiles((dir, name) -> name.endsWith(".dat"));
        // Files sort by path, so packs appear in name order.
        Arrays.sort(markers != null ? markers : new File[0]);
        for (File marker : markers != null ? markers : new File[0]) {
            // The pack's folder is the marker's path without .dat, so files/pack1.dat gives
            // files/pack1. A marker whose folder is missing is skipped.
            File[] files = new File(marker.getPath().substring(0, marker.getPath().length() - 4)).listFiles();
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            String pack = null;
            ArrayList<String> stickers = new ArrayList<>();
            for (File file : files) {
                // The name of the .io file, less its extension, becomes the tab title, and every
                // other file is a sticker. If there is no .io file the title stays null.
                if (file.getName().endsWith(".io")) {
                    pack = file.getName().substring(0, file.getName().length() - 3);
                } else {
                    stickers.add(file.getPath());
                }
            }
            pagerAdapter.addFragmentWithTitle(Page.newInstance(stickers, false), pack);
        }
        // The watermark page comes last and is included unless withWatermark is false.
        if (getArguments() == null || getArguments().getBoolean("withWatermark", true)) {
            pagerAdapter.addFragmentWithTitle(Page.newInstance(new ArrayList<>(), true), getString(R.string.watermark));
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /** The index of the pack's page, or -1. */
    public int findStickerIndex(String name) {
        // Matches a tab title; selectCategory ignores the -1 returned for an unknown pack.
        return pagerAdapter.indexOfTitle(name);
    }

    public void selectCategory(int index) {
        // Out-of-range indices, such as -1, leave the current page as it is.
        if (index >= 0 && index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index);
        }
    }

    /** Shows the pack's page. */
    public void openSticker(String name) {
        if (name != null) {
            selectCategory(findStickerIndex(name));
        }
    }

    /**
     * A page: a grid of stickers (asset paths), or of the watermarks.
     */
    public static class Page extends Fragment {

        public static Page newInstance(ArrayList<String> stickers, boolean watermark) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putStringArrayList(STICKERS, stickers);
            args.putBoolean("watermark", watermark);
            page.setArguments(args);
            return page;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RecyclerView grid = new RecyclerView(getContext());
            grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
            List<BrushItem> items;
            BrushAdapter adapter;
            if (getArguments().getBoolean("watermark")) {
                items = WatermarkList.buildWatermarks(getContext());
                adapter = new WatermarkAdapter(items, getContext(), R.layout.item_sticker);
            } else {
                items = new ArrayList<>();
                for (String path : getArguments().getStringArrayList(STICKERS)) {
                    // The path goes both into the constructor and into resourceId.
                    BrushItem item = new BrushItem(-1, path);
                    item.resourceId = path;
                    items.add(item);
                }
                adapter = new BrushAdapter(items, getContext(), R.layout.item_sticker);
            }
            // Taps are not marked as a selection. Each tap hands the item and its type to the host
            // activity, which must implement CollageCallbacks or the cast fails.
            adapter.setSelectable(false);
            adapter.setItemSelectListener((item, position) -> ((CollageCallbacks) getActivity()).addSticker(item, item.getType()));
            grid.setAdapter(adapter);
            return grid;
        }
    }
}
