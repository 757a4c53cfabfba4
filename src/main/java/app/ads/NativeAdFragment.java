/*
 * Shows one ad inside a card: either an ad from the mobile ads SDK, or one of the app's own
 * promoted apps fetched over the network. onCreateView inflates the layout, caches its views,
 * applies the corner radius, and then takes one of two paths chosen by useOwnAds. The provider
 * path shows a banner or a native ad, and if loading fails it falls back to the promoted-app
 * fetch. setCornerRadius and useCustomAds only take effect if they are called before onCreateView,
 * because that is the only place their fields are read.
 */
package app.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import app.core.util.TabStyler;
import app.network.ApiClient;

import extras.common.app.support.action.ActivityHelper;

import java.util.ArrayList;

import luxury.art.remove.background.photo.editor.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NativeAdFragment extends BaseAdFragment {

    /**
     * Set in onCreate. The fetch callback later uses it to read this app's package name, so the
     * fragment must still be attached when the response arrives.
     */
    public FragmentActivity host;

    public View nativeAdsContainer;
    public View clickArea;

    /**
     * Treated as a dp value and converted to pixels once, when the card radius is applied in
     * onCreateView.
     */
    public int cornerRadius = 0;

    @Override
    public void setCornerRadius(int radius) {
        cornerRadius = radius;
    }

    public CardView cardRoot;

    public FrameLayout bannerContainer;

    public UnifiedNativeAdView nativeAdView;
    public MediaView mediaView;
    public ImageView coverImage;
    public Button ctaButton;
    // When set, the fragment shows the app's own promoted apps instead of provider ads
    public boolean useOwnAds = false;

    @Override
    public void useCustomAds() {
        useOwnAds = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.host = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ads_fragment, container, false);

        nativeAdsContainer = view.findViewById(R.id.fmlNativeAds);
        bannerContainer = view.findViewById(R.id.bannerAds);
        cardRoot = view.findViewById(R.id.rootView);
        nativeAdView = view.findViewById(R.id.tnaRoot);
        mediaView = view.findViewById(R.id.ad_media);
        coverImage = view.findViewById(R.id.imvCover);
        ctaButton = view.findViewById(R.id.ad_call_to_action);
        clickArea = view.findViewById(R.id.onClickItem);
        // Runs after all view lookups. A radius set after this point has no effect on the current
        // view.
        cardRoot.setRadius(TabStyler.dpToPx(view.getContext(), cornerRadius));
        if (useOwnAds) {
            // Own-ads mode goes straight to the promoted-app list and never asks the ad provider.
            fetchNativeAds();
        } else {
            loadAdsFromProvider();
        }

        return view;
    }

    public final void fetchNativeAds() {
        // Uses a Retrofit callback, so both methods below run once the request completes.
        ApiClient.fetchApps(new Callback<NativeAdResponse>() {
            @Override
            public void onFailure(Call<NativeAdResponse> call, Throwable t) {
                // A network failure hides the whole native container. An empty body or a null
                // list, by contrast, returns without changing any visibility.
                nativeAdsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Call<NativeAdResponse> call, Response<NativeAdResponse> response) {
                NativeAdResponse adResponse = response.body();
                if (adResponse == null) {
                    return;
                }

                ArrayList<NativeAd> items = adResponse.getAds();

                if (items == null) return;

                NativeAd itemToShow = null;
                String packageName = host.getApplicationContext().getPackageName();
                // With two entries, skip the one that promotes this app itself
                switch (items.size()) {
                    // Only lists of one or two entries are shown. Empty lists and lists of three
                    // or more leave the view untouched.
                    case 0:
                    default:
                        return;
                    case 1:
                        itemToShow = items.get(0);
                        break;
                    case 2:
                        // The comparison ignores case and checks only the first entry. For
                        // example, with [this app, other], index 1 is shown. With [other, this
                        // app], index 0 is shown, and the second entry is never checked.
                        if (items.get(0).getPackageName().equalsIgnoreCase(packageName)) {
                            itemToShow = items.get(1);
                        } else {
                            itemToShow = items.get(0);
                        }
                        break;
                }
                showCustomAd(itemToShow);
            }
        });
    }

    public final void loadAdsFromProvider() {
        // The listener receives either a banner AdView or a UnifiedNativeAd. Any other object, or
        // null, is ignored.
        ActivityHelper.loadAd(getContext(), AdConfig.getInstance().getAdUnitId(getContext()), new AdLoadListener() {
            @Override
            public void onAdFailed() {
                // Provider failure falls back to the promoted-app list, so that list can still
                // fill the slot.
                fetchNativeAds();
            }

            @Override
            public void onAdLoaded(Object obj) {
                if (obj != null) {
                    if (obj instanceof AdView) {
                        AdView adView = (AdView) obj;
                        // A view can have only one parent, and addView throws if the AdView is
                        // still attached elsewhere, so it is detached first.
                        if (adView.getParent() != null) {
                            ((ViewGroup) adView.getParent()).removeView(adView);
                        }
                        // The banner is added before its request is built and loaded, and then it
                        // replaces the native container on screen.
                        bannerContainer.addView(adView);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.loadAd(adRequest);
                        bannerContainer.setVisibility(View.VISIBLE);
                        nativeAdsContainer.setVisibility(View.GONE);
                    } else if (obj instanceof UnifiedNativeAd) {
                        UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) obj;
                        // Fills the shared nativeAdView that the promoted-app path also uses.
                        bindNativeAd(unifiedNativeAd, nativeAdView);
                        bannerContainer.setVisibility(View.GONE);
                        nativeAdsContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reuses the native ad layout for a promoted app: the media view is hidden, the static cover
     * image is shown, and icon and cover are loaded asynchronously by Picasso.
     */
    public void showCustomAd(NativeAd appItem) {
        nativeAdsContainer.setVisibility(View.VISIBLE);
        RoundedImageView ivAppIcon = nativeAdView.findViewById(R.id.ad_app_icon);
        TextView tvHeadline = nativeAdView.findViewById(R.id.ad_headline);
        TextView tvBody = nativeAdView.findViewById(R.id.ad_body);
        // Making the button non-clickable lets taps reach clickArea, whose listener below handles
        // navigation.
        ctaButton.setClickable(false);
        TextView tvSponsor = nativeAdView.findViewById(R.id.ad_sponsor);
        LinearLayout linearLayout = nativeAdView.findViewById(R.id.advertiserView);
        mediaView.setVisibility(View.GONE);
        Picasso.get().load(appItem.getIconUrl()).into(ivAppIcon);
        Picasso.get().load(appItem.getCoverUrl()).into(coverImage);
        tvHeadline.setText(appItem.getHeadline());
        tvBody.setText(appItem.getBody());
        ctaButton.setText(appItem.getActionText());
        coverImage.setVisibility(View.VISIBLE);
        tvSponsor.setVisibility(View.VISIBLE);
        // The advertiser row is hidden and the sponsor label is shown, so the entry is marked as
        // the app's own promotion.
        linearLayout.setVisibility(View.GONE);
        clickArea.setOnClickListener(view -> {
            // A non-empty package name opens the store listing. Otherwise the entry's URL is
            // opened.
            if (appItem.getPackageName() != null && !appItem.getPackageName().isEmpty()) {
                openStore(appItem.getPackageName());
            } else {
                openUrl(appItem.getUrl());
            }
        });
    }

    public final void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        adView.setMediaView(mediaView);
        // The SDK inserts its own child views into the media view. When that child is an image,
        // CENTER_CROP makes it fill the frame.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (!(child instanceof ImageView)) {
                    return;
                }

                ImageView mainImage = (ImageView) child;
                mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mainImage.requestLayout();
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        coverImage.setVisibility(View.GONE);

        // Asset views are registered with the ad view so that the SDK can link them to the ad's
        // content and interactions.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ctaButton.setText(nativeAd.getCallToAction());
        // The button is reused from the shared layout. It was made non-clickable by showCustomAd,
        // and this path does not reset that.
        adView.setCallToActionView(ctaButton);

        // The icon uses GONE so its space collapses. Price, store, rating and advertiser use
        // INVISIBLE, which keeps the row layout fixed when they are absent.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    public final void openStore(String packageName) {
        // Targets the store app directly. If no activity can handle this URI, startActivity throws
        // ActivityNotFoundException and the web listing is opened instead.
        Uri uri = Uri.parse(  "market://details?id=" + packageName );
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Unlike openStore, there is no fallback here: if no activity handles the URL, the exception
     * propagates.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }
}
