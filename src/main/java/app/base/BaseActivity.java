/*
 * Base for the app's screens: onCreate registers a connectivity receiver, lets the subclass
 * prepare content, then inflates one of three layouts chosen by getNavType and caches the content
 * frame. The receiver stays registered until onDestroy, and every connectivity broadcast is routed
 * to showNetworkMessage, which subclasses may override.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import art.luxury.widgets.textview.TextViewMainFont;

import app.utils.NetworkUtils;

import luxury.art.remove.background.photo.editor.R;

public abstract class BaseActivity extends AppCompatActivity {

    public enum NavType {
        NAVI,
        NORMAL,
        MENU_LEFT,
        NONE
    }

    public Context activity;
    public Toolbar toolbar;
    public TextViewMainFont toolbarTitle;
    public FrameLayout contentFrame;
    /**
     * Chooses the message by the current connection state, not by the broadcast's own extras.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isConnected()) {
                showNetworkMessage(R.string.msg_network_connected);
            } else {
                showNetworkMessage(R.string.msg_network_notify);
            }
        }
    };

    public abstract NavType getNavType();

    public abstract void initContent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        registerNetworkReceiver();
        // initContent runs before setContentView, so subclasses must not look up layout views
        // inside it.
        initContent();
        setupLayout();
        // content_main exists only after setupLayout has set a layout, hence this order.
        findContentViews();
    }

    public void registerNetworkReceiver() {
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void setupBackNavigation() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(networkReceiver);
    }

    /**
     * MENU_LEFT and NORMAL fall through to the final setupToolbar. NAVI also adds a back arrow
     * that finishes the activity. NONE uses a layout without a toolbar.
     */
    public final void setupLayout() {
        if (getNavType() == NavType.MENU_LEFT) {
            setContentView(R.layout._base_drawer);
        } else if (getNavType() == NavType.NAVI) {
            setContentView(R.layout._base_nav);
            setupToolbar();
            setupBackNavigation();
            return;
        } else if (getNavType() == NavType.NORMAL) {
            setContentView(R.layout._base_nav);
        } else if (getNavType() == NavType.NONE) {
            setContentView(R.layout._base_content);
            return;
        } else {
            // Reached only when getNavType returns null, which leaves the activity with no layout
            // set.
            return;
        }
        setupToolbar();
    }

    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        // The title view comes from the toolbar layout, so setToolbarTitle only works after this
        // has run, which is never the case for NONE.
        toolbarTitle = toolbar.findViewById(R.id.tb_tv_title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left);
        toolbar.setSubtitleTextColor(getResources().getColor(R.color.color_text_toolbar));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
    }

    public final void findContentViews() {
        contentFrame = findViewById(R.id.content_main);
    }

    public void setToolbarTitle(String title) {
        toolbarTitle.setText(title);
    }

    /**
     * Does nothing here. Subclasses override it to present the string resource chosen by the
     * receiver.
     */
    public void showNetworkMessage(int stringId) {

    }

}
