/*
 * Builds a titled alert dialog with a message, optional custom content, an optional close icon and
 * up to two buttons, from settings collected on a nested Builder. The Builder records text,
 * listeners and flags. build creates the dialog and keeps a reference to it, and show builds on
 * first use and then shows. The dialog sets its fixed layout in onCreate. On the first window
 * attach it asks the Builder to fill in and reveal the matching views, then sizes the window.
 * Button and close-icon clicks go through the Builder, which dismisses the dialog before calling
 * the stored listener.
 */
package cn.fenvatro.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cn.fenvatro.common.R;

public class FawAlertDialog extends Dialog{

    private Builder mBuilder;

    private Context mContext;

    private boolean contentChange=true;
    /**
     * While true, the back key goes to the default handling; while false, onKeyDown consumes it.
     */
    private boolean mCanKeyBack=true;

    public FawAlertDialog(Context context) {
        this(context, 0);
    }

    public FawAlertDialog(Context context, Builder builder) {
        this(context, 0);

        mBuilder = builder;
    }

    /**
     * Always uses the transparent dialog style, whatever theme is passed.
     */
    public FawAlertDialog(Context context, int theme) {
        super(context, R.style.dialog_transparent);

        mContext = context;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so the default dismiss does not run.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(mCanKeyBack){
                return super.onKeyDown(keyCode, event);
            }else{
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature has to come before setContentView; the window rejects it once content is
        // added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_alertdialog_layout);
    }

    /**
     * Builder.buildDialog and the sizing run on the first attach only. Reshowing the same instance
     * keeps the views as first built, so later Builder changes don't show. The layout is set in
     * onCreate, before attach, so the findViewById calls inside buildDialog can find its views. A
     * dialog made without a Builder shows the layout as it is.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (contentChange && mBuilder != null) {
            mBuilder.buildDialog();
            changeLayoutParams();

            contentChange = false;
        }
    }

    /**
     * Sizes the window from the screen width in portrait and from the height otherwise. When any
     * button text is set, the window takes 600/720 of that side; for a 1080 px side that is 1080 *
     * 600 / 720 = 900 px. Each button then gets half of the button row's inner width, minus its
     * own horizontal margins. Without buttons, the window spans the side less two faw_28dp
     * margins, one per edge.
     */
    private void changeLayoutParams() {
        Resources resources = mContext.getResources();
        int screenWidth = resources.getDisplayMetrics().widthPixels;
        if (resources.getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) { //非竖屏
            screenWidth = resources.getDisplayMetrics().heightPixels;
        }
        float percent = 1f;
        if (!TextUtils.isEmpty(mBuilder.nagetiveTxt) || !TextUtils.isEmpty(mBuilder.positiveTxt)) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // The 600.0 literal forces floating-point division, giving about 0.833 rather than
            // integer 0.
            percent = (float) 600.0 / 720;
            lp.width = (int) (screenWidth * percent);//设置宽度
            getWindow().setAttributes(lp);

            Button positiveButton = findViewById(R.id.gowild_dialog_positive_button);
            Button nageButton = findViewById(R.id.gowild_dialog_nagetive_button);

            LinearLayout buttonLayout = findViewById(R.id.gowild_normal_dialog_button_layout);
            // Row padding is subtracted once, so the two halves share only the inner width.
            // Example: a 900 px window with 20 px padding on each side gives 860, and each half is
            // 430 before margins.
            int maxButtonWidth = lp.width - buttonLayout.getPaddingLeft() - buttonLayout.getPaddingRight();

            ViewGroup.LayoutParams llp = positiveButton.getLayoutParams();
            // The cast assumes each button sits directly inside a LinearLayout.
            int width = (maxButtonWidth / 2) - ((LinearLayout.LayoutParams) llp).leftMargin - ((LinearLayout.LayoutParams) llp).rightMargin;
            ((LinearLayout.LayoutParams) llp).width = width;
            positiveButton.setLayoutParams(llp);

            // The negative button gets the same half width as the positive one, whether or not
            // both are shown.
            llp = nageButton.getLayoutParams();
            ((LinearLayout.LayoutParams) llp).width = (maxButtonWidth / 2) - ((LinearLayout.LayoutParams) llp).leftMargin - ((LinearLayout.LayoutParams) llp).rightMargin;
            nageButton.setLayoutParams(llp);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = screenWidth - getContext().getResources().getDimensionPixelOffset(R.dimen.faw_28dp) * 2;

            getWindow().setAttributes(lp);
        }
    }

