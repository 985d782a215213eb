/*
 * Shows one web page in a WebView under a title bar, taking both from the "title" and "url" intent
 * extras. The back key first steps back through the page history and leaves the screen only when
 * there is none, while the back icon always closes it.
 */
package com.teldelia.app.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.kline.R;

public class WebActivity extends BaseActivity {
    @Bind(R.id.wv)
    WebView mWebView;
    @Bind(R.id.title)
    TextView mTvTitle;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_web, container, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // Settings are applied before loadUrl so the first page already runs with JavaScript and
        // the wide viewport.
        initWebSettings();
        mTvTitle.setText(title);
        mWebView.loadUrl(url);
    }

    private void initWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// js交互
        settings.setUseWideViewPort(true);// 缩放至屏幕的大小

        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void hideSystemUi() {
    }


    @OnClick(R.id.back_iv)
    void onBackClick() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canWebGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean canWebGoBack() {
        return mWebView.canGoBack();
    }
}
