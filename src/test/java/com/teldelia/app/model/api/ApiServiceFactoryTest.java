/*
 * Checks the lenient reading of booleans and numbers by the Gson that
 * ApiServiceFactory.createGsonBuilder builds, parsing JSON with unquoted keys into a plain field
 * holder.
 */
package com.teldelia.app.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class ApiServiceFactoryTest {

    /**
     * Gson fills fields by name, so each JSON key in the tests must match one of these names.
     */
    static class Fields {
        boolean b1, b2, b3, b4, b5, b6;
        int i;
        long l;
        Integer boxed;
        float f;
    }

    private final Gson gson = ApiServiceFactory.createGsonBuilder().create();

    @Test
    public void booleansAcceptOneInAnyFormAndTrue() {
        // A boolean is true for 1, '1', 1.9 and 'true' but false for 0 and 2, so a number counts
        // as true only when its whole part is one.
        Fields v = gson.fromJson("{b1:1, b2:'1', b3:1.9, b4:'true', b5:0, b6:2}", Fields.class);
        assertTrue(v.b1 && v.b2 && v.b3 && v.b4);
        assertFalse(v.b5 || v.b6);
    }

    @Test
    public void numbersAcceptTextAndTruncateFractions() {
        // '-3.9' truncates toward zero to -3, the text 'x' leaves the boxed field null instead of
        // failing, and the float keeps its fraction.
        Fields v = gson.fromJson("{i:'12', l:'-3.9', boxed:'x', f:'2.5'}", Fields.class);
        assertEquals(12, v.i);
        assertEquals(-3, v.l);
        assertNull(v.boxed);
        assertEquals(2.5f, v.f, 0f);
    }
}
