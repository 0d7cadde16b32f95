/*
 * Picks the page from the int "type" extra, sets a matching bar title and loads that page's
 * address from HostConfig into the layout's WebView.
 */
package cn.fenvatro.hologram.module.login;

import android.os.Bundle;
import android.webkit.WebView;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;
import cn.fenvatro.hologram.net.HostConfig;

/**
 * Shows the user agreement (type 1, the default) or the privacy policy (type 2) from the server.
 */
public class ProtocolActivity extends BaseTitileBarActivity {
    public static final String EXTRA_TYPE = "type";

    @Override
    protected int onSetContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only 2 selects the privacy page. A missing extra reads as 1, and any other value also
        // shows the user agreement; type 3, for example, shows the agreement.
        boolean privacy = getIntent().getIntExtra(EXTRA_TYPE, 1) == 2;
        setBarTitile(privacy ? "隐私政策" : "用户协议");
        // Read fresh each time, so the address follows the current server setting.
        HostConfig host = HostConfig.getHost();
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(privacy ? host.privacyUrl : host.userProtocolUrl);
    }
}
