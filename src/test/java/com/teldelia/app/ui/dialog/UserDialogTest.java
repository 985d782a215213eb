/*
 * Tests the profile dialog in three ways. The first is another player's profile, reached from the
 * rank list. The second is the user's own profile, where the nickname is edited. The third is the
 * avatar's path through the folder chooser, the picture list, the crop screen and the upload. Each
 * test starts from a reset StandIns.http() server and an installed, started app at home. Server
 * records are read through me() or StandIns.http().player(uid) and compared with what the screens
 * show through text and grid.
 */
package com.teldelia.app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.teldelia.app.model.entity.User;
import com.teldelia.app.model.path.CachePaths;
import com.teldelia.app.photo.chooser.ImageChooserActivity;
import com.teldelia.app.photo.chooser.ImageListActivity;
import com.teldelia.app.photo.crop.CropImageActivity;
import com.teldelia.app.ui.Phone;
import com.teldelia.app.util.UserSession;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;

import standin.StandIns;

/** Issue 5, jobs 3 and 4: the profile with the nickname rule, and the avatar through chooser, crop and upload. */
@RunWith(RobolectricTestRunner.class)
public class UserDialogTest {
    private Phone phone;

    @Before
    public void loggedInAtHome() {
        StandIns.http().reset();
        phone = Phone.install();
        phone.quickStart();
        phone.closeWelcomeDialogs();
    }

    /** The chooser screens' grid of folders or pictures. */
    private GridView grid() {
        // Returns the first GridView among the shown views, or null when none is shown yet; the
        // until conditions test for null before using it.
        return (GridView) phone.views().stream().filter(v -> v instanceof GridView).findFirst().orElse(null);
    }

