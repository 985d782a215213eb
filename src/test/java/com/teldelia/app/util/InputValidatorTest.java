package com.teldelia.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.teldelia.app.ui.Phone;
import com.teldelia.kline.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputValidatorTest {

    @Before
    public void cleanInstall() {
        Phone.install();
    }

    private static EditText field(String text) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setText(text);
        return et;
    }

    private static String lastToast() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) shadowOf(wm)).getViews();
        String text = ((TextView) views.get(views.size() - 1).findViewById(R.id.toast_ktv)).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return text;
    }

    @Test
    public void stringModeNeedsEveryFieldAndNamesTheEmptyOne() {
        assertTrue(InputValidator.validateInputs(true, field("138"), field("  ")));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pls_input_psw_length), lastToast());
        assertTrue(InputValidator.validateInputs(true, field("138"), null));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.edit_text_is_null), lastToast());
        assertFalse(InputValidator.validateInputs(true, field("138"), field("pw")));
    }

    @Test
    public void otherModeLetsTheFirstPresentFieldDecide() {
        assertFalse(InputValidator.validateInputs(false, null, field("138"), field("")));
        assertTrue(InputValidator.validateInputs(false, null, null));
    }
}
