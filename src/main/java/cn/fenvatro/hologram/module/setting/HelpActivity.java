/*
 * Loads the address passed in the extra into the layout's WebView under a fixed title.
 */
package cn.fenvatro.hologram.module.setting;

import android.os.Bundle;
import android.webkit.WebView;

import cn.fenvatro.hologram.R;
import cn.fenvatro.hologram.base.BaseTitileBarActivity;

/**
 * Shows the help page whose address comes in the "help_url" extra.
 */
public class HelpActivity extends BaseTitileBarActivity {

    @Override
    protected int onSetContentView() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitile("帮助");
        WebView webView = findViewById(R.id.web_view);
        // Callers must put the full address to load in "help_url".
        webView.loadUrl(getIntent().getStringExtra("help_url"));
    }
}
