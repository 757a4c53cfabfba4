/*
 * A fragment that shows a shop of materials: a horizontal topic bar filters a vertical list of
 * BrushItem entries taken from MaterialManager.materialData, a search box feeds the list adapter's
 * filter, and a button opens the downloaded-materials fragment. onAttach, then onCreate, run
 * before onCreateView; onCreate captures the activity that the later steps use. setCategory must
 * be called before the view is built for it to take effect. When the device is connected,
 * createMaterialAdapter starts a batch of ad loads and inserts their results once every callback
 * has been counted. fetchNativeAd and the adapter's view-ready callback both lead into
 * populateAdView, which fills the ad view once per adShown cycle.
 */
package app.material.download;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdConfig;
import app.ads.AdLoadListener;
import app.ads.NativeAd;
import app.ads.NativeAdResponse;
import app.ads.ShopMaterial;
import app.common.FragmentNavigator;
import app.common.ShopConfig;
import app.core.material.model.BrushItem;
import app.material.model.CollageCallbacks;
import app.network.ApiClient;
import app.tabs.TabAdapter;
import app.util.ActionBarHelper;
import app.utils.DisplayUtils;
import app.utils.LogUtils;
import app.core.util.MaterialManager;
import app.utils.NetworkUtils;
import app.utils.ScreenSize;
import app.core.util.TabStyler;
import app.widget.decoration.SpacingItemDecoration;

