package com.teldelia.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SmokeTest {
    @Test
    public void resources() {
        assertEquals("K线大战", RuntimeEnvironment.getApplication().getString(com.teldelia.kline.R.string.app_name));
        System.loadLibrary("kline");
        assertEquals(32, com.teldelia.app.util.ShNative.encodeValue("x").length());
    }
}
