/*
 * Shows a list of BrushItem packs in a ViewPager, one page each, starting at position. items and
 * position are public and must be set before the view is created. A page's button calls
 * onStickerClick, which acts on the pack's state: a pack with download status 2 goes to the host
 * activity, a free one downloads, and any other first loads an ad through ActivityHelper. download
 * fetches the pack on a BackgroundTask and, on success, marks it and refreshes the pages so their
 * buttons follow the new state.
 */
package app.material.download;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdConfig;
import app.ads.AdLoadListener;
import app.core.material.model.BrushItem;
import app.core.util.MaterialManager;
import app.material.model.CollageCallbacks;
import extras.common.app.support.action.ActivityHelper;
import luxury.art.remove.background.photo.editor.R;
import photoeditor.task.BackgroundTask;

/**
 * The preview of the shop's packs, one page each, opened on the tapped pack. A page's button
 * downloads a free pack, asks for a rewarded video for a locked one, and hands a downloaded one
 * to the host.
 */
public class MaterialPreviewFragment extends Fragment implements PreviewPagerAdapter.PreviewListener {

    public List<BrushItem> items = new ArrayList<>();
    public int position;
    public ViewPager pager;
    public PreviewPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_material_preview, container, false);
        pager = view.findViewById(R.id.vp_material_preview);
        adapter = new PreviewPagerAdapter(getContext(), items, getString(R.string.download), false);
        adapter.setListener(this);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);
        return view;
    }

    @Override
    public void onStickerClick(View view, BrushItem pack, int position) {
        if (pack.getDownloadStatus() == 2) {
            ((CollageCallbacks) getActivity()).onMaterialSelected(pack, position);
        } else if (pack.isFree()) {
            download(pack);
        } else {
            ActivityHelper.loadAd(getActivity(), AdConfig.getInstance().getAdUnitId(getContext()), new AdLoadListener() {
                @Override
                public void onAdFailed() {
                    Toast.makeText(getActivity(), R.string.video_not_available, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onAdLoaded(Object ad) {
                    // The download starts as soon as the ad has loaded.
                    download(pack);
                }
            });
        }
    }

    public void download(BrushItem pack) {
        // Taken on the main thread before the task runs, because the fragment may be detached by
        // the time doInBackground uses it.
        Context appContext = getContext().getApplicationContext();
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return MaterialManager.download(appContext, pack);
            }

            @Override
            public void onPostExecute(Boolean done) {
                // The fragment may have been removed in the meantime, and then getContext and the
                // adapter must not be used.
                if (!isAdded()) {
                    return;
                }
                if (done) {
                    MaterialManager.markDownloaded(getContext(), pack);
                    // Rebinds the pages so the downloaded pack's button shows its new state.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    @Override
    public void onClose(View view) {
        handleBackPressed();
    }

    /** Back closes the preview. */
    public void handleBackPressed() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