import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import extras.common.app.support.action.ActivityHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StickerShopFragment extends Fragment{

    public ArrayList<String> topicNames;
    public ProgressBar loadingBar;
    public RecyclerView topicList;
    public RecyclerView shopList;
    public RecyclerView downloadedList;
    public OnBackListener backListener;
    public MaterialDownloadAdapter materialAdapter;
    public TabAdapter stickerAdapter;
    /**
     * Set to true by populateAdView once it has filled the ad view. The topic adapter's onReset
     * sets it back to false, so the next view-ready call fills the ad again.
     */
    public boolean adShown = false;
    public NativeAd nativeAd;
    public View adView;
    public EditText searchInput;
    // Native ad loading state
    public int loadedCount;
    /**
     * Positions requested for ads, in request order. A loaded ad is keyed by the entry at index
     * completedRequests - 1, which counts failures as well.
     */
    public List<Integer> pageOffsets;
    /**
     * Counter that starts at 1 for each batch and grows by one per loaded ad. Only the second ad
     * of a batch sees the value 2.
     */
    public int contentType;
    /**
     * Callbacks counted so far: every failure, and every success that arrives while canLoadItems
     * is true. Ads are inserted only when this reaches totalRequests.
     */
    public int completedRequests = 0;
    public int totalRequests = 0;

    /**
     * Static, so it is shared by every instance. onCreate sets it back to true.
     */
    public static boolean canLoadItems = true;
    /**
     * Set in onAttach only if the host context implements CollageCallbacks. Otherwise it stays
     * null, and clicks on non-preview items do nothing.
     */
    public CollageCallbacks itemClickListener;
    public LinearLayout emptyDataView;
    public LinearLayout noConnectionView;
    public NestedScrollViewClickFixed scrollView;
    public View downloadButton;
    /**
     * Captured in onCreate. Layout sizing, adapters, transactions and the ad callbacks all use it.
     */
    public FragmentActivity activity;
    /**
     * An empty string means no topic. Otherwise it hides the download button and marks the
     * matching topic tab.
     */
    public String category = "";

    /**
     * Builds the whole screen, so onCreate must already have set the activity. The shop adapter,
     * native ad request, topic marking and search are set up only when the device is connected.
     * The offline view is shown if there is no connection or if shopConfig is missing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.fragment_shop, container, false);
        // UI references
        noConnectionView = res.findViewById(R.id.viewNoConnected);
        scrollView = res.findViewById(R.id.nestedScrollView);
        loadingBar = res.findViewById(R.id.progressLoading);
        emptyDataView = res.findViewById(R.id.viewNoneData);
        // Size the empty/offline views to fill available space
        int statusAndToolbar = ScreenSize.height - TabStyler.dpToPx(activity, 156);
        // The height is the screen height minus 156 dp in pixels. For a 1920 px screen where 156
        // dp converts to 468 px, both views become 1452 px tall.
        emptyDataView.getLayoutParams().width = ScreenSize.width;
        emptyDataView.getLayoutParams().height = statusAndToolbar;
        emptyDataView.requestLayout();
        noConnectionView.getLayoutParams().width = ScreenSize.width;
        noConnectionView.getLayoutParams().height = statusAndToolbar;
        noConnectionView.requestLayout();
        // Search & lists
        searchInput = res.findViewById(R.id.edt_sticker_shop_search);
        topicList = res.findViewById(R.id.rcvTopicMaterial);
        downloadedList = res.findViewById(R.id.rcv_shop_downloaded_list);
        shopList = res.findViewById(R.id.rcvShopMaterial);
        TextView title = res.findViewById(R.id.tv_title);
        title.setText("Materials Shop");
        ViewCompat.setNestedScrollingEnabled(res.findViewById(R.id.rcvTopicMaterial),false);
        ViewCompat.setNestedScrollingEnabled(shopList,false);
        ViewCompat.setNestedScrollingEnabled(res.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(res.findViewById(R.id.rcv_shop_downloaded_list), false);
        downloadButton = res.findViewById(R.id.buttonDownload);
        if(!category.equals("")){
            // INVISIBLE rather than GONE, so the button keeps its place in the header.
            downloadButton.setVisibility(View.INVISIBLE);
        }
        downloadButton.setOnClickListener((view) ->{
            // If the activity was never captured, getActivity() is tried again, and the user only sees a
            // message.
            if(activity != null){
               showDownloadedFragment();
            }else{
                activity = getActivity();
                if(activity != null) Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        });
        // Collect topic names from store configuration (deduplicate)
        LinkedHashSet<String> topics = new LinkedHashSet<>();
        // Without material data the set stays empty, so topicNames becomes an empty list, never
        // null.
        if (MaterialManager.materialData != null && MaterialManager.materialData.getTopics() != null) {
            topics = MaterialManager.materialData.getTopics();
        }
        // Copying from the LinkedHashSet keeps the topics in insertion order with no duplicates,
        // which gives the tab order.
        topicNames = new ArrayList<>(topics);
        // Topic adapter and material adapter
        stickerAdapter = new TabAdapter(activity, topicNames, new TabAdapter.TabListener() {
            @Override
            public void onTabSelected(ArrayList<String> tab, int i) {
                // Filter materials by selected topic
                if (materialAdapter != null) {
                    materialAdapter.filterByNames(tab);
                }
            }

            @Override
            public void onReset() {
                if (materialAdapter != null) {
                    adShown = false;
                    materialAdapter.resetFilter();
                }
            }
        });
        topicList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(activity, 8f), 1));
        // Order matters here: the adapter must exist before setupSearch, whose text watcher calls
        // materialAdapter.getFilter() on every keystroke.
        if (NetworkUtils.isConnected()) {
            topicList.setAdapter(stickerAdapter);
            // createMaterialAdapter already stores the adapter in materialAdapter. The assignment
            // here stores the same object again.
            materialAdapter = createMaterialAdapter(shopList, activity, getAllItems());
            shopList.setAdapter(materialAdapter);
            // Load native ad from API
            fetchNativeAd();
            // Highlight topic if provided
            scrollToTopic(category);
            // Even with a connection, a missing shopConfig shows the offline view and leaves the
            // search box unwired.
            if(MaterialManager.shopConfig != null) {
                noConnectionView.setVisibility(View.GONE);
                setupSearch();
            } else {
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            }
        } else {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        }
        // Back button notifies the listener
        View btnBack = res.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the back button does nothing, not even closing the keyboard.
                if(backListener != null){
                    DisplayUtils.closeKeyboard(activity);
                    backListener.onBack();
                }
            }
        });
        // Hide downloaded list when there are no premium items
        List<BrushItem> premiums = getPremiumItems();
        // Premium items are those of type 2. With none, the downloaded list is hidden.
        if (premiums.size() <= 0) {
            downloadedList.setVisibility(View.GONE);
        }
        return res;
    }
    /**
     * Returns a new list, empty when data or items are missing, so callers never get null.
     */
    public final List<BrushItem> getPremiumItems(){
        List<BrushItem> premiumItems = new ArrayList<>();
        if(MaterialManager.materialData != null && MaterialManager.materialData.getItems() != null){
            for (BrushItem item : MaterialManager.materialData.getItems()) {
                if (item.getType() == 2)
                    premiumItems.add(item);
            }
        }
        return premiumItems;
    }
    /**
     * A new list holding every item in source order. The adapter gets a copy, not the shared
     * collection.
     */
    public final List<BrushItem>  getAllItems(){
        List<BrushItem> allItems = new ArrayList<>();
        if(MaterialManager.materialData != null && MaterialManager.materialData.getItems() != null){
            for (BrushItem item : MaterialManager.materialData.getItems()) {
                allItems.add(item);
            }
        }
        return allItems;
    }
    /**
     * Opens the downloaded-materials fragment in the shop's container. The callback passed along
     * looks that fragment up and removes it with its own transaction; when it runs is up to
     * FragmentNavigator.
     */
    public void showDownloadedFragment(){
        FragmentNavigator.openDownloaded(activity, R.id.fml_main_sticker_shop_fragment, () -> {
            MaterialDownloadedFragment materialDownload = FragmentNavigator.findDownloadedFragment(activity);
            if(materialDownload != null){
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(materialDownload);
                transaction.commit();
            }
        });
    }
    /**
     * Each text change sends the whole current text to the adapter's filter, so the list always
     * matches the full query. Calling this twice would add a second watcher.
     */
    public final void setupSearch() {
    searchInput.clearFocus();
    searchInput.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            materialAdapter.getFilter().filter(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });
    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Returning true consumes the search action after hiding the keyboard. Any other
            // action returns false, so the default handling goes ahead.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // keyboard search button is clicked
                TabStyler.hideKeyboard(activity);
                return true;
            }
            return false;
        }
    });
    }
    // Builds the material adapter and requests native ads for list positions
    public final MaterialDownloadAdapter createMaterialAdapter(
            RecyclerView recyclerView,
            Context context,
            List<BrushItem> items) {

        // Vertical scrolling is refused, so the list lays out all its rows inside the
        // NestedScrollView and the outer view does the scrolling. This matches the nested
        // scrolling that onCreateView disables.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        List<BrushItem> sortedItems = new ArrayList<>();
        sortedItems.addAll(items);
        // The counters are reset on each call, so a rebuilt adapter starts its ad batch from zero.
        completedRequests = 0;
        totalRequests = 0;
        loadedCount = 0;
        pageOffsets = new ArrayList<>();
        contentType = 1;
        List<Integer> keys = new ArrayList<>();
        List<BrushItem> shopMaterialList = new ArrayList<>();
        int limit = items.size();
        // The ad positions are capped at three intervals of items.
        if (limit > ShopConfig.getAdInterval() * 3){
            limit = ShopConfig.getAdInterval() * 3;
        }
        // Example: first position 2, interval 5 and 40 items give a limit of 15, so offsets 2, 7
        // and 12 make three requests. With 8 items the offsets are 2 and 7. If the first position
        // is at or past the limit, no request is made.
        for (int i = ShopConfig.getFirstAdPosition(); i < limit; i += ShopConfig.getAdInterval()) {
            pageOffsets.add(i);
            totalRequests++;
            ActivityHelper.loadAd(activity, AdConfig.getInstance().getAdUnitId(getContext()), new AdLoadListener() {
                        @Override
                        public void onAdFailed() {
                            // A failure still counts toward completion. When the last callback to
                            // arrive is a failure, the ads already collected are inserted, and
                            // onAdsFailed shows the own ad only if none were.
                            completedRequests++;
                            if (completedRequests >= totalRequests) {
                                if (materialAdapter != null) {
                                    materialAdapter.setAdCount(loadedCount);
                                    materialAdapter.insertAds(shopMaterialList, keys);
                                    materialAdapter.onAdsFailed();
                                }
                            }
                        }

                        @Override
                        public void onAdLoaded(Object response) {
                            // A success counts only while the static flag is true. Otherwise it is
                            // just logged and does not move the batch toward completion.
                            if (canLoadItems) {
                                completedRequests++;
                                // A null response still counts as completed but adds no ad.
                                if (response != null) {
                                    BrushItem item = new ShopMaterial(response);
                                    // Example: three ads loading in a batch get view types 4, 32
                                    // and 4, because contentType is 2 only for the second.
                                    item.setViewType(contentType == 2 ? 32 : 4);
                                    shopMaterialList.add(item);
                                    // Example: with offsets 2, 7 and 12, if the first callback is
                                    // a failure and the second a success, the ad is keyed to 7.
                                    int offset = pageOffsets.get(completedRequests - 1);
                                    keys.add(offset);
                                    contentType++;
                                    loadedCount++;
                                }
                                // Insertion waits for the last counted callback. The adapter check
                                // covers callbacks that arrive before materialAdapter is assigned
                                // further down.
                                if (completedRequests >= totalRequests) {
                                    if (materialAdapter != null) {
                                        materialAdapter.setAdCount(loadedCount);
                                        materialAdapter.insertAds(shopMaterialList, keys);
                                    }
                                }
                                return;
                            }
                            LogUtils.log("testerhhhh", "onLoaded Fail: ");
                        }
            });
        }
        MaterialDownloadAdapter.ItemClickListener itemClickListener = new MaterialDownloadAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BrushItem item, List<BrushItem> brushItems, int position) {
                if (activity != null) {
                    TabStyler.hideKeyboard(activity);
                }
                // Type 1 items open the preview with the list and position the adapter supplies,
                // marked as not premium. Every other type goes to the host callback, if one
                // exists.
                if (item.getType() == 1) {
                    openPreview(brushItems, position, false);
                } else if (StickerShopFragment.this.itemClickListener != null) {
                    StickerShopFragment.this.itemClickListener.onMaterialSelected(item, position);
                }
            }
        };
        // The adapter receives both the copied list and the caller's original list, plus the
        // loading bar and the non-scrolling layout manager.
        this.materialAdapter = new MaterialDownloadAdapter(this.loadingBar, layoutManager, null, getActivity(), sortedItems, items, getContext(), itemClickListener);
        // Keeps the empty view and the outer scroll in step with the data: showing results hides
        // the empty view and enables scrolling, and an empty result does the reverse.
        materialAdapter.setEmptyStateListener(new MaterialDownloadAdapter.EmptyStateListener() {
            @Override
            public void onDataLoaded() {
                if (emptyDataView != null)
                    emptyDataView.setVisibility(View.GONE);
                if (scrollView != null)
                    scrollView.setScrollingEnabled(true);
            }

            @Override
            public void onDataEmpty() {
                if (emptyDataView != null)
                    emptyDataView.setVisibility(View.VISIBLE);
                if (scrollView != null)
                    scrollView.setScrollingEnabled(false);
            }
        });
        // The scroll listener is set here, so scrollView must already be found, which onCreateView
        // does first.
        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.OnScrollChangedListener() {
                @Override
                public void onScrollChanged(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Loading more starts only when the scroll position is exactly at the bottom,
                    // that is child height minus view height. For a 3000 px child in an 1800 px
                    // view, that is scrollY 1200. The adapter must also report that it can load
                    // more.
                    if (scrollY != v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight() || StickerShopFragment.this.materialAdapter == null || !StickerShopFragment.this.materialAdapter.canLoadMore()) {
                        return;
                    }
                    Log.d("tester", "onScrollChange: ");
                    StickerShopFragment.this.materialAdapter.showLoadingMore();
                    // After a 1 s delay, the adapter is asked for its loaded count plus one page.
                    // With 20 loaded and a page size of 10, it asks for 30.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        int topicItemsSize = materialAdapter.getLoadedCount() + materialAdapter.getPageSize();
                        StickerShopFragment.this.materialAdapter.loadMore(topicItemsSize);
                    }, 1000);

                }
            });
        // The ad row reports its view here. populateAdView needs both this view and nativeAd, so
        // whichever of this call and setNativeAd comes second fills the ad.
        this.materialAdapter.setViewReadyListener(new MaterialDownloadAdapter.ViewReadyListener() {
            @Override
            public void onViewReady(View view) {
                populateAdView(view);
            }
        });
        return materialAdapter;
    }
    /**
     * A host that does not implement CollageCallbacks is ignored silently, and itemClickListener
     * stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.itemClickListener = (CollageCallbacks) context;
        } catch (ClassCastException e) {
        }
    }
    public void setBackListener(OnBackListener listener) {
        this.backListener = listener;
    }
    /**
     * Fills the ad right away only if the ad view has already been reported and not yet filled.
     * Otherwise populateAdView does it when the view arrives.
     */
    public final void setNativeAd(NativeAd ad){
        this.nativeAd = ad;
        if(!this.adShown && this.adView != null)
            populateAdView(adView);
    }
    /**
     * Always hides the keyboard first. The removal uses the activity captured in onCreate.
     */
    public boolean handleBackPressed() {
        TabStyler.hideKeyboard(activity);
        MaterialPreviewFragment fragment = FragmentNavigator.findPreviewFragment(getActivity());
        // An open preview takes the back press, and false is returned. Otherwise this
        // fragment removes itself and true is returned.
        if(fragment != null && fragment.isVisible()){
            fragment.handleBackPressed();
            return false;
        }else{
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        }
        return true;
    }
    public final void openPreview(List<BrushItem> brushItems, int position, boolean isPremium) {
       FragmentNavigator.openPreview(activity, R.id.fml_preview_thumb_fragment, brushItems, position, isPremium);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * getActivity() is non-null here because onAttach has already run. The soft keyboard is kept
     * hidden when the fragment opens, and the static ad flag is turned back on for every new
     * instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        canLoadItems = true;
        new ActionBarHelper(activity);
    }
    /**
     * Runs only when shopConfig exists and has a non-empty native ads id. A failed request is
     * ignored, so no own ad is shown.
     */
    public void fetchNativeAd() {
        if (MaterialManager.shopConfig != null && !TextUtils.isEmpty(MaterialManager.shopConfig.getNativeAdsId())) {
            ApiClient.getNativeAds(new Callback<NativeAdResponse>() {
                @Override
                public void onFailure(Call<NativeAdResponse> call, Throwable t) {
                }

                @Override
                public void onResponse(Call<NativeAdResponse> call, Response<NativeAdResponse> response) {
                    NativeAdResponse adsResponse = response.body();
                    if (adsResponse != null) {
                        ArrayList<NativeAd> nativeAdItems = adsResponse.getAds();
                        if (nativeAdItems != null) {
                            String packageName = activity.getApplicationContext().getPackageName();
                            // One ad is used as is. With two, the one from another package is
                            // preferred, but only the first entry's package is compared with this
                            // app's. Example: [this app, other] picks other, and [other, anything]
                            // picks the first. Any other count shows nothing.
                            if (nativeAdItems.size() != 1) {
                                if (nativeAdItems.size() != 2) {
                                    return;
                                }

                                if (((NativeAd) nativeAdItems.get(0)).getPackageName().equalsIgnoreCase(packageName)) {
                                    setNativeAd((NativeAd) nativeAdItems.get(1));
                                } else {
                                    setNativeAd((NativeAd) nativeAdItems.get(0));
                                }
                            } else {
                                setNativeAd((NativeAd) nativeAdItems.get(0));
                            }
                        }
                    }
                }
            }, MaterialManager.shopConfig.getNativeAdsId());
        }
    }
    /**
     * Does not scroll. After the topic list's next layout it marks the given category: the
     * matching tab is made non-clickable and every other tab shows its indicator.
     */
    public final void scrollToTopic(String category){
        if (TextUtils.isEmpty(category)) {
            return;
        }
        // Find index of targeted topic
        if(stickerAdapter != null){
            int position = stickerAdapter.indexOf(category);
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself first, so the marking runs only once. The
                        // SDK check picks the removal method that exists on the running version.
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if(topicNames != null){
                        for (int i = 0; i < topicNames.size(); i++) {
                            // Check if this is the selected item
                            if (i == position) {
                                // Only tabs that are currently laid out have view holders. Others
                                // come back null and are skipped.
                                RecyclerView.ViewHolder itemView = topicList.findViewHolderForAdapterPosition(i);
                                if (itemView != null) {
                                    itemView.itemView.setClickable(false);
                                }
                            }else{
                                // The cast assumes the topic adapter creates only TabViewHolder
                                // instances.
                                TabAdapter.TabViewHolder itemView = (TabAdapter.TabViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (itemView != null) {
                                    itemView.indicator.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                }
            });
        }
    }
    /**
     * Despite its name, this only asks the adapter to rebind the row at offset. Nothing scrolls.
     */
    public void scrollToItem(int offset){
        if(materialAdapter != null){
            materialAdapter.notifyItemChanged(offset);
        }
    }
    /**
     * 0 clears the category, and 2311, 2312 and 2313 map to sticker, frame and background. Any
     * other id returns early and leaves the current category unchanged.
     */
    public void setCategory(int categoryID) {
        String category = "";
        if(categoryID == 0){
            category = "";
        }else if(categoryID == 2311){
            category = "sticker";
        }else if(categoryID == 2312){
            category = "frame";
        }else if(categoryID == 2313){
            category = "background";
        }else return;
        this.category = category;
    }
    /**
     * Always records the view, but fills it only once until adShown is cleared, and only when an
     * own ad has arrived.
     */
    public final void populateAdView(View view) {
        this.adView = view;
        if (this.nativeAd != null && !this.adShown) {
            this.adShown = true;
            UnifiedNativeAdView adRoot = this.adView.findViewById(R.id.tnaRoot);
            RoundedImageView iconView = adRoot.findViewById(R.id.ad_app_icon);
            CardView coverCard = adRoot.findViewById(R.id.backgroundTransparent);
            TextView headlineView = adRoot.findViewById(R.id.ad_headline);
            TextView bodyView = adRoot.findViewById(R.id.ad_body);
            ImageView coverView = adRoot.findViewById(R.id.imvCover);
            Button actionButton = adRoot.findViewById(R.id.ad_call_to_action);
            ((TextViewProximaRegular)adRoot.findViewById(R.id.advertiserView)).setText(this.nativeAd.getBody());
            iconView.postInvalidate();
            Picasso.get().load(this.nativeAd.getIconUrl()).into(iconView);
            Picasso.get().load(this.nativeAd.getCoverUrl()).into(coverView);
            headlineView.setText(this.nativeAd.getHeadline());
            bodyView.setText(this.nativeAd.getBody());
            actionButton.setText(this.nativeAd.getActionText());
            // The cover keeps a 16:9 ratio across the screen width less one margin. Example: a
            // 1080 px width with a 60 px dimen gives 1020 * 9 / 16 = 573.75, stored as 573 px.
            int coverHeight = (int)((getResources().getDisplayMetrics().widthPixels - (int)getResources().getDimension(R.dimen.dimen_5x)) * 9.0F / 16.0F);
            coverView.getLayoutParams().height = coverHeight;
            coverView.requestLayout();
             // The cover, its card and the action button all open the store page for the ad's
             // package, and only when that package name is not empty.
             coverView.setOnClickListener(clicked -> {
                if (!TabStyler.isEmpty(this.nativeAd.getPackageName())) {
                    TabStyler.openStorePage(this.nativeAd.getPackageName(), this.activity);
                }

            });
            coverCard.getLayoutParams().height = coverHeight;
            coverCard.requestLayout();
            coverCard.setOnClickListener(clicked ->{
                if (!TabStyler.isEmpty(this.nativeAd.getPackageName())) {
                    TabStyler.openStorePage(this.nativeAd.getPackageName(), this.activity);
                }
            });
            actionButton.setOnClickListener(clicked -> {
                if (!TabStyler.isEmpty(this.nativeAd.getPackageName())) {
                    TabStyler.openStorePage(this.nativeAd.getPackageName(), this.activity);
                }

            });
        }
    }

    /**
     * Called by the header back button when a listener has been set with setBackListener.
     */
    public interface OnBackListener{
        void onBack();
    }
}
