/*
 * Checks that reading the game config from the application under Robolectric ends in a
 * NullPointerException, and that ZipString turns a JSON text into its zipped form and back
 * unchanged.
 */
package com.fenterex.lib.model.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.fenterex.lib.utils.ZipString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {
    @Test
    public void gameConfigStopsAtItsHiddenAssetNameAndItsZippedValuesUnzip() {
        // the properties asset's name is a hidden string: GameData.get finds no asset and says so
        assertThrows(NullPointerException.class, () -> GameData.get(RuntimeEnvironment.getApplication()));

        String json = "{\"appid\":\"10086\"}";
        assertEquals(json, ZipString.zipString2Json(ZipString.json2ZipString(json)));
        // Text that json2ZipString never produced gives null rather than an exception.
        assertNull(ZipString.zipString2Json("not zipped"));
    }
}
