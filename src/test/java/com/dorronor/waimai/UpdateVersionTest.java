/*
 * Checks the update download end to end against a local HTTP server, and checks that a bad URL
 * yields only an error event.
 */
package com.dorronor.waimai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
    private static final String CHANNEL = "com.dorronor.waimai/update_version";

    @Test
    public void downloadOpensTheInstallerOnTheFile() throws Exception {
        // Large enough for several 8192-byte reads; the nonzero last byte makes the content count,
        // not only the length.
        byte[] apk = new byte[100_000];
        apk[99_999] = 7;
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        StartApp app = new StartApp().run("listen " + CHANNEL + " http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        server.stop(0);
        // Only the last three lines are compared, since the percent events before 100 depend on
        // read sizes.
        assertEquals(List.of(CHANNEL + " event: 100", CHANNEL + " end", "started Intent { act=android.intent.action.VIEW "
                + "dat=content://com.aidiandi.waimai.update/... typ=application/vnd.android.package-archive flg=0x10000001 }"),
                app.out.subList(app.out.size() - 3, app.out.size()));
        // Reading the intent's URI through the content resolver checks that the provider serves
        // the downloaded bytes.
        try (InputStream in = app.activity.getContentResolver().openInputStream(app.started.get(0).getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void badUrlSendsAnErrorAndStartsNothing() throws Exception {
        assertEquals(List.of(CHANNEL + " error: UPDATE_FAILED java.net.MalformedURLException: no protocol: not-a-url"),
                new StartApp().run("listen " + CHANNEL + " not-a-url").out);
    }
}
