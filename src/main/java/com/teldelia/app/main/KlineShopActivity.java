/*
 * Hosts a shop page in a WebView and drives navigation from keywords embedded in the URLs the page
 * loads. Every instance is pushed onto a static stack shared by all instances, with the first
 * screen at the bottom. shouldOverrideUrl reacts to keywords by opening a new screen for a result,
 * passing a URL back to the previous screen, unwinding to the root, or marking other screens for
 * reload. onResume then acts on those flags, and when neither is set it calls a page-side
 * JavaScript hook. Closing the last screen through finishShop ends the process.
 */
package com.teldelia.app.main;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldelia.app.base.BaseActivity;
import com.teldelia.common.utils.ViewFinder;
import com.teldelia.kline.R;

import java.util.Stack;

public class KlineShopActivity extends BaseActivity {

    protected String url;
    /**
     * Set on the root screen by the dbbackrootrefresh keyword; onResume then reloads the URL from
     * the launching intent.
     */
    protected Boolean needsUrlReload = false;
    /**
     * Set by markOtherActivitiesForReload; onResume then reloads the current page.
     */
    protected Boolean needsPageReload = false;
    /**
     * Serves both as the request code for child screens and as the result code that carries a URL
     * back.
     */
    private int requestCode = 100;
    protected TextView titleText2;
    protected ImageView backButton;
    protected WebView webView;
    /**
     * Shared by every instance and created on first use.
     */
    private static Stack activityStack;
    /**
     * Computed once from the first WebView's default user agent plus a suffix, then applied to
     * every later WebView.
     */
    private static String userAgent;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.activity_kline_shop, root, false);
        bindTitleBar(contentView);
        return contentView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        url = getIntent().getStringExtra("url");
        // A missing url extra is fatal.
        if (url == null) {
            throw new RuntimeException("url can't be blank");
        } else {
            if (activityStack == null) {
                activityStack = new Stack();
            }
            activityStack.push(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionBar = getActionBar();
                if (actionBar != null) {
                    actionBar.hide();
                }
            }
            // backButton and webView are set by bindTitleBar, so the content view must be created
            // before this point.
            backButton.setOnClickListener(new BackClickListener(this));
            // Page scripts can call the JsBridge object under the name duiba_app.
            webView.addJavascriptInterface(new JsBridge(this), "duiba_app");
            if (userAgent == null) {
                userAgent = webView.getSettings().getUserAgentString() + " Duiba/1.0.7";
            }
            webView.getSettings().setUserAgentString(userAgent);
            webView.setWebChromeClient(new ChromeClient(this));
            webView.setWebViewClient(new WebClient(this));
            webView.loadUrl(url);
        }

    }

    protected void finishShop() {
        Intent backIntent = new Intent();
        // The result code 99 is returned with an empty intent.
        setResult(99, backIntent);
        closeActivity(this);
        // When this was the last shop screen, the whole process is killed.
        if (activityStack.size() == 0) {
            Process.killProcess(Process.myPid());
        }

    }

    protected void bindTitleBar(View contentView) {
        titleText2 = (TextView) ViewFinder.findView(contentView, R.id.dlg_title_tv);
        backButton = (ImageView) ViewFinder.findView(contentView, R.id.back_iv);
        webView = (WebView) ViewFinder.findView(contentView, R.id.wv);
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
        if (Build.VERSION.SDK_INT > 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        webSettings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    protected void onReceivedTitle(WebView view, String title) {
        titleText2.setText(title);
    }

    protected boolean shouldOverrideUrl(WebView view, String url) {
        Uri uri = Uri.parse(url);
        boolean isNewIntent = false;
        // A request for the screen's own URL is loaded in place.
        if (this.url.equals(url)) {
            view.loadUrl(url);
            isNewIntent = true;
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            isNewIntent = true;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            // These two paths are claimed and swallowed without any action.
            if ("/client/dbshare".equals(uri.getPath())) {
                isNewIntent = true;
            } else if ("/client/dblogin".equals(uri.getPath())) {
                isNewIntent = true;
            } else if (url.contains("dbnewopen")) {
                Intent intent = new Intent();
                intent.setClass(this, this.getClass());
                String newOpenUrl = url.replace("dbnewopen", "none");
                intent.putExtra("url", newOpenUrl);
                // The child screen loads the URL with the keyword replaced by none, and can later
                // return a URL under requestCode.
                startActivityForResult(intent, this.requestCode);
                isNewIntent = true;
            } else if (url.contains("dbbackrefresh")) {
                String newOpenUrl = url.replace("dbbackrefresh", "none");
                Intent intent = new Intent();
                intent.putExtra("url", newOpenUrl);
                // Hands the URL to the parent screen, which loads it in onActivityResult.
                setResult(this.requestCode, intent);
                closeActivity(this);
                isNewIntent = true;
            } else if (url.contains("dbbackrootrefresh")) {
                String newOpenUrl = url.replace("dbbackrootrefresh", "none");
                // With a single screen this simply closes it. Otherwise the bottom screen is
                // flagged to reload its original URL and every screen above it is finished.
                if (activityStack.size() == 1) {
                    closeActivity(this);
                } else {
                    ((KlineShopActivity) activityStack.get(0)).needsUrlReload = true;
                    finishOtherActivities();
                }
                isNewIntent = true;
            } else if (url.contains("dbbackroot")) {
                String newOpenUrl = url.replace("dbbackroot", "none");
                if (activityStack.size() == 1) {
                    closeActivity(this);
                } else {
                    finishOtherActivities();
                }
                isNewIntent = true;
            } else if (url.contains("dbback")) {
                String newOpenUrl = url.replace("dbback", "none");
                closeActivity(this);
                isNewIntent = true;
            } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                // APK links go to an external viewer and are always claimed.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else {
                // An autologin URL flags every other open shop screen to reload its page when it
                // resumes.
                if (url.contains("autologin")) {
                    if (activityStack.size() > 1) {
                        markOtherActivitiesForReload();
                    }

                }
                view.loadUrl(url);
                isNewIntent = true;
            }
        }
        // Non-HTTP schemes other than tel: return false, so the WebView handles them itself.
        return isNewIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that use the shared code and carry a url extra are applied.
        if (resultCode == this.requestCode && data.getStringExtra("url") != null) {
            this.url = data.getStringExtra("url");
            webView.loadUrl(this.url);
            needsUrlReload = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A URL reload takes priority over a page reload. With neither flag set, the page's
        // onDBNewOpenBack hook is called if it exists.
        if (needsUrlReload) {
            this.url = getIntent().getStringExtra("url");
            webView.loadUrl(this.url);
            needsUrlReload = false;
        } else if (needsPageReload) {
            webView.reload();
            needsPageReload = false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // evaluateJavascript exists from KitKat on; older versions run the same script
                // through a javascript: URL.
                webView.evaluateJavascript("if(window.onDBNewOpenBack){onDBNewOpenBack()}", new JsResultCallback(this));
            } else {
                webView.loadUrl("javascript:if(window.onDBNewOpenBack){onDBNewOpenBack()}");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes the whole screen, even when the WebView has history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishShop();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A screen the system closes leaves the stack too.
        activityStack.remove(this);
        super.onDestroy();
    }

    public void finishOtherActivities() {
        int size = activityStack.size();
        // Pops size - 1 entries from the top, so only the bottom screen stays. For example, a size
        // of 4 finishes 3 screens.
        for (int i = 0; i < size - 1; i++) {
            ((KlineShopActivity) activityStack.pop()).finish();
        }
    }

    public void closeActivity(Activity activity) {
        if (activity != null) {
            // Removing the activity before finish keeps the stack size correct for the check in
            // finishShop.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void markOtherActivitiesForReload() {
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            // Compared by reference, so only this instance is left unmarked.
            if (activityStack.get(i) != this) {
                ((KlineShopActivity) activityStack.get(i)).needsPageReload = true;
            }
        }
    }

}
