/*
 * Shows the user's downloaded materials in a vertical list, with a horizontal topic bar and a
 * search box that both narrow that list through the list adapter's filters, plus an optional
 * promotional card. onCreate stores the host activity, which every later step uses. onCreateView
 * then sizes the empty-state view, wires the back button, builds the topic bar, search box and
 * list, computes preview sizes, and finally requests ads. When the request yields a usable ad, it
 * is stored in adData and drawn into adLayout, and then the empty-state view is shrunk by the
 * card's height. MaterialManager's static material data, shop config and measured preview grid
 * width are shared with other screens.
 */
package app.material.download;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ads.NativeAd;
import app.ads.NativeAdResponse;
import app.common.FragmentNavigator;
import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.core.util.TabStyler;
import app.network.ApiClient;
import app.tabs.TabAdapter;
import app.util.ActionBarHelper;
import app.utils.DisplayUtils;
import app.widget.decoration.SpacingItemDecoration;
import art.luxury.activity.ShopActivity;

import java.util.ArrayList;
import java.util.List;

import luxury.art.remove.background.photo.editor.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MaterialDownloadedFragment extends Fragment {

    /**
     * Created in onCreateView and handed to the list adapter.
     */
    public ActionBarHelper loadingHelper;
    /**
     * Set by calculatePreviewSize; previewHeight is the side of one cell in a three-column preview
     * row.
     */
    public float previewWidth;
    public float previewHeight;
    public RecyclerView stickerRecycler;
    public RecyclerView topicRecycler;
    public LinearLayout noDataLayout;
    public MaterialDownloadAdapter stickerAdapter;
    public FragmentActivity activity;
    public RelativeLayout adLayout;
    /**
     * Null until loadAd's callback picks an ad; showNativeAd dereferences it, so it must only be
     * called after setAdData.
     */
    public NativeAd adData;


    private void setAdData(NativeAd adData) {
        this.adData = adData;
    }

    private void showAdView(View adView) {
        showNativeAd(adView);
    }

    /**
     * Returns without a request unless a shop config with a non-empty product name exists, because
     * that name is sent as the request key. Failures are ignored, leaving the ad area in its
     * inflated state.
     */
    public void loadAd() {
        if (MaterialManager.shopConfig == null || TextUtils.isEmpty(MaterialManager.shopConfig.getProductName())) {
            return;
        }
        ApiClient.getNativeAds(new Callback<NativeAdResponse>() {
            @Override
            public void onFailure(Call<NativeAdResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<NativeAdResponse> call, Response<NativeAdResponse> response) {
                NativeAdResponse responseApi = response.body();
                if (responseApi == null) {
                    return;
                }

                ArrayList<NativeAd> adDataList = responseApi.getAds();
                if (adDataList == null) {
                    return;
                }
                // Uses the activity stored in onCreate.
                String packageName = activity.getApplicationContext().getPackageName();
                // With two ads, skip the one that promotes this app itself
                if (adDataList.size() != 1) {
                    // Any count other than one or two, including zero, shows nothing. With two
                    // ads, the first one's package is compared case-insensitively; if it matches
                    // this app, the second is used, otherwise the first.
                    if (adDataList.size() != 2) {
                        return;
                    } else if (adDataList.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                        setAdData(adDataList.get(1));
                    } else {
                        setAdData(adDataList.get(0));
                    }
                } else {
                    // A single ad is shown even if it promotes this app.
                    setAdData(adDataList.get(0));
                }

                // adLayout was assigned in onCreateView before loadAd was called, so it is set
                // here.
                showAdView(adLayout);

            }
        }, MaterialManager.shopConfig.getProductName());
    }

    /**
     * Builds a new list on every call, in the order of the shared material data; it is empty when
     * nothing has been downloaded.
     */
    public final List<BrushItem> getDownloadedStickers() {
        List<BrushItem> stickers = new ArrayList<>();
        for (BrushItem sticker : MaterialManager.materialData.getItems()) {
            // 2 = downloaded
            if (sticker.getDownloadStatus() == 2) {
                stickers.add(sticker);
            }
        }
        return stickers;
    }

    /**
     * Prefers the grid width that PreviewPagerAdapter measured and stored in MaterialManager;
     * until then, it estimates the width from the screen. It gives the same cell size as
     * PreviewPagerAdapter's itemWidth for the same inputs.
     */
    public final void calculatePreviewSize() {
        if (MaterialManager.previewGridWidth == 0) {
            // Takes the smaller of the screen width minus four paddings and the thumbnail width
            // minus two paddings. For example, a 1080 px screen, 16 px padding and 600 px
            // thumbnail give min(1016, 568) = 568.
            previewWidth = Math.min(getContext().getResources().getDisplayMetrics().widthPixels - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 4f), getContext().getResources().getDimension(R.dimen.preview_thumbnail_width) - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2f));
        } else {
            previewWidth = MaterialManager.previewGridWidth - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2f);
        }
        // Four dividers are removed, then the rest is split into three columns. For example, with
        // a width of 568 and a 10 px divider, (568 − 40) / 3 = 176.
        previewHeight = (previewWidth - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4f)) / 3f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_material_downloaded, container, false);

        loadingHelper = new ActionBarHelper(activity);

        noDataLayout = rootView.findViewById(R.id.viewNoneData);
        // The empty-state view first fills the screen width and the screen height minus 230dp;
        // showNativeAd later recomputes the height once an ad is shown.
        noDataLayout.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        noDataLayout.getLayoutParams().height = (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, getResources().getDisplayMetrics()));
        noDataLayout.requestLayout();

        TabStyler.hideKeyboard(activity);

        adLayout = rootView.findViewById(R.id.llMyAds);

        // The fragment to remove is looked up through the navigator rather than taken as this;
        // nothing happens if it is not found.
        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> {
            MaterialDownloadedFragment fragment = FragmentNavigator.findDownloadedFragment(activity);
            if (fragment != null) {
                TabStyler.hideKeyboard(activity);
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.remove(fragment);
                transaction.commit();
            }
        });
        // The topic callbacks null-check stickerAdapter because this runs before setupStickerList
        // creates it.
        setupTopicList(rootView);
        // The search watcher reads stickerAdapter without a null check. That works because
        // setupStickerList assigns it during this same onCreateView, before any text can be typed.
        setupSearch(rootView);
        // This must run after noDataLayout and loadingHelper are set, because it reads both.
        setupStickerList(rootView);
        calculatePreviewSize();
        // Runs last because its callback writes into adLayout and resizes noDataLayout, which are
        // both assigned above.
        loadAd();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so activity is available to every setup step and
        // callback.
        this.activity = getActivity();
    }

    /**
     * Each text change passes the whole current text to the adapter's filter. The search key only
     * hides the keyboard and consumes the event; other editor actions return false, so default
     * handling continues.
     */
    public final void setupSearch(View rootView) {
        EditText edtSearch = rootView.findViewById(R.id.edt_sticker_shop_search);
        edtSearch.clearFocus();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                stickerAdapter.getFilter().filter(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                TabStyler.hideKeyboard(activity);
                return true;
            }
            return false;
        });
    }

    public final void setupStickerList(View rootView) {
        stickerRecycler = rootView.findViewById(R.id.rcvMaterialDownloaded);
        List<BrushItem> stickerList = getDownloadedStickers();
        // This sets the initial empty state; after that, the adapter reports changes through
        // onEmptyStateChanged.
        if (stickerList.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }

        stickerAdapter = new MaterialDownloadAdapter(activity, stickerList, loadingHelper, new MaterialDownloadAdapter.ItemListener() {
            @Override
            public void onItemClick(BrushItem sticker, String folderPath, int stickerPosition) {
                // A click is forwarded to the shop fragment registered under ShopActivity.TAG,
                // passing -1 as the second argument; if that fragment is absent, the click is
                // dropped.
                StickerShopFragment shopFragment = (StickerShopFragment) activity.getSupportFragmentManager().findFragmentByTag(ShopActivity.TAG);
                if (shopFragment != null) {
                    shopFragment.itemClickListener.onMaterialSelected(sticker, -1);
                }
            }

            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                noDataLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            }
        });

        stickerRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        stickerRecycler.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(activity, 12f), 2));
        stickerRecycler.setAdapter(stickerAdapter);
    }

    /**
     * Copies the shared topic list into a new ArrayList for the tab adapter. A reset clears the
     * list filter, and a tab selection filters the list by the names the tab adapter passes.
     */
    public final void setupTopicList(View rootView) {
        topicRecycler = rootView.findViewById(R.id.rcvTopicMaterial);
        ArrayList<String> listTopic = new ArrayList<>(MaterialManager.materialData.getTopics());
        TabAdapter topicAdapter = new TabAdapter(activity, listTopic, new TabAdapter.TabListener() {
            @Override
            public void onReset() {
                if (stickerAdapter != null) {
                    stickerAdapter.resetFilter();
                }
            }

            @Override
            public void onTabSelected(ArrayList<String> names, int position) {
                if (stickerAdapter != null) {
                    stickerAdapter.filterByNames(names);
                }
            }
        });

        topicRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        topicRecycler.addItemDecoration(new SpacingItemDecoration(DisplayUtils.dpToPx(activity, 8f), 1));
        topicRecycler.setAdapter(topicAdapter);
    }

    /**
     * Needs adData set and adView already inflated with the native ad layout. Every click target
     * opens the store page only when the advertised app is not installed; otherwise the click does
     * nothing.
     */
    public final void showNativeAd(View adView) {
        adView.setVisibility(View.VISIBLE);
        UnifiedNativeAdView nativeAdView = adView.findViewById(R.id.tnaRoot);
        TextView headline = nativeAdView.findViewById(R.id.ad_headline);
        TextView body = nativeAdView.findViewById(R.id.ad_body);
        ImageView imvCover = nativeAdView.findViewById(R.id.imvCover);
        TextView titleAction = nativeAdView.findViewById(R.id.titleAction);

        RequestCreator requestCreator = Picasso.get().load(adData.getCoverUrl());
        // A target width of 0 with a height of 200 keeps the aspect ratio, and onlyScaleDown stops
        // smaller images from being enlarged.
        requestCreator.resize(0, 200);
        requestCreator.onlyScaleDown();
        requestCreator.into(imvCover);

        headline.setText(adData.getHeadline());
        body.setText(adData.getBody());
        titleAction.setText(adData.getActionText());

        imvCover.setOnClickListener(v -> {
            if (!TabStyler.isAppInstalled(adData.getPackageName())) {
                TabStyler.openStorePage(adData.getPackageName(), activity);
            }
        });
        titleAction.setOnClickListener(v -> {
            if (!TabStyler.isAppInstalled(adData.getPackageName())) {
                TabStyler.openStorePage(adData.getPackageName(), activity);
            }
        });
        nativeAdView.setOnClickListener(v -> {
            if (!TabStyler.isAppInstalled(adData.getPackageName())) {
                TabStyler.openStorePage(adData.getPackageName(), activity);
            }
        });

        // Shrink the empty-state view once the ad has been laid out (the view's resources: the
        // fragment may have left by then)
        new Handler().postDelayed(() -> {
            // The height is the screen height minus 310dp minus the ad card's height. For example,
            // on a 2000 px screen at 3x density with a 300 px card: 2000 − 930 − 300 = 770.
            noDataLayout.getLayoutParams().height = (int) (noDataLayout.getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 310, noDataLayout.getResources().getDisplayMetrics()) - adView.getHeight());
            noDataLayout.requestLayout();
        }, 100L);
    }
}