    private String text(int id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private JsonObject me() {
        return StandIns.http().player(UserSession.getInstance().getUser().uid);
    }

    @Test
    public void profileShowsStatsAndSavesOnlyValidNicknames() {
        phone.tap(R.id.main_rank);
        ListView rows = (ListView) phone.find(R.id.rank_lv);
        // getCount includes the header views, so only a count above the header count means data
        // rows have arrived.
        phone.until("rank rows", () -> rows.getCount() > rows.getHeaderViewsCount());
        Phone.pause(850);
        // Clicks the first row after the headers, at position getHeaderViewsCount(), with row id
        // 0.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // The coin text being non-empty is taken as the sign that the profile has loaded.
        phone.until("other profile", () -> phone.dialog(UserDialog.class) != null && !text(R.id.user_page_coin).isEmpty());
        // The dialog's private user field gives the uid of the player shown, so that player's
        // server record can be read for comparison.
        User shown = ReflectionHelpers.getField(phone.dialog(UserDialog.class), "user");
        JsonObject other = StandIns.http().player(shown.uid);
        long win = other.get("pk_win_count").getAsLong(), fail = other.get("pk_fail_count").getAsLong();
        assertEquals(other.get("coin").getAsString(), text(R.id.user_page_coin));
        TextView pkRate = (TextView) phone.find(R.id.user_page_pk).findViewById(R.id.user_success_rate_tv);
        // The win rate the dialog is expected to print, with one decimal: for example, 3 wins and
        // 1 loss give 100.0 * 3 / 4, shown as 75.0%.
        assertEquals(String.format("%.1f%%", 100.0 * win / (win + fail)), pkRate.getText().toString());
        // Another player's nickname field is disabled; the user's own field is expected to be
        // enabled further down.
        assertFalse(phone.find(R.id.user_page_nickname_tv).isEnabled());
        phone.back();
        // The two backs close the other player's profile and then the rank dialog.
        phone.back();
        Phone.pause(850);
        phone.tap(R.id.user_avatar_iv);
        phone.until("own profile", () -> !text(R.id.user_page_coin).isEmpty());
        assertTrue(phone.find(R.id.user_page_nickname_tv).isEnabled());
        String before = me().get("nickname").getAsString();
        // A nickname with an exclamation mark is expected to be refused. After a pause past the 1
        // s send delay and 500 ms more of running, the server's nickname must be unchanged.
        phone.type(R.id.user_page_nickname_tv, "K线!");
        Phone.pause(1500); // a nickname is sent 1 s after the typing, if valid
        phone.run(500);
        assertEquals(before, me().get("nickname").getAsString());
        phone.type(R.id.user_page_nickname_tv, "K线高手88");
        phone.until("nickname saved", () -> me().get("nickname").getAsString().equals("K线高手88"));
        // dataChanged is read by reflection; true means the save answer reached the dialog, which
        // is checked before back so that home can react to it.
        phone.until("the answer reached the dialog", () -> ReflectionHelpers.<Boolean>getField(phone.dialog(UserDialog.class), "dataChanged"));
        phone.back();
        phone.until("home shows it", () -> text(R.id.user_nickname_tv).equals("K线高手88"));
        Phone.pause(850);
        phone.tap(R.id.user_avatar_iv); // home shows its one profile dialog again: it loads again
        phone.until("own profile again", () -> !text(R.id.user_page_coin).isEmpty());
        phone.type(R.id.user_page_nickname_tv, before); // the first nickname typed back is saved again
        phone.until("first nickname saved again", () -> me().get("nickname").getAsString().equals(before));
    }

    /** The rank list's first rows are a coin tab's (chosen while the PK list loads). */
    @Test
    public void rankRowsOfACoinTabShownFirst() {
        // Both taps are made while holding the monitor of StandIns.http(), so any server code
        // synchronized on that object waits until the coin tab has been chosen.
        synchronized (StandIns.http()) {
            phone.tap(R.id.main_rank);
            phone.tap(R.id.rank_coin);
        }
        ListView rows = (ListView) phone.find(R.id.rank_lv);
        phone.until("rank rows", () -> rows.getCount() > rows.getHeaderViewsCount());
        phone.run(300);
        // getChildCount counts the rows laid out. This is asserted after 300 ms more, so a later
        // answer that left only the headers would fail the test.
        assertTrue(rows.getChildCount() > rows.getHeaderViewsCount());
    }

    @Test
    public void avatarGoesThroughChooserAndCropToTheServer() throws Exception {
        // A photo is put in place first, so the chooser is expected to show exactly one folder,
        // named Camera.
        Phone.takePhoto();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no picker or crop app on this phone

        phone.tap(R.id.main_setting); // the profile as settings open it
        Phone.pause(850);
        phone.tap(R.id.edit_info_container);
        phone.until("own profile", () -> !text(R.id.user_page_coin).isEmpty());
        phone.tap(R.id.user_page_avatar_layout);
        phone.until("folders", () -> phone.top() instanceof ImageChooserActivity && grid() != null && grid().getCount() == 1);
        assertTrue(phone.shows("Camera"));
        // The first click opens the one folder; the second picks its first picture.
        grid().performItemClick(null, 0, 0);
        phone.until("pictures", () -> phone.top() instanceof ImageListActivity);
        grid().performItemClick(null, 0, 0);
        phone.until("crop screen", () -> phone.top() instanceof CropImageActivity);
        // The title bar's right button on the crop screen confirms the crop.
        phone.tap(R.id.title_bar_right_tv);

        // The upload is recognised when the stored picture is a URL under files/ of the server's
        // base URL.
        phone.until("picture stored", () -> me().has("picture") && me().get("picture").getAsString().startsWith(StandIns.http().baseUrl() + "files/"));
        // The crop file must be 640 by 640 pixels, and the picture served back from the stored URL
        // must also be 640 pixels wide.
        Bitmap cropped = BitmapFactory.decodeFile(CachePaths.AVATAR_CROP);
        assertEquals(640, cropped.getWidth());
        assertEquals(640, cropped.getHeight());
        try (InputStream stored = new URL(me().get("picture").getAsString()).openStream()) { // the SDK's upload, served back
            assertEquals(640, BitmapFactory.decodeStream(stored).getWidth());
        }
        phone.back();
        // After back, home is expected to reload the user, so that the session's picture equals
        // the server's.
        phone.until("home user reloaded", () -> me().get("picture").getAsString().equals(UserSession.getInstance().getUser().picture));
    }
}
