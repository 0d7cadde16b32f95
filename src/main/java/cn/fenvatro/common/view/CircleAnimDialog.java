/*
 * Shows a borderless loading dialog fragment with an optional line of text and a spinning ball
 * indicator. The static show call puts the text into the fragment arguments. onCreate reads the
 * text back, onCreateView inflates the layout and finds both views, and onViewCreated fills in the
 * text and starts the indicator. onDestroyView stops the indicator. Because the text lives in the
 * arguments, a recreated fragment gets the same text.
 */
package cn.fenvatro.common.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.fenvatro.common.R;
import cn.fenvatro.common.view.indicator.AVLoadingIndicatorView;

public class CircleAnimDialog extends DialogFragment {


    TextView mContentTv;

    AVLoadingIndicatorView mGowildLogingIndicator;

    private String mContent;

    private static final int WHAT_RUNNGIN = 1;

    /**
     * Returns the dialog already shown under the tag "circle", so the caller can keep it and
     * dismiss it later.
     */
    public static CircleAnimDialog show(String content, FragmentManager manager) {
        CircleAnimDialog animDialog = new CircleAnimDialog();
        Bundle args = new Bundle();
        args.putString("content",content);
        animDialog.setArguments(args);
        animDialog.show(manager,"circle");
        return animDialog;
    }

    public CircleAnimDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the dialog is created, so the no-title transparent style applies to its
        // window.
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.dialog_transparent);
        Bundle b = getArguments();
        if (b != null) {
            mContent = b.getString("content");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Empty or missing text leaves the text view as the layout defines it.
        if(!TextUtils.isEmpty(mContent)){
            mContentTv.setText(mContent);
        }

        mGowildLogingIndicator.setIndicator("BallRotateIndicator");
        mGowildLogingIndicator.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params are not resolved against the
        // container.
        View rootView = inflater.inflate(R.layout.circle_running, null);
        mContentTv = rootView.findViewById(R.id.content_tv);
        mGowildLogingIndicator = rootView.findViewById(R.id.gowild_loging_indicator);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hides the indicator so its animation stops once the views are torn down.
        mGowildLogingIndicator.hide();
    }

}
