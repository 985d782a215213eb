/*
 * Screen tests for the launch message dialog and the two web screens. Each starts from a logged-in
 * home with the check-in award showing. WebViews are checked through Robolectric's shadow (last
 * loaded URL, history entries, goBack calls), and links are fed straight to the page's
 * WebViewClient.
 */
package com.teldelia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.teldelia.app.ui.Phone;
import com.teldelia.app.ui.dialog.WebDialog;
import com.teldelia.app.ui.dialog.game.SignRewardDialog;
import com.teldelia.app.util.BrowserUtil;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIns;

/** Issue 5, jobs 6 and 7: the launch message after the check-in award, and the two web screens. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private Phone phone;
    /**
     * Base of the server's pages; each test appends a page name to it.
     */
    private String page;

    @Before
    public void loggedInAtHome() {
        StandIns.http().reset();
        page = StandIns.http().baseUrl() + "page/";
        phone = Phone.install();
        phone.quickStart();
        // Tests not about the launch message close this award dialog with back first.
        phone.until("check-in award", () -> phone.dialog(SignRewardDialog.class) != null);
    }

    private WebView web() {
        return (WebView) phone.find(R.id.wv);
    }

    @Test
    public void launchMessageOpensOnceAfterTheAward() {
        // get_tv claims the award; the launch message opens only after that dialog is gone and
        // home has the focus again.
        phone.tap(R.id.get_tv);
        phone.until("award claimed", () -> phone.dialog(SignRewardDialog.class) == null);
        phone.until("home has the focus back", () -> phone.dialog(WebDialog.class) != null);
        assertTrue(phone.shows("消息"));
        assertEquals(page + "launch", shadowOf(web()).getLastLoadedUrl());
        phone.back();
        phone.run(300);
        assertNull(phone.dialog(WebDialog.class));
    }

    @Test
    public void webActivityGoesBackInHistoryThenCloses() {
        phone.back();
        // Opened through the app's helper; the asserts show it starts WebActivity with this title
        // and URL.
        BrowserUtil.openUrl(phone.top(), "实盘开户", page + "reg");
        phone.run(200);
        assertTrue(phone.top() instanceof WebActivity);
        assertTrue(phone.shows("实盘开户"));
        assertEquals(page + "reg", shadowOf(web()).getLastLoadedUrl());
        shadowOf(web()).pushEntryToHistory(page + "reg"); // the page shown, then a link followed on it
        shadowOf(web()).pushEntryToHistory(page + "download");
        phone.back();
        assertTrue(phone.top() instanceof WebActivity);
        // With a page to go back to, back calls goBack once and the screen stays.
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        phone.back();
        // The second back closes the screen, and home is on top again.
        assertTrue(phone.top() instanceof MainActivity);
    }

    /** The shop's page follows a link: its WebViewClient decides where it goes. */
    private void follow(String url) {
        // Calls the client directly and ignores its return value; the effects are read from stack,
        // the last loaded URL and outside.
        shadowOf(web()).getWebViewClient().shouldOverrideUrlLoading(web(), url);
        phone.run(200);
    }

    @Test
    public void shopFollowsItsUrlCommands() {
        phone.back();
        // Started from the top activity, with the url extra as the first page loaded.
        phone.top().startActivity(new Intent(phone.top(), KlineShopActivity.class).putExtra("url", page + "launch"));
        phone.run(200);
        Activity root = phone.top();
        // The query is a command: dbnewopen opens another shop screen (home plus two), which loads
        // the same page with ?none.
        follow(page + "reg?dbnewopen");
        assertEquals(3, phone.stack.size());
        assertEquals(page + "reg?none", shadowOf(web()).getLastLoadedUrl());
        // dbbackrefresh closes the newer screen and reloads the first one's page with ?none.
        follow(page + "download?dbbackrefresh");
        assertSame(root, phone.top());
        assertEquals(page + "download?none", shadowOf(web()).getLastLoadedUrl());
        // A tel: link leaves the app as a dial intent.
        follow("tel:10086");
        assertEquals(Intent.ACTION_DIAL, phone.outside.get(phone.outside.size() - 1).getAction());
        follow(page + "reg?dbnewopen");
        follow(page + "update?dbnewopen");
        // Two dbnewopen links stack two screens on the first shop screen, four screens in all.
        assertEquals(4, phone.stack.size());
        follow(page + "launch?dbbackroot");
        // dbbackroot closes every shop screen above the first.
        assertSame(root, phone.top());
        follow(page + "launch?dbback");
        // dbback on the first shop screen closes it as well.
        assertFalse(phone.top() instanceof KlineShopActivity);
    }
}
