/*
 * Checks that the backDesktop channel's goHome answers ok and starts the home screen in a new
 * task.
 */
package com.dorronor.waimai;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void backDesktopStartsTheHomeLauncher() throws Exception {
        // Flag 0x10000000 is FLAG_ACTIVITY_NEW_TASK.
        assertEquals(List.of("goHome ok", "started Intent { act=android.intent.action.MAIN cat=[android.intent.category.HOME] flg=0x10000000 }"),
                new StartApp().run("call com.dorronor.waimai.plugins/backDesktop goHome").out);
    }
}
