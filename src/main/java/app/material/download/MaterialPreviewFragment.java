package app.material.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

import app.core.material.model.BrushItem;

/**
 * The preview of the shop's packs, one page each, opened on the tapped pack.
 */
public class MaterialPreviewFragment extends Fragment {

    public List<BrushItem> items;
    public int position;
    public boolean isPremium;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Back closes the preview. */
    public void handleBackPressed() {
        getParentFragmentManager().beginTransaction().remove(this).commit();
    }
}
