/*
 * Screen that loads account data through EtoroPresenter and shows its intro in a scrollable text
 * view. When the main area is tapped, it either opens a registration page or offers an app
 * download. The presenter answers through the EtoroView callbacks: showEtoro stores the account
 * and fills the intro. showResult treats any response as a network error and closes the screen
 * once the dialog is confirmed.
 */
package com.teldelia.app.ui.activity.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldelia.app.model.entity.Etoro;
import com.teldelia.app.model.response.HttpResponse;
import com.teldelia.app.presenter.BasePresenter;
import com.teldelia.app.presenter.EtoroPresenter;
import com.teldelia.app.view.EtoroView;
import com.teldelia.app.ui.base.BaseActivity;
import com.teldelia.app.util.AppResources;
import com.teldelia.app.util.BrowserUtil;
import com.teldelia.app.util.DensityUtils;
import com.teldelia.app.util.DialogUtil;
import com.teldelia.app.util.analytics.AnalyticsBridge;
import com.teldelia.kline.R;

public class RealGameActivity extends BaseActivity implements EtoroView {

	@Bind(R.id.intro_tv)
	TextView mTvIntro;
	
	private EtoroPresenter etoroPresenter;
	
	private Etoro realAccount;
	
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_real, container, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// etoroPresenter is assigned only in createPresenter, so that method must have run before
		// this point. mTvIntro must also already be bound.
		etoroPresenter.loadEtoro();
		
		mTvIntro.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	@Override
	protected BasePresenter createPresenter() {
		etoroPresenter = new EtoroPresenter();
		return etoroPresenter;
	}

	
	@OnClick(R.id.exit_real_game_iv)
	void onExitClick() {
		finish();
	}
	
	@OnClick(R.id.main_real)
	void onRealClick() {
		// realAccount stays null until showEtoro runs, so taps made before the data arrives only
		// record the analytics event. An empty or null username opens reg_url. Any other username
		// leads to a confirm dialog before the APK at download_url is fetched.
		if(realAccount!=null) {
			if(TextUtils.isEmpty(realAccount.username)) {
				BrowserUtil.openUrl(this, "实盘开户", realAccount.reg_url);
			} else {
				DialogUtil.showConfirmDialog(this, AppResources.getString(R.string.create_account_success_to_download_apk),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								DensityUtils.downloadApk(getActivityContext(), realAccount.download_url);
							}
						}, false);
			}
		}
		
		AnalyticsBridge.trackEvent(this, "real_reg");
	}

	@Override
	public void showEtoro(Etoro response) {
		realAccount = response;
		mTvIntro.setText(response.intro);
	}

	@Override
	public void showResult(HttpResponse response) {
		DialogUtil.showAlertDialogWithListener(this, AppResources.getString(R.string.network_error_and_retry),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				}, false);
	}
	
}