    private void setBuilder(Builder builder){
        mBuilder=builder;
    }


    /**
     * Collects the dialog's settings and is also the click listener for the buttons and the close
     * icon. It reaches the views and the dismiss call through mDialog, so buildDialog and onClick
     * need build or show to have run first.
     */
    public static class Builder implements View.OnClickListener {
        /**
         * Shared by the negative button and the close icon; whichever of setNegativeButton or
         * setCloseIcon runs last sets it.
         */
        DialogInterface.OnClickListener nageListener;
        DialogInterface.OnClickListener positiverListener;
        String nagetiveTxt;
        String positiveTxt;
        private String message;
        String title;
        private boolean closeIcon;
        private Spanned mSpanned;
        private int mLineHeight;
        /**
         * -1 means keep the gravity the layout gives the message view.
         */
        private int textGravity = -1;


        View contentView;
        Context context;
        private TextView mMessageTxt;

        private boolean touchOutside = true;
        private boolean cancelable=true;
        private int style = 1;
        /**
         * 0 means keep the window background that comes from the style.
         */
        private int backcolor;
        private DialogInterface.OnDismissListener mDismissListener;
        private boolean showClose;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setTitle(int titleRes) {
            return setTitle(context.getResources().getString(titleRes));
        }

        /**
         * In buildDialog, a non-empty plain message is shown in preference to a Spanned one.
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resets the gravity to -1 so a gravity from an earlier call does not carry over.
         */
        public Builder setMessage(Spanned html) {
            this.mSpanned = html;
            this.textGravity = -1;
            return this;
        }

        public Builder setMessage(Spanned html, int gravity) {
            this.mSpanned = html;
            this.textGravity = gravity;
            return this;
        }


        public Builder setMessage(int messageRes) {
            return setMessage(context.getResources().getString(messageRes));
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveTxt = text;
            positiverListener = listener;
            return this;
        }

        /**
         * The icon only appears when no custom content view is set, since buildDialog handles it
         * in the message branch.
         */
        public Builder setCloseIcon(boolean isShow,DialogInterface.OnClickListener listener){
            closeIcon = isShow;
            nageListener=listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getResources().getString(textRes), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            nagetiveTxt = text;
            nageListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getResources().getString(textRes), listener);
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }
        public Builder setBackGroundColor(@ColorInt int color){
            backcolor = color;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /**
         * Inflated with no parent; buildDialog later adds it to the content area with MATCH_PARENT
         * params.
         */
        public Builder setContentView(int layoutId) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(layoutId, null);
            return setContentView(v);
        }

        /**
         * Each call creates a new dialog and repoints mDialog, so clicks and buildDialog act on
         * the latest one.
         */
        public FawAlertDialog build() {
            FawAlertDialog dialog = new FawAlertDialog(context,this);
            mDialog = dialog;
            return dialog;
        }
        FawAlertDialog mDialog;

        /**
         * Builds lazily on the first call; later calls show the same instance again.
         */
        public FawAlertDialog show(){
            if(mDialog==null){
                build();
            }
            mDialog.show();
            return mDialog;
        }

