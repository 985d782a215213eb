/*
 * Shows a titled web page in a dialog fragment that has no presenter. newInstance stores the title
 * and url as arguments, and onCreate reads them back. Once the activity exists, the WebView gets
 * JavaScript and wide-viewport settings, is sized to 80% by 70% of the screen, and loads the url.
 * Pause and resume are passed on to the WebView. It is destroyed in onDestroy, or before a new
 * view replaces an old one.
 */
package com.teldelia.app.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.Bind;

import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.ui.base.BaseDialogFragment;
import com.teldelia.app.util.DeviceUtil;
import com.teldelia.kline.R;

public class WebDialog extends BaseDialogFragment {
  @Bind(R.id.wv)
  WebView mWebView;

  private String title;
  private String url;
  private boolean viewCreated;

  public static WebDialog newInstance(String title, String url) {
    WebDialog dialog = new WebDialog();
    Bundle bundle = new Bundle();
    bundle.putString("key_title", title);
    bundle.putString("key_url", url);
    dialog.setArguments(bundle);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    title = bundle.getString("key_title");
    url = bundle.getString("key_url");
  }

  @Override
  protected BasePresenter createPresenter() {
    // Returns null, so this dialog has no presenter.
    return null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A WebView left from an earlier view is destroyed before the base class builds the new one.
    if (mWebView != null) {
      mWebView.destroy();
    }
    View frameView = super.onCreateView(inflater, container, savedInstanceState);
    viewCreated = true;
    return frameView;
  }

  @Override
  protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_web, container, false);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    dialog.getWindow().setWindowAnimations(R.style.DialogAnimationStyle2);
    return dialog;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setTitle(title);
    setupWebView();

    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
    int[] screenSize = DeviceUtil.getScreenSize(getActivity());
    // Example: a screenSize of 1080 by 1920 gives 864 by 1344, and the int casts drop any
    // fractions.
    layoutParams.width = (int) (screenSize[0] * 0.8f);
    layoutParams.height = (int) (screenSize[1] * 0.7f);
    mWebView.setLayoutParams(layoutParams);
    mWebView.loadUrl(url);
  }

  private void setupWebView() {
    WebSettings settings = mWebView.getSettings();
    // A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
    // them to another app.
    settings.setJavaScriptEnabled(true);
    settings.setUseWideViewPort(true);
    mWebView.setWebChromeClient(new WebChromeClient());
    mWebView.setWebViewClient(new WebViewClient());
  }

  @Override
  public void onPause() {
    super.onPause();
    mWebView.onPause();
  }

  @Override
  public void onResume() {
    // The WebView resumes before the fragment and pauses after it, so it is active only between
    // those two calls.
    mWebView.onResume();
    super.onResume();
  }

  @Override
  public void onDestroyView() {
    viewCreated = false;
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    // Nulled after destroy so the check in onCreateView skips an already destroyed WebView.
    if (mWebView != null) {
      mWebView.destroy();
      mWebView = null;
    }
    super.onDestroy();
  }
}
