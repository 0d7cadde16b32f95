/*
 * A one-button screen: a tap launches the scanner, and the first activity result that comes back
 * ends this screen.
 */
package cn.fenvatro.hologram.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Opens zxing's scanner and hands its result back unchanged to BindGuideActivity, which parses it
 * with IntentIntegrator.
 */
public class BindActivity extends BaseTitileBarActivity {

    @BindView(R.id.scan)
    Button mScan;

    @Override
    protected int onSetContentView() {
        return R.layout.bind_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("扫码绑定");
    }

    @OnClick(R.id.scan)
    public void onViewClicked() {
        // IntentIntegrator starts the scan activity for a result, which arrives in
        // onActivityResult.
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code and data are copied for any requestCode, a cancelled scan included, and
        // then the screen finishes.
        setResult(resultCode, data);
        finish();
    }
}
