package com.teldelia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teldelia.app.KlineApplication;
import com.teldelia.app.db.dao.UserDao;
import com.teldelia.app.model.api.ApiServiceFactory;
import com.teldelia.app.model.response.LoginResponse;
import com.teldelia.app.prefs.AppPrefs;
import com.teldelia.app.ui.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Before
    public void cleanInstall() {
        Phone.install();
    }

    @Test
    public void loginSuccessKeepsTheUserAndLogoutForgetsIt() {
        Context context = RuntimeEnvironment.getApplication();
        LoginResponse response = ApiServiceFactory.createGsonBuilder().create().fromJson(
                "{token:'tok', qn_urlpre:'http://files/', user:{uid:'42', nickname:'Ann', coin:'15'}}", LoginResponse.class);
        assertFalse(LoginChecker.isLoggedIn());

        UserSession.getInstance().onLoginSuccess(context, response, 0);

        assertEquals("42", AppPrefs.getPrefs().getCurrentUserId());
        assertEquals("tok", KlineApplication.getKlineApplication().getPreConfig().getToken());
        assertEquals("tok", AppManager.getInstance().getPreConfig().getToken());
        assertTrue(context.getDatabasePath("wc_42.db").exists());
        assertEquals(15, UserDao.getInstance().queryFirstUser("uid=?", new String[]{"42"}).coin);
        assertTrue(LoginChecker.isLoggedIn());

        UserSession.getInstance().logout(context);
        assertFalse(LoginChecker.isLoggedIn());
        assertTrue(JPushInterface.isPushStopped(context));
    }
}
