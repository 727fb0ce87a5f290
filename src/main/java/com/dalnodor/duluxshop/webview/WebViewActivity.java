package com.dalnodor.duluxshop.webview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

/**
 * Shows the page of the "url" extra under a title bar that takes the page's title.
 */
public class WebViewActivity extends BaseFragmentActivity {
    protected TitleBarWidget titleBarWidget;
    /**
     * Hidden here; subclasses show and use it (NewsDetailActivity: collect toggle).
     */
    protected ImageView shareButton;
    protected WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        titleBarWidget = findViewById(R.id.titleBarWidget);
        shareButton = findViewById(R.id.ivShare);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open here, not in the browser
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBarWidget.setTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
