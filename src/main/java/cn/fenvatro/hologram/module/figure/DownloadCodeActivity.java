/*
 * Shows a figure's download code, which FigureActivity passes in as the "downcode" extra, together
 * with a description line.
 */
package cn.fenvatro.hologram.module.figure;

import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import cn.fenvatro.common.font.FontTextView;
import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.manager.LoginManager;
import cn.fenvatro.hologram.utils.UIUtils;

public class DownloadCodeActivity extends BaseTitileBarActivity {

    @BindView(R.id.download_code)
    FontTextView mDownloadCode;
    @BindView(R.id.code_text)
    FontTextView mCodeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBarTitile("下载码");

        String code=getIntent().getStringExtra("downcode");
        mDownloadCode.setText(code);

        String codetext = UIUtils.getString(R.string.download_text);
        String carDesc=LoginManager.INS.getCarDesc();
        // The car's install description from LoginManager is preferred. The download_text string
        // is used when that description is null or empty.
        mCodeText.setText(!TextUtils.isEmpty(carDesc)?carDesc:codetext);
    }

    @Override
    protected int onSetContentView() {
        return R.layout.download_code;
    }
}
