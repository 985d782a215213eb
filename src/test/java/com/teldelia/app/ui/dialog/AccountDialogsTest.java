/*
 * Drives the account dialogs the home screen opens (quick start, phone login, SMS registration,
 * password reset, phone binding from the real-game tile) and the daily check-in award. Each test
 * resets the server from StandIns and installs a fresh Phone. Results are checked on screen and in
 * the server's stored player record. SMS codes are read back from the log under the SMSSDK tag,
 * and accounts from "other phones" are made by posting forms straight to api/v1. The recreation
 * tests hold the server's lock while tapping, so its answer reaches a screen the system has
 * rebuilt. After each test every screen not yet destroyed is torn down from top to bottom.
 */
package com.teldelia.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.dialog.game.HeroRankDialog;
import com.teldelia.app.ui.dialog.game.SignRewardDialog;
import com.teldelia.app.util.DateUtil;
import com.teldelia.app.util.ShNative;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import standin.StandIns;

/** Issue 4: the account dialogs as the home screen opens them, and the daily check-in award. */
@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {
    private Phone phone;

    @Before
    public void setUp() {
        // Cleared per test, so player records from earlier tests are not seen.
        StandIns.http().reset();
        phone = Phone.install();
    }

    @Test
    public void quickStartRegistersTheDevice() {
        // quickStart returns the new uid; the server names the player by a fixed prefix plus that
        // uid, and home shows the same name.
        String uid = phone.quickStart();
        assertEquals("玩家" + uid, StandIns.http().player(uid).get("nickname").getAsString());
        assertTrue(phone.shows("玩家" + uid));
        phone.tap(R.id.main_rank);
        assertNotNull(phone.dialog(HeroRankDialog.class));
        // Once quick start has stored an account, the welcome dialog is not shown again.
        assertNull(phone.dialog(AccountWelcomeDialog.class));
    }

    @Test
    public void phoneLogin() throws Exception {
        // The account exists beforehand, registered from another device, so login has something to
        // match.
        register("13900000002", "secret12");
        openLogin();
        // Login with no phone typed is refused on the client with the phone-validation toast.
        phone.tap(R.id.login_ktv);
        assertTrue(phone.shows(R.string.phone_num_is_validated));
        phone.toastGone();
        phone.type(R.id.phone_et, "13900000002");
        // Lengths 5 and 17 are both refused before any request; the eight-character passwords
        // below pass this check.
        for (String tooShortOrLong : new String[]{"12345", "12345678901234567"}) {
            phone.type(R.id.password_et, tooShortOrLong);
            phone.tap(R.id.login_ktv);
            assertTrue(phone.shows(R.string.pls_input_psw_length));
            phone.toastGone();
        }
        // A wrong password of valid length reaches the server and comes back refused.
        phone.type(R.id.password_et, "secret13");
        phone.tap(R.id.login_ktv);
        phone.until("refusal", () -> phone.shows("密码错误"));
        phone.type(R.id.password_et, "secret12");
        phone.tap(R.id.login_ktv);
        phone.until("logged in", () -> phone.dialog(LoginDialog.class) == null);
        String uid = UserSession.getInstance().getUser().uid;
        // The logged-in uid's server record carries the typed phone number.
        assertEquals("13900000002", StandIns.http().player(uid).get("phone").getAsString());
        assertTrue(phone.shows("玩家" + uid));
    }

    @Test
    public void registerWithSmsCode() {
        openLogin();
        phone.tap(R.id.regitster_tv);
        assertNotNull(phone.dialog(SubmitPhoneNumberDialog.class));
        // Asking for a code with no phone shows the input hint; a number with letters then fails
        // validation.
        phone.tap(R.id.get_verification_ktv);
        assertTrue(phone.shows(R.string.pls_input_phone_num_hint));
        phone.toastGone();
        phone.type(R.id.phone_et, "1380000abcd");
        phone.tap(R.id.get_verification_ktv);
        assertTrue(phone.shows(R.string.phone_num_is_validated));
        phone.toastGone();
        String code = requestCode("13800000003");
        phone.type(R.id.password_et, "secret12");
        // Submitting without a code is refused on the client.
        phone.tap(R.id.submit_ktv);
        assertTrue(phone.shows(R.string.pls_input_verification_hint));
        phone.toastGone();
        // Appending a digit turns the four-character code into a five-character wrong one, which
        // the server refuses.
        phone.type(R.id.message_verification_et, code + "9");
        phone.tap(R.id.submit_ktv);
        phone.until("wrong code refused", () -> phone.shows("验证码错误"));
        phone.toastGone();
        phone.type(R.id.message_verification_et, code);
        phone.tap(R.id.submit_ktv);
        phone.until("registered", () -> phone.dialog(SubmitPhoneNumberDialog.class) == null);
        String uid = UserSession.getInstance().getUser().uid;
        assertEquals("13800000003", StandIns.http().player(uid).get("phone").getAsString());
        assertTrue(phone.shows("玩家" + uid));
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        register("13900000004", "secret12");
        openLogin();
        phone.tap(R.id.forgot_psw_tv);
        String code = requestCode("13900000004");
        phone.type(R.id.password_et, "newpass12");
        phone.type(R.id.message_verification_et, code);
        phone.tap(R.id.submit_ktv);
        phone.until("reset", () -> phone.dialog(SubmitPhoneNumberDialog.class) == null);
        String uid = UserSession.getInstance().getUser().uid;
        assertEquals("13900000004", StandIns.http().player(uid).get("phone").getAsString());
        // The new password works: logging in directly with its digest is answered with status 200.
        assertEquals(200, post("account/login", "phone", "13900000004", "pwd", digest("newpass12"), "type", "1"));
    }

    @Test
    public void bindPhoneFromRealGameTile() {
        String uid = phone.quickStart();
        phone.tap(R.id.main_real_game);
        phone.tap(R.id.dialog_alert_right_btn);
        assertNotNull(phone.dialog(SubmitPhoneNumberDialog.class));
        String code = requestCode("13700000005");
        phone.type(R.id.password_et, "secret12");
        phone.type(R.id.message_verification_et, code);
        phone.tap(R.id.submit_ktv);
        phone.until("bound", () -> phone.dialog(SubmitPhoneNumberDialog.class) == null);
        // Binding sets the flag both in the session and in the server's record.
        assertTrue(UserSession.getInstance().getUser().is_bind_phone);
        assertTrue(StandIns.http().player(uid).get("is_bind_phone").getAsBoolean());
    }

    @Test
    public void checkinAwardOncePerDay() {
        String today = DateUtil.formatDate(new Date());
        // Storing today's date as the last award day means no award dialog within five seconds of
        // starting.
        AppPrefs.getPrefs().setSignRewardLatestDate(today);
        String uid = phone.quickStart();
        phone.run(5000);
        assertNull(phone.dialog(SignRewardDialog.class));

        // Clearing the date and relaunching brings the award dialog back.
        AppPrefs.getPrefs().setSignRewardLatestDate(null);
        phone.relaunch();
        phone.until("award dialog", () -> phone.dialog(SignRewardDialog.class) != null);
        phone.tap(R.id.get_tv);
        phone.until("award claimed", () -> phone.dialog(SignRewardDialog.class) == null);
        assertTrue(phone.shows(R.string.get_reward_succeed));
        // Claiming raises the balance to 1050, on home and on the server, and stores today as the
        // last award day.
        phone.until("coins on home", () -> phone.shows("1050"));
        assertEquals(1050, StandIns.http().player(uid).get("coin").getAsLong());
        assertEquals(today, AppPrefs.getPrefs().getSignRewardLatestDate());

        // A second relaunch on the same day shows no dialog.
        phone.relaunch();
        phone.run(5000);
        assertNull(phone.dialog(SignRewardDialog.class));
    }

    /**
     * The account is stored even when the dialog that asked is gone by the time the
     * server answers (the system recreated the screen meanwhile, as on a configuration change).
     */
    @Test
    public void loginStoredWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        register("13900000006", "secret12");
        openLogin();
        phone.type(R.id.phone_et, "13900000006");
        phone.type(R.id.password_et, "secret12");
        tapWhileRecreated(R.id.login_ktv);
        assertStored("13900000006");
    }

    @Test
    public void registrationStoredWhenTheScreenIsRecreatedMeanwhile() {
        openLogin();
        phone.tap(R.id.regitster_tv);
        String code = requestCode("13800000007");
        phone.type(R.id.password_et, "secret12");
        phone.type(R.id.message_verification_et, code);
        tapWhileRecreated(R.id.submit_ktv);
        assertStored("13800000007");
    }

    @Test
    public void resetStoredWhenTheScreenIsRecreatedMeanwhile() throws Exception {
        register("13900000008", "secret12");
        openLogin();
        phone.tap(R.id.forgot_psw_tv);
        String code = requestCode("13900000008");
        phone.type(R.id.password_et, "newpass12");
        phone.type(R.id.message_verification_et, code);
        tapWhileRecreated(R.id.submit_ktv);
        assertStored("13900000008");
    }

    @Test
    public void quickStartStoredWhenTheScreenIsRecreatedMeanwhile() {
        phone.launch();
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        tapWhileRecreated(R.id.quick_game_ktv);
        phone.until("account stored", () -> StandIns.http().player(AppPrefs.getPrefs().getCurrentUserId()) != null);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    /** Taps while the server holds its answer, and the system recreates the screen meanwhile. */
    private void tapWhileRecreated(int id) {
        // The lock on StandIns.http() is held across the tap, the recreate and 200 ms of running,
        // so the request the tap starts is answered only after the block ends and the dialog that
        // asked is gone.
        synchronized (StandIns.http()) {
            phone.tap(id);
            // Recreates only the top activity, the one showing the dialog.
            phone.stack.get(phone.stack.size() - 1).recreate();
            phone.run(200);
        }
    }

    private void assertStored(String number) {
        phone.until("account stored", () -> {
            // Null until an account id is stored, so the check keeps polling instead of failing
            // early.
            JsonObject me = StandIns.http().player(AppPrefs.getPrefs().getCurrentUserId());
            return me != null && me.has("phone") && me.get("phone").getAsString().equals(number);
        });
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    /** The screens close, and with them the SMS callback of a dialog left open (or restored by the system). */
    @After
    public void closeScreens() {
        for (int i = phone.stack.size() - 1; i >= 0; i--) {
            // A recreated screen leaves its destroyed instance on the stack; that one is skipped,
            // because it has already been torn down.
            if (!phone.stack.get(i).get().isDestroyed()) phone.stack.get(i).pause().stop().destroy();
        }
    }

    private void openLogin() {
        phone.launch();
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        phone.tap(R.id.fight_account_ktv);
        assertNotNull(phone.dialog(LoginDialog.class));
    }

    /** Types the phone, asks for a code and reads it from the log the SMS stand-in writes. */
    private String requestCode(String number) {
        // Cleared first, so the last SMSSDK entry belongs to this request.
        ShadowLog.clear();
        phone.type(R.id.phone_et, number);
        phone.tap(R.id.get_verification_ktv);
        phone.until("code sent", () -> phone.shows(R.string.verification_has_been_sent));
        phone.toastGone();
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("SMSSDK");
        String msg = sent.get(sent.size() - 1).msg;
        assertTrue(msg.contains(number));
        // The code is taken as the last four characters of the logged message, after checking that
        // the message names the number.
        return msg.substring(msg.length() - 4);
    }

    /** Another phone registers this number (the server keeps the password digest the app sends). */
    private void register(String number, String password) throws Exception {
        // The udid marks a device other than this phone, so this phone starts with no account.
        assertEquals(200, post("account/reg", "phone", number, "pwd", digest(password), "udid", "other-phone"));
    }

    private static String digest(String password) {
        // The form carries the upper-cased result of ShNative.decodeValue, and the server compares
        // what the app sends in that same form.
        return ShNative.decodeValue(password).toUpperCase();
    }

    private static int post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // Pairs are read as key, value: ("phone", "1", "pwd", "x") gives phone=1&pwd=x, with only
        // the values URL-encoded.
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.http().baseUrl() + "api/v1/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // Reading the response code sends the request and waits for the answer; the body is never
        // read.
        return c.getResponseCode();
    }
}
