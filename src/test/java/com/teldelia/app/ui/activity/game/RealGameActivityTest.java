/*
 * Checks where the home screen's real-account tile leads, depending on whether the server from
 * StandIns.http() reports a trade account for the user. open() resets that server and sets the
 * account name. It then starts a quick-start session on a fresh Phone and waits for the intro
 * before each test taps main_real.
 */
package com.teldelia.app.ui.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.activity.WebActivity;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Issue 5, job 8: the real-account screen from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class RealGameActivityTest {

    /**
     * Set afresh by open() at the start of each test.
     */
    private Phone phone;

    /** The screen from the home tile, for a bound user who has this account name at the partner. */
    private void open(String account) {
        StandIns.http().reset();
        StandIns.http().setTradeAccount(account);
        phone = Phone.install();
        phone.quickStart();
        phone.closeWelcomeDialogs();
        UserSession.getInstance().getUser().is_bind_phone = true; // binding the phone is issue 4's job

        phone.tap(R.id.main_real_game);
        assertTrue(phone.top() instanceof RealGameActivity);
        // The intro is loaded after the screen opens, so polling for its text keeps the later taps
        // from running against an empty screen.
        phone.until("intro", () -> ((TextView) phone.find(R.id.intro_tv)).getText().toString().startsWith("开通实盘账户"));
    }

    @Test
    public void introThenAccountPageForAUserWithoutAccount() {
        // An empty account name means the user has no account, so main_real goes straight to the
        // registration page in a WebActivity with no dialog.
        open("");
        phone.tap(R.id.main_real);
        assertTrue(phone.top() instanceof WebActivity);
        assertEquals(StandIns.http().baseUrl() + "page/reg", shadowOf((WebView) phone.find(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void aUserWithAnAccountConfirmsThenDownloadsTheApp() {
        open("trader1");
        phone.tap(R.id.main_real);
        // With an account, main_real first asks for confirmation; the right button leaves the app
        // through an outside intent, and the last one recorded must carry the download page.
        phone.tap(R.id.dialog_alert_right_btn);
        assertEquals(StandIns.http().baseUrl() + "page/download", phone.outside.get(phone.outside.size() - 1).getDataString());
    }
}
