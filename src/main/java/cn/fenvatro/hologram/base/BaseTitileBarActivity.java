/*
 * Hands its parent a title bar layout at wrap-content height, sets the bar title on request and
 * routes the back icon to onLeftClick, which finishes the activity unless a subclass overrides it.
 */
package cn.fenvatro.hologram.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.fenvatro.hologram.R;

public abstract class BaseTitileBarActivity extends FawBaseActivity {

    @BindView(R.id.faw_text)
    TextView mFawText;
    @BindView(R.id.faw_ib_back)
    ImageView mFawIbBack;

    @Override
    protected int onSetTopBarHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int onSetTopbarView() {
        return R.layout.normal_titile_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, and the click goes through onLeftClick so subclasses can
        // change the back behaviour.
        ImageView back = findViewById(R.id.faw_ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeftClick();
            }
        });
    }

    public void setBarTitile(String bartitile){
        // Null or empty input is ignored, leaving the current title text.
        if (!TextUtils.isEmpty(bartitile)){
            mFawText.setText(bartitile);
        }
    }

    protected void onLeftClick() {
        finish();
    }
}
