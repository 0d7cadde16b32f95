/*
 * A title bar frame that finds its child views by id after inflation, wires all of them to itself
 * as the click listener, and maps taps to a left or a right action. The left side shows either a
 * back icon or a cancel text, and the right side either an operator icon or an operator text. The
 * setters keep each pair exclusive, with text taking priority over the icon. The fields are filled
 * only in onFinishInflate, so the setters need a TitleView inflated from a layout that holds those
 * child ids.
 */
package cn.fenvatro.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.fenvatro.common.R;

public class TitleView extends FrameLayout implements View.OnClickListener {
    private ImageView mBackIcon;
    private TextView mCancel;
    private TextView mTitle;
    private ImageView mOperatorIcon;
    private TextView mOperatorTxt;
    private OnTitleItemClickedListener mOnTitleClickedListener;

    public TitleView(@NonNull Context context) {
        super(context);
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id has to be among the inflated children; a missing one leaves its field null and
        // the setOnClickListener call below fails.
        mBackIcon = findViewById(R.id.base_default_back_img);
        mCancel = findViewById(R.id.base_default_cancle);
        mTitle = findViewById(R.id.base_default_title);
        mOperatorIcon = findViewById(R.id.base_default_operator_img);
        mOperatorTxt = findViewById(R.id.base_default_operator_txt);

        mBackIcon.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // The title gets the listener too, but onClick maps it to neither side, so tapping it does
        // nothing.
        mTitle.setOnClickListener(this);
        mOperatorIcon.setOnClickListener(this);
        mOperatorTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // With no listener set, every tap is ignored.
        if (mOnTitleClickedListener != null) {
            if (view.getId() == R.id.base_default_back_img || view.getId() == R.id.base_default_cancle) {
                mOnTitleClickedListener.onLeftButtonClicked();
            } else if (view.getId() == R.id.base_default_operator_img || view.getId() == R.id.base_default_operator_txt) {
                mOnTitleClickedListener.onRightButtonClicked();
            }
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int titleRes) {
        mTitle.setText(getResources().getString(titleRes));
    }

    /**
     * Switches the left side to text. While this text is non-empty, setBackIcon has no effect.
     */
    public void setCancelText(String text) {
        mCancel.setText(text);
        mCancel.setVisibility(View.VISIBLE);
        mBackIcon.setVisibility(View.GONE);
    }

    public void setBackIcon(Drawable drawable) {
        // Skipped while cancel text is set, so the text keeps priority over the icon.
        if (TextUtils.isEmpty(mCancel.getText().toString())) {
            mBackIcon.setImageDrawable(drawable);
            mBackIcon.setVisibility(View.VISIBLE);
        }
    }

    public TextView getRightText() {
        return mOperatorTxt;
    }

    /**
     * Hides the icon so only the text shows on the right. While the text is non-empty,
     * setOperatorIconDrawable does nothing.
     */
    public void setOperatorText(String opration) {
        mOperatorTxt.setText(opration);

        mOperatorIcon.setVisibility(View.GONE);
        mOperatorTxt.setVisibility(View.VISIBLE);
    }

    public void setHideRight() {
        mOperatorIcon.setVisibility(View.GONE);
        mOperatorTxt.setVisibility(View.GONE);
    }

    /**
     * The listener was set in onFinishInflate, so turning this off afterwards keeps right-side
     * taps from reaching onRightButtonClicked.
     */
    public void setOperatorClikcble(boolean clickble) {
        mOperatorIcon.setClickable(clickble);
        mOperatorTxt.setClickable(clickble);
    }

    public void setHideLeft() {
        // INVISIBLE keeps the icon's space in the layout, unlike the GONE used by the other
        // setters.
        mBackIcon.setVisibility(View.INVISIBLE);
    }

    public void setShowLeft() {
        mBackIcon.setVisibility(View.VISIBLE);
    }

    public void setOperatorIconDrawable(Drawable drawable) {
        // Skipped while operator text is set, so the text keeps priority over the icon.
        if (TextUtils.isEmpty(mOperatorTxt.getText().toString())) {
            mOperatorIcon.setImageDrawable(drawable);
            mOperatorIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setOperatorTextBackground(Drawable drawable) {
        mOperatorTxt.setBackgroundDrawable(drawable);
    }

    public void setCancelBackground(Drawable drawable) {
        mCancel.setBackgroundDrawable(drawable);
    }

    public void setOnTitleItemClickedListener(OnTitleItemClickedListener clickedListener) {
        mOnTitleClickedListener = clickedListener;
    }

    public interface OnTitleItemClickedListener {
        public void onLeftButtonClicked();

        public void onRightButtonClicked();
    }

    /**
     * Returns the same view as getRightText; callers may style or change it directly.
     */
    public TextView getOperatorText() {
        return mOperatorTxt;
    }
}
