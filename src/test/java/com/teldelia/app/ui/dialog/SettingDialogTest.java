/*
 * Drives the settings dialog, opened from the home tile, through each of its rows and through the
 * feedback conversation, and asserts what each row leads to. Each test starts the same way: the
 * StandIns.http() server is reset, the app is installed and started, the welcome dialogs are
 * closed and the settings tile is tapped. Rows are always tapped through row, which lets 850 ms
 * pass first. The results checked are the clipboard, toasts, the dialogs opened, the session and
 * the activity on top.
 */
package com.teldelia.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.activity.SplashActivity;
import com.teldelia.app.ui.dialog.game.SignRewardDialog;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Issue 5, jobs 1 and 2: the settings rows and the feedback conversation, from the home tile. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    private Phone phone;

    @Before
    public void settingsOpen() {
        // The reset comes before the install so the app's first requests meet a server that no
        // earlier test has changed, such as the patch level that rowsDoTheirJobs sets.
        StandIns.http().reset();
        phone = Phone.install();
        phone.quickStart();
        phone.closeWelcomeDialogs();
        phone.tap(R.id.main_setting);
        // Every test here begins with this dialog on top; null means the tile tap did not open it.
        assertNotNull(phone.dialog(SettingDialog.class));
    }

    /** Taps a row once the rows' guard against taps within 800 ms (of the wall clock) has passed. */
    private void row(int id) {
        // 850 ms leaves 50 ms of margin over the 800 ms guard, so this tap cannot fall inside the
        // guard of the tap before it.
        Phone.pause(850);
        phone.tap(id);
    }

    @Test
    public void rowsDoTheirJobs() {
        row(R.id.share);
        assertTrue(phone.shows(R.string.tips_share));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The share row must do two things: show the tip toast and put exactly the share_content
        // string on the clipboard as the first item of its primary clip.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_content), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // toastGone sits between rows so that the next row's toast check cannot be met by this
        // row's toast.
        phone.toastGone();

        // With checkActivities(true), Robolectric throws on startActivity when no activity
        // resolves the intent, so the QQ row is expected to fall back to its not-supported toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no QQ app on this phone
        row(R.id.join_qq_group_container);
        phone.until("no QQ toast", () -> phone.shows(R.string.not_support_qq));
        phone.toastGone();

        row(R.id.check_update);
        phone.until("no update toast", () -> phone.shows(R.string.no_need_dowload));
        phone.toastGone();
        // The first check finds nothing to update; after setPatch(5), the same row is expected to
        // offer version 1.5.
        StandIns.http().setPatch(5);
        row(R.id.check_update);
        phone.until("update prompt", () -> phone.shows("发现新版本 1.5"));
        phone.back();

        // Help, edit info and phone binding each open one dialog, and back closes it so the
        // settings rows are on top again for the next tap.
        row(R.id.help);
        assertNotNull(phone.dialog(WebDialog.class));
        phone.back();
        row(R.id.edit_info_container);
        assertNotNull(phone.dialog(UserDialog.class));
        phone.back();
        row(R.id.binding_phone_container);
        assertNotNull(phone.dialog(SubmitPhoneNumberDialog.class));
        phone.back();

        row(R.id.logout);
        // The alert's right button confirms the logout; the test then expects a logged-out session
        // and the splash screen on top.
        phone.tap(R.id.dialog_alert_right_btn);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(phone.top() instanceof SplashActivity);
    }

    @Test
    public void feedbackSendsAndListsMessages() {
        row(R.id.feedback_container);
        assertNotNull(phone.dialog(FeedbackDialog.class));
        // Sending with the field empty must show the please-input toast. After typing, one message
        // is expected in the list and the field is expected to be emptied.
        phone.tap(R.id.send_ktv);
        assertTrue(phone.shows(R.string.pls_input_feedback_content));
        phone.type(R.id.feedback_content_et, "图表能放大吗");
        phone.tap(R.id.send_ktv);
        phone.until("message listed", () -> ((ListView) phone.find(R.id.conversation_lv)).getCount() == 1);
        assertTrue(phone.shows("图表能放大吗"));
        assertEquals("", ((TextView) phone.find(R.id.feedback_content_et)).getText().toString());

        // The two backs close the feedback dialog and then the settings dialog, so the reply is
        // queued while no conversation is shown.
        phone.back();
        phone.back();
        StandIns.http().reply(UserSession.getInstance().getUser().uid, "可以双指缩放");
        phone.relaunch(); // the next start of the app finds the answer
        // After the relaunch a check-in award dialog is expected before home can be used; back
        // closes it.
        phone.until("check-in award", () -> phone.dialog(SignRewardDialog.class) != null);
        phone.back();
        row(R.id.main_setting);
        // The dot is found once and kept, so the last assertion checks this same view after the
        // conversation has loaded.
        View dot = phone.find(R.id.feedback_container).findViewById(R.id.flag_iv);
        assertEquals(View.VISIBLE, dot.getVisibility());
        row(R.id.feedback_container);
        // The two entries are the user's message and the reply. The reply is expected to show 客服,
        // and opening the conversation is expected to hide the dot.
        phone.until("conversation loaded", () -> ((ListView) phone.find(R.id.conversation_lv)).getCount() == 2);
        assertTrue(phone.shows("客服"));
        assertEquals(View.GONE, dot.getVisibility());
    }
}
