/*
 * Shows the about screen: a title, the app version line, and an underlined service link that opens
 * ProtocolActivity. The layout comes from onSetContentView, and AboutActivity_ViewBinding fills
 * the view fields and routes the link tap to onViewClicked.
 */
package cn.fenvatro.hologram.module.setting;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.common.utils.AppUtils;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.module.login.ProtocolActivity;

public class AboutActivity extends BaseTitileBarActivity {

    @BindView(R.id.faw_regard_icon)
    ImageView mFawRegardIcon;
    @BindView(R.id.faw_regard_version)
    FontTextView mFawRegardVersion;
    @BindView(R.id.faw_service)
    FontTextView mFawService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("关于");
        // Fills the placeholder with the version name, so version "1.2.0" shows as "全息奔腾 1.2.0".
        mFawRegardVersion.setText(String.format("全息奔腾 %1$s", AppUtils.getVersionName(this)));
        // setFlags replaces every paint flag with underline alone, which drops anti-aliasing; the
        // next line turns it back on, so swapping the two lines would lose anti-aliasing.
        mFawService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mFawService.getPaint().setAntiAlias(true);
    }

    @Override
    protected int onSetContentView() {
        return R.layout.about;
    }

    @OnClick(R.id.faw_service)
    public void onViewClicked() {
        startActivity(new Intent(this, ProtocolActivity.class));
    }
}