        /**
         * Most parts start with the visibility the layout gives them and are only switched on here
         * when they have data, so anything left unset keeps the layout's state. Runs from the
         * dialog's first attach.
         */
        void buildDialog() {
            if (!TextUtils.isEmpty(nagetiveTxt) || !TextUtils.isEmpty(positiveTxt)) {
                mDialog.findViewById(R.id.gowild_normal_dialog_button_layout).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.normal_line).setVisibility(View.VISIBLE);
            }
            RelativeLayout titleBar = mDialog.findViewById(R.id.gowild_dialog_title_bar);
            if (!TextUtils.isEmpty(title)) {
                titleBar.setVisibility(View.VISIBLE);
                TextView titleTxt = mDialog.findViewById(R.id.gowild_dialog_title);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(title);
            }
            Button nageButton = mDialog.findViewById(R.id.gowild_dialog_nagetive_button);
            Button posiButton = mDialog.findViewById(R.id.gowild_dialog_positive_button);

            View line = mDialog.findViewById(R.id.line);

            // Custom content replaces the whole content area, so the message, gravity, line
            // spacing and close icon settings are not applied to it.
            if (contentView == null) {
                mMessageTxt = mDialog.findViewById(R.id.gowild_dialog_message);
                if (!TextUtils.isEmpty(message)) {
                    mMessageTxt.setVisibility(View.VISIBLE);
                    mMessageTxt.setText(message);
                } else if (mSpanned != null) {
                    mMessageTxt.setVisibility(View.VISIBLE);
                    mMessageTxt.setText(mSpanned);
                }
                if(textGravity!=-1){
                    mMessageTxt.setGravity(textGravity);
                }

                if(mLineHeight>0){
                    // Adds mLineHeight pixels between lines with a multiplier of 1; zero or
                    // negative values keep the layout spacing.
                    mMessageTxt.setLineSpacing(mLineHeight,1);
                }
                if(closeIcon){
                    ImageView iconView = mDialog.findViewById(R.id.gowild_dialog_close);
                    iconView.setVisibility(View.VISIBLE);
                    iconView.setOnClickListener(this);
                }
            } else {
                FrameLayout content = mDialog.findViewById(R.id.gowild_dialog_content_layout);
                // Clears the layout's own children from the content area so only the custom view
                // remains.
                content.removeAllViews();
                content.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if(backcolor!=0){
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(backcolor));
            }
            if (!TextUtils.isEmpty(positiveTxt) || !TextUtils.isEmpty(nagetiveTxt)) {
                mDialog.findViewById(R.id.gowild_normal_dialog_button_layout).setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(positiveTxt)) {
                posiButton.setVisibility(View.VISIBLE);
                posiButton.setText(positiveTxt);
                posiButton.setOnClickListener(this);
            }
            if (!TextUtils.isEmpty(nagetiveTxt)) {
                nageButton.setText(nagetiveTxt);
                nageButton.setVisibility(View.VISIBLE);
                nageButton.setOnClickListener(this);
            }
            // The divider stays only when both buttons have text; with just a positive button it
            // is set to GONE. The null check covers a layout without that view.
            if ((TextUtils.isEmpty(positiveTxt) || TextUtils.isEmpty(nagetiveTxt)) && line != null) {
                line.setVisibility(View.GONE);
            }


            // Runs last, so the Builder's flags override the dialog's defaults.
            mDialog.setCancelable(cancelable);
            mDialog.setCanceledOnTouchOutside(touchOutside);
            mDialog.setOnDismissListener(mDismissListener);
        }

        @Override
        public void onClick(View v) {
            // Dismisses before calling the listener, so the listener sees a dialog that is already
            // dismissed. The close icon reports BUTTON_NEGATIVE, the same as the negative button.
            if (v.getId() == R.id.gowild_dialog_nagetive_button || v.getId() == R.id.gowild_dialog_close) {
                mDialog.dismiss();
                if (nageListener != null) {
                    nageListener.onClick(mDialog, Dialog.BUTTON_NEGATIVE);
                }
            } else if (v.getId() == R.id.gowild_dialog_positive_button) {
                mDialog.dismiss();
                if (positiverListener != null) {
                    positiverListener.onClick(mDialog, Dialog.BUTTON_POSITIVE);
                }
            }
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            touchOutside=cancel;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable=cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener){
            mDismissListener=listener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained. Only values above zero
         * take effect in buildDialog.
         */
        public void setSpaceLine(int space) {
            this.mLineHeight = space;
        }
    }
}
