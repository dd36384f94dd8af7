/*
 * Drives the location plug-in through StartApp scripts and compares the printed transcript, with
 * the event prefix stripped, to the expected text. Each script line is a channel call, a simulated
 * GPS fix or a GPS switch, and each event carries the caller's pluginKey.
 */
package com.dorronor.waimai;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private static final String LISTEN = "listen tencent_flutter_location_stream";
    private static final String START = "call tencent_flutter_location startLocation";

    private static String run(String... lines) throws Exception {
        // Joining with newlines lets one text block hold the whole expected transcript.
        return String.join("\n", new StartApp().run(lines).out).replace("tencent_flutter_location_stream event: ", "");
    }

    @Test
    public void startLocationSendsTheFixWithOrWithoutTheAddress() throws Exception {
        // The second call's needAddress=false leaves every address field null while the
        // coordinates stay.
        assertEquals("""
                startLocation ok
                {address=A, province=P, city=C, street=S, latitude=39.9, district=D, errorCode=0, accuracy=10.0, pluginKey=a, longitude=116.39}
                startLocation ok
                {address=null, province=null, city=null, street=null, latitude=39.9, district=null, errorCode=0, accuracy=10.0, pluginKey=b, longitude=116.39}""",
                run(LISTEN, "fix 39.9 116.39 address=A province=P city=C district=D street=S",
                        START + " pluginKey=a", START + " pluginKey=b needAddress=false"));
    }

    @Test
    public void errorsAreTaggedAndCallsWithoutKeyOrMethodDoNothing() throws Exception {
        // With no fix yet the error is 404; a start without pluginKey answers ok but sends no
        // event; an unknown method is notImplemented; with GPS off the error comes tagged with its
        // info.
        assertEquals("""
                startLocation ok
                {errorCode=404, pluginKey=a}
                startLocation ok
                tencent_flutter_location notImplemented
                {errorCode=1, errorInfo=设备缺少使用腾讯定位服务需要的基本条件, pluginKey=b}
                startLocation ok""",
                run(LISTEN, START + " pluginKey=a", START, "call tencent_flutter_location locate", "gps off", START + " pluginKey=b"));
    }

    @Test
    public void eventsReachTheLatestListener() throws Exception {
        String event = "{address=null, province=null, city=null, street=null, latitude=1.0, district=null, errorCode=0, accuracy=10.0, pluginKey=a, longitude=2.0}";
        // Each start's event shows once, the second one through the sink opened after the cancel.
        assertEquals("setLocationOption ok\nstartLocation ok\n" + event + "\nstartLocation ok\n" + event,
                run("call tencent_flutter_location setLocationOption pluginKey=a", LISTEN,
                        "fix 1 2", START + " pluginKey=a", "cancel tencent_flutter_location_stream", LISTEN, START + " pluginKey=a"));
    }
}
