package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ScrollView;
import android.widget.TextView;

import app.ads.NativeAdFragment;

import art.luxury.mainHome.StartHomeActivity;
import art.luxury.widgets.textview.StrokedTextView;

import luxury.art.remove.background.photo.editor.R;

/**
 * A home screen variant that drives homeActivity's views. setupViews() needs the constructor that sets
 * homeActivity, because the no-argument one leaves it null.
 */
public class HomeOptionScreen extends StartHomeActivity {

    public ScrollView mScrollView;
    public StrokedTextView title;
    public float mAlpha = 1.0F;
    public StartHomeActivity homeActivity;

    public HomeOptionScreen() {

    }

    public HomeOptionScreen(StartHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void setupViews(Bundle savedInstanceState) {
        homeActivity.setContentView(R.layout.home_option1_activity);
        // edit button click
        homeActivity.findViewById(R.id.btnEdit).setOnClickListener(v -> startCameraCapture(homeActivity));
        homeActivity.findViewById(R.id.btnHome1MoreApps).setOnClickListener(v -> showMoreAppsDialog(homeActivity));

        // This uses request code 103, where btnEdit uses 101.
        homeActivity.findViewById(R.id.rltHome1Feature).setOnClickListener(v -> {
            startCameraCaptureFromHome(homeActivity);
        });

        title = (StrokedTextView) homeActivity.findViewById(R.id.title);
        setTitleText(homeActivity, R.id.txtHome1Feature);
        setEditorTitleText(homeActivity, R.id.title);
        setFeatureText((TextView) homeActivity.findViewById(R.id.txtHome1SubFeature));

        // take a photo with the camera after the permission check
        homeActivity.findViewById(R.id.btnCamera).setOnClickListener(v -> {
            // This goes through requestCameraAccess, which ends in captureImage with code 510.
            startCameraFlow(homeActivity);
        });

        // mở gallery paths luôn
        homeActivity.findViewById(R.id.ll_home1_album).setOnClickListener(view -> {
            openGallery(homeActivity);
        });

        mScrollView = (ScrollView) homeActivity.findViewById(R.id.llScroll);
        // add banner ads
        toggleAdView(new NativeAdFragment(), false, 16, R.id.containerAds, R.id.imv_home1_no_network, homeActivity);
        // Both calls share the same no-network image id. Only this one passes isBannerAds true.
        toggleAdView(new NativeAdFragment(), true, 16, R.id.containerMyAdsApp, R.id.imv_home1_no_network, homeActivity);

        // change title stroked transparent
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollY = mScrollView.getScrollY();
            // fade the title out as the content scrolls down
            mAlpha = (255 - scrollY * 2) / 255f;
            // For example, scrollY 0 gives 1.0 and 64 gives 127/255, about 0.5. From 128 on, the
            // value is clamped to 0.
            if (mAlpha < 0) mAlpha = 0;
            // The task is posted, so setAlpha reads mAlpha when it runs and gets the latest value.
            new Handler().post(() -> {
                title.setAlpha(mAlpha);
            });
        });
    }

    public final void setFeatureText(TextView txt_home1_sub_feature) {
        txt_home1_sub_feature.setText("Rich Background\nProvide beautiful backgrounds for free");
    }

}
