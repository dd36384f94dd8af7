package com.dorronor.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startBindsEveryChannel() {
        BinaryMessenger messenger = new StartApp().activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        for (String channel : List.of("tencent_flutter_location", "tencent_flutter_location_stream",
                "com.dorronor.waimai/update_version", "com.dorronor.waimai.plugins/backDesktop")) {
            assertNotNull(channel, messenger.getMessageHandler(channel));
        }
    }

    @Test
    public void backDesktopStartsTheHomeLauncher() throws Exception {
        assertEquals(List.of("started Intent { act=android.intent.action.MAIN cat=[android.intent.category.HOME] flg=0x10000000 }"),
                new StartApp().run("call com.dorronor.waimai.plugins/backDesktop goHome").out);
    }
}
