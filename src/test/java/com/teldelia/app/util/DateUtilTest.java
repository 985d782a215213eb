/*
 * Checks that 125 seconds format as 02:05: 2 minutes and 5 seconds, each shown with two digits.
 */
package com.teldelia.app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {
    @Test
    public void durationIsMinutesAndSeconds() {
        assertEquals("02:05", DateUtil.formatDuration(125));
    }
}
