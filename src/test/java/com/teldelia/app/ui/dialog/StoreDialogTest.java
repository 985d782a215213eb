/*
 * Buys coin packs in the store dialog opened from home and checks that only a successful payment
 * changes anything. The static WXPayEntryActivity.payResult decides how the payment screen ends.
 * The @After method sets it back to cancel, so a test that sets success does not carry that into
 * the next test run in the same JVM.
 */
package com.teldelia.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import com.teldelia.app.model.entity.User;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;
import com.teldelia.kline.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Issue 5, job 5: a coin pack bought through the payment screen, which is cancelled unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class StoreDialogTest {
    private Phone phone;

    @Before
    public void storeOpen() {
        StandIns.http().reset();
        phone = Phone.install();
        phone.quickStart();
        phone.closeWelcomeDialogs();
        phone.tap(R.id.main_store);
        assertNotNull(phone.dialog(StoreDialog.class));
    }

    @After
    public void unpaidAgain() {
        WXPayEntryActivity.payResult = "cancel";
    }

    private void buy(int pack, int channel) {
        // A pack is tapped first. Then a position in dialog_list is clicked, and channel is passed
        // both as the position and as the row id.
        phone.tap(pack);
        ((ListView) phone.find(R.id.dialog_list)).performItemClick(null, channel, channel);
    }

    @Test
    public void paymentIsCancelledUnlessItSucceeds() {
        long coins = StandIns.http().player(UserSession.getInstance().getUser().uid).get("coin").getAsLong();
        buy(R.id.store_item2, 0);
        phone.until("cancel toast", () -> phone.shows(R.string.pay_cancel));
        assertNotNull(phone.dialog(StoreDialog.class));
        // A cancelled purchase must leave the player's coin count on the server as it was read
        // before the purchase.
        assertEquals(coins, StandIns.http().player(UserSession.getInstance().getUser().uid).get("coin").getAsLong());
        phone.toastGone();

        WXPayEntryActivity.payResult = "success";
        User before = UserSession.getInstance().getUser();
        buy(R.id.store_item1, 1);
        phone.until("success toast", () -> phone.shows(R.string.pay_success));
        // A successful payment is expected to close the store dialog.
        assertNull(phone.dialog(StoreDialog.class));
        // This check compares identity: home is expected to put a new User object into the
        // session, not to change the old one.
        phone.until("home reloads the user", () -> UserSession.getInstance().getUser() != before);
    }
}
