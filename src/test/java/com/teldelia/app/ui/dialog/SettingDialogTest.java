package com.teldelia.app.ui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.teldelia.app.ui.Phone;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Issue 5, jobs 1 and 2: the settings rows and the feedback conversation. */
@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {
    private Phone phone;

    @Before
    public void setUp() {
        StandIns.http().reset();
        phone = Phone.install().launch();
        phone.until("welcome dialog", () -> phone.dialog(AccountWelcomeDialog.class) != null);
        phone.tap(R.id.quick_game_ktv);
        phone.until("logged in", () -> phone.dialog(AccountWelcomeDialog.class) == null);
        phone.run(2000);
    }

    @Test
    public void settingsRows() {
        System.out.println("USER " + UserSession.getInstance().getUser());
        phone.back();
        phone.tap(R.id.main_setting);
        assertNotNull(phone.dialog(SettingDialog.class));
        phone.tap(R.id.share);
        assertTrue(phone.shows(R.string.tips_share));
    }
}
