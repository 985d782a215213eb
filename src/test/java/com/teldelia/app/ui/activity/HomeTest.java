package com.teldelia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.dialog.AccountWelcomeDialog;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Issue 3: the start through splash to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Phone phone;

    @Before
    public void setUp() {
        StandIns.http().reset();
        phone = Phone.install();
    }

    @Test
    public void firstStartShowsHomeThenWelcome() {
        phone.launch();
        assertTrue(phone.top() instanceof MainActivity);
        assertEquals(View.GONE, phone.find(R.id.user_nickname_tv).getRootView().findViewById(R.id.user_exprience_bar).getVisibility());
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        phone.back();
        assertNull(phone.dialog(AccountWelcomeDialog.class));
        phone.run(1000);
        phone.tap(R.id.main_rank);
        assertNotNull(phone.dialog(AccountWelcomeDialog.class));
    }
}
