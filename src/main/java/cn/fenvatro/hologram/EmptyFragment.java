/*
 * Shows the fixed empty_view layout and has no logic of its own; getMyTag returns the constant tag
 * "empty".
 */
package cn.fenvatro.hologram;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.fenvatro.hologram.base.BaseFragment;

/**
 * The home page while the user has no figure yet.
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public String getMyTag() {
        return "empty";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the view to container, not the
        // inflater.
        return inflater.inflate(R.layout.empty_view, container, false);
    }
}
