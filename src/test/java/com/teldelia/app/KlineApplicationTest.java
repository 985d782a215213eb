package com.teldelia.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KlineApplicationTest {

    @Test
    public void setupRunsInTheMainProcess() {
        assertSame(RuntimeEnvironment.getApplication(), KlineApplication.getKlineApplication());
        assertTrue(KlineApplication.getKlineApplication().isMainProcess());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
