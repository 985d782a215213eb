/*
 * Shows a web shop page in a WebView and turns marker words in the page's links into screen
 * navigation. Each instance reads its start URL from the "url" extra and pushes itself onto a
 * static stack shared by all instances. Every link the page opens passes through handleUrl, which
 * may open a new instance, return a URL to the previous one, or collapse back to the root.
 * Instances signal each other through that stack and the needReload and needRefresh flags, which
 * onResume checks. Back closes the current screen, and the process is killed once the stack is
 * empty.
 */
package com.teldelia.app.ui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.ui.listener.DebouncedClickListener;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.ViewFinder;
import com.teldelia.kline.R;

import java.util.Stack;

public class KlineShopActivity extends BaseActivity {

    protected String url;
    protected WebView webView;
    protected TextView titleView;
    protected ImageView backButton;
    protected Boolean needReload = false;
    protected Boolean needRefresh = false;
    /**
     * Used both as the request code for child screens and as the result code a child returns with
     * a URL, which is why onActivityResult checks for 100.
     */
    private int requestCode = 100;
    /**
     * Shared by every instance in the process. Screens are pushed in onCreate and leave through
     * removeActivity, finishAllButRoot or onDestroy. Index 0 is the root screen.
     */
    private static Stack<KlineShopActivity> activityStack;
    /**
     * Built once from the first WebView's default agent with a suffix added, then reused for every
     * later instance.
     */
    private static String userAgent;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, android.os.Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_kline_shop, container, false);
        bindViews(root);
        return root;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        url = getIntent().getStringExtra("url");
        // A missing extra throws, but an empty string gets through.
        if (url == null) {
            throw new RuntimeException("url can't be blank");
        }

        if (activityStack == null) {
            activityStack = new Stack<KlineShopActivity>();
        }
        activityStack.push(this);

        //隐藏ActionBar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClicked(int viewId) {
                onBackClick();
            }
        });

        // Page scripts can call copyCode on the duiba_app object; it shows a toast and puts the
        // string on the clipboard.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void copyCode(String code) {
                showToast("已复制");
                DensityUtils.copyToClipboard(KlineShopActivity.this, "simple text", code);
            }
        }, "duiba_app");

        if (userAgent == null) {
            userAgent = webView.getSettings().getUserAgentString() + " Duiba/1.0.7";
        }
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(view, title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }
        });
        webView.loadUrl(url);
    }

    protected void onBackClick() {
        // Result code 99 is not 100, so the parent's onActivityResult loads nothing.
        setResult(99, new Intent());
        removeActivity(this);
        // When this was the last instance on the stack, the whole process is killed instead of
        // returning to an earlier screen.
        if (activityStack.size() == 0) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    protected void bindViews(View root) {
        titleView = ViewFinder.findView(root, R.id.dlg_title_tv);
        backButton = ViewFinder.findView(root, R.id.back_iv);
        webView = ViewFinder.findView(root, R.id.wv);
        configureWebView();
    }

    protected void configureWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportZoom(true);

        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        // set whether support for multiple windows
        webSettings.setSupportMultipleWindows(true);

        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        // enable app cache, database and DOM storage
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    protected void updateTitle(WebView webView, String title) {
        titleView.setText(title);
    }

    protected boolean handleUrl(WebView webView, String url) {
        boolean handled = false;

        Uri uri = Uri.parse(url);
        // The screen's own current URL is reloaded in place.
        if (this.url.equals(url)) {
            webView.loadUrl(url);
            handled = true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            handled = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // The share and login paths are consumed here and nothing loads.
            if ("/client/dbshare".equals(uri.getPath())) {
                // 拦截分享链接
                handled = true;
            } else if ("/client/dblogin".equals(uri.getPath())) {
                // 拦截登录链接
                handled = true;
            } else {
                // Markers are checked from most specific to least, because dbbackrefresh and
                // dbbackrootrefresh also contain dbback. dbnewopen opens another instance of the
                // same class with the marker replaced by none, so ".../p?dbnewopen" becomes
                // ".../p?none".
                if (url.contains("dbnewopen")) {
                    String localUrl = url.replace("dbnewopen", "none");
                    Intent intent = new Intent();
                    intent.setClass(this, KlineShopActivity.this.getClass());
                    intent.putExtra("url", localUrl);
                    startActivityForResult(intent, requestCode);
                } else if (url.contains("dbbackrefresh")) {
                    // Hands the cleaned URL back with result code 100 so the parent loads it, then
                    // closes this screen.
                    String localUrl = url.replace("dbbackrefresh", "none");
                    Intent intent = new Intent();
                    intent.putExtra("url", localUrl);
                    setResult(requestCode, intent);

                    removeActivity(this);

                } else if (url.contains("dbbackrootrefresh")) {
                    url.replace("dbbackrootrefresh", "none");
                    // If this is the only screen, it just closes. Otherwise the root is flagged to
                    // reload its start URL when it resumes, and every screen above the root is
                    // finished.
                    if (activityStack.size() == 1) {
                        removeActivity(this);
                    } else {
                        activityStack.get(0).needReload = true;
                        finishAllButRoot();
                    }
                } else if (url.contains("dbbackroot")) {
                    url.replace("dbbackroot", "none");
                    // Same as the refresh variant, but the root keeps its current page.
                    if (activityStack.size() == 1) {
                        removeActivity(this);
                    } else {
                        finishAllButRoot();
                    }
                } else if (url.contains("dbback")) {
                    url.replace("dbback", "none");
                    // Closes only this screen, and the previous one resumes with its page hook.
                    removeActivity(this);
                } else {
                    // APK links go to the system viewer and are not loaded in the page.
                    if (url.endsWith(".apk") || url.contains(".apk?")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                    // An autologin link opened while other screens exist flags them all to reload
                    // on resume; with three screens, the other two get needRefresh.
                    if (url.contains("autologin") && activityStack.size() > 1) {
                        markOthersForRefresh();
                    }
                    webView.loadUrl(url);
                }
                // Every other http(s) link counts as handled, so the WebView doesn't load it by
                // itself; schemes not matched above return false.
                handled = true;
            }
        }
        return handled;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 100, sent by a child on dbbackrefresh, carries a URL. It replaces url,
        // so later handleUrl comparisons use the new page.
        if (resultCode == 100 && data.getStringExtra("url") != null) {
            url = data.getStringExtra("url");
            webView.loadUrl(url);
            needReload = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // needReload restores the start URL from the intent, and needRefresh reloads the current
        // page. Otherwise the page's onDBNewOpenBack hook runs if the page defines it.
        if (needReload) {
            url = getIntent().getStringExtra("url");
            webView.loadUrl(url);
            needReload = false;
        } else if (needRefresh) {
            webView.reload();
            needRefresh = false;
        } else {
            // From KitKat on, the hook runs through evaluateJavascript and its result is ignored;
            // older versions run it as a javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleBackResult(value);
                            }

                            public void handleBackResult(String result) {

                            }
                        });
            } else {
                webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key always goes through onBackClick, so the WebView's own history is not
        // stepped back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        // A screen the system closes leaves the stack too.
        activityStack.remove(this);
        super.onDestroy();
    }

    /**
     * Pops and finishes count-1 screens from the top, leaving only index 0; with four screens,
     * three are finished. Their later onDestroy remove calls find nothing.
     */
    public void finishAllButRoot() {
        int count = activityStack.size();
        for (int i = 0; i < count - 1; i++) {
            KlineShopActivity activity = activityStack.pop();
            activity.finish();
        }
    }

    /**
     * Removing before finish lets onBackClick's size check, right after this call, see the new
     * size.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * Flags every other instance to reload in onResume; this one is skipped because it is loading
     * the new URL itself.
     */
    public void markOthersForRefresh() {
        int count = activityStack.size();
        for (int i = 0; i < count; i++) {
            KlineShopActivity activity = activityStack.get(i);
            if (activity != this) {
                activity.needRefresh = true;
            }
        }
    }
}
