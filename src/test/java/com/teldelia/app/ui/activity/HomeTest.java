/*
 * Screen tests for startup and exit. Each resets StandIns.http(), installs a fresh Phone, then
 * drives launch, login and relaunch. The tests check what is shown, what lands in prefs and in the
 * user table, and which intents and services leave the app. Later steps depend on relaunch keeping
 * stored data, so the order of launches within a test matters.
 */
package com.teldelia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.db.dao.UserDao;
import com.teldelia.app.db.uri.UserUri;
import com.teldelia.app.download.DownloadService;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.dialog.AccountWelcomeDialog;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Issue 3: the start through splash to the home screen, and leaving it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Phone phone;

    @Before
    public void setUp() {
        // Reset comes before install, so the new launch sees nothing from a previous test.
        StandIns.http().reset();
        phone = Phone.install();
    }

    @Test
    public void firstStartShowsWelcomeOnHome() {
        phone.launch();
        assertTrue(phone.top() instanceof MainActivity);
        // With no logged-in user the experience bar is gone; storedUserStartsWithTokenLogin checks
        // that it shows once a stored user is back.
        assertEquals(View.GONE, phone.top().findViewById(R.id.user_exprience_bar).getVisibility());
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        phone.back();
        assertNull(phone.dialog(AccountWelcomeDialog.class));
        // Once the welcome dialog is dismissed, tapping rank without a login opens it again.
        phone.tap(R.id.main_rank);
        assertNotNull(phone.dialog(AccountWelcomeDialog.class));
    }

    @Test
    public void storedUserStartsWithTokenLogin() {
        String uid = phone.quickStart();
        // Read before relaunch so it can be compared with the token the stored-user login brings
        // back.
        String token = KlineApplication.getKlineApplication().getPreConfig().getToken();
        phone.relaunch();
        assertTrue(phone.top() instanceof MainActivity);
        assertTrue(phone.shows("玩家" + uid));
        assertTrue(phone.shows("1000"));
        assertEquals(View.VISIBLE, phone.find(R.id.user_exprience_bar).getVisibility());
        String renewed = KlineApplication.getKlineApplication().getPreConfig().getToken();
        // A new token shows the stored user logged in again instead of keeping the old one, and
        // uidOf maps it back to the same uid.
        assertNotEquals(token, renewed);
        assertEquals(uid, StandIns.http().uidOf(renewed));
    }

    /** The stored-user table: an update or delete on a row's URI with an "either uid" selection keeps to that row. */
    @Test
    public void rowUriWithOrSelectionTouchesOnlyThatRow() {
        phone.quickStart();
        User a = new User(), b = new User();
        a.uid = "row-a";
        b.uid = "row-b";
        // insertUser's return is used as the row id on the table URI.
        Uri rowA = ContentUris.withAppendedId(UserUri.USER_URI, UserDao.getInstance().insertUser(a));
        UserDao.getInstance().insertUser(b);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues renamed = new ContentValues();
        renamed.put("nickname", "A");
        // The selection matches both rows, yet one row changes: the row id in the URI narrows it,
        // and row-b's nickname stays null.
        assertEquals(1, resolver.update(rowA, renamed, "uid=? OR uid=?", new String[]{"row-a", "row-b"}));
        assertNull(UserDao.getInstance().queryFirstUser("uid=?", new String[]{"row-b"}).nickname);
        // Delete is narrowed the same way, so row-b is still stored afterwards.
        assertEquals(1, resolver.delete(rowA, "uid=? OR uid=?", new String[]{"row-a", "row-b"}));
        assertEquals(1, UserDao.getInstance().countUsers("uid=?", new String[]{"row-b"}));
    }

    @Test
    public void updatePromptAndFeedbackFlag() {
        String uid = phone.quickStart();
        // Both are set before relaunch so the launch sees a version 2 patch and a feedback reply
        // for this uid.
        StandIns.http().setPatch(2);
        StandIns.http().reply(uid, "已收到，谢谢");
        phone.relaunch();
        phone.until("update prompt", () -> phone.shows("跳过该版本"));
        // The left button skips the version, and 2 is stored as the skipped version code.
        phone.tap(R.id.dialog_alert_left_btn);
        assertEquals(2, AppPrefs.getPrefs().getSkippedVersionCode());
        phone.until("feedback flag", () -> AppPrefs.getPrefs().hasNewFeedback());

        // Same patch again: with version 2 skipped, no prompt appears over 2 s of looper time.
        phone.relaunch();
        phone.run(2000);
        assertFalse(phone.shows("跳过该版本"));

        // Patch 3 is newer than the skipped one, so the prompt returns; its right button sends a
        // view intent for the update page, recorded in phone.outside.
        StandIns.http().setPatch(3);
        phone.relaunch();
        phone.until("update prompt", () -> phone.shows("升级新版"));
        phone.tap(R.id.dialog_alert_right_btn);
        assertEquals(Intent.ACTION_VIEW, phone.outside.get(0).getAction());
        assertEquals(StandIns.http().baseUrl() + "page/update", phone.outside.get(0).getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        phone.launch();
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        // The first back closes the welcome dialog; the second is the first back on home and shows
        // the exit tip.
        phone.back();
        phone.back();
        assertTrue(phone.shows(R.string.exit_app_tip));
        // toastGone clears the tip's toast and takes about 1 s of real time, which the 1200 ms
        // pause adds to; the next back then only shows the tip again.
        phone.toastGone();
        Phone.pause(1200);
        phone.back();
        assertTrue(phone.shows(R.string.exit_app_tip));
        assertTrue(phone.top() instanceof MainActivity);
        // This back falls within the window, so MainActivity finishes and step removes it, leaving
        // stack empty.
        phone.back();
        phone.run(200);
        assertTrue(phone.stack.isEmpty());
        // Leaving also stops the download service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(DownloadService.class.getName(), stopped.getComponent().getClassName());
    }
}
