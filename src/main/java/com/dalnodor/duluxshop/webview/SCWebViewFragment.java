/*
 * Shows a web page inside another screen. newInstance puts the URL into the fragment's arguments,
 * and onCreateView inflates a layout whose root is a WebView, turns on JavaScript and DOM storage
 * and loads that URL.
 */
package com.dalnodor.duluxshop.webview;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnodor.duluxshop.R;

/**
 * A web page inside another screen (the lottery of CommitSuccessActivity).
 */
public class SCWebViewFragment extends Fragment {

    /**
     * The URL is kept in the arguments Bundle rather than a field, so it survives when the system
     * re-creates the fragment with its no-argument constructor.
     */
    public static SCWebViewFragment newInstance(String url) {
        SCWebViewFragment fragment = new SCWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the layout's root element to be the WebView itself.
        WebView webView = (WebView) inflater.inflate(R.layout.fragment_sc_webview, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
