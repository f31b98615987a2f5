/*
 * Checks the size-capped map BaseConnection$1, built with an anonymous subclass of b. Eleven
 * entries keyed 0 to 10 leave ten, with key 0, the first inserted, dropped and keys 1 and 10 kept.
 */
package com.taobao.accs.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseConnectionTest {

    @Test
    @SuppressWarnings("unchecked")
    public void eleventhEntryEvictsTheEldest() {
        BaseConnection$1 map = new BaseConnection$1(new b() { });
        // Eleven distinct keys push the map one entry past ten.
        for (int i = 0; i < 11; i++) {
            map.put(i, "m" + i);
        }
        assertEquals(10, map.size());
        assertFalse(map.containsKey(0));
        assertTrue(map.containsKey(1) && map.containsKey(10));
    }
}
