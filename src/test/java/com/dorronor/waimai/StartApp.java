/*
 * A harness that plays both the Dart side and the device. Each line passed to run is split into
 * words and either routed to the handler that MainActivity's engine registered for the channel, or
 * turned into a simulated GPS fix or provider switch. After each line it waits for the threads
 * that line started, drains the main looper and records every started activity, so out holds one
 * ordered transcript. Only a channel's current sink may print. The start test replays the file
 * named by the dart system property.
 */
package com.dorronor.waimai;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocationManager;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): sets up MainActivity, then plays the Dart side and the device. Tests use run().
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Built for each instance, so each test's new StartApp has its own activity and engine.
     */
    final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    final List<String> out = new ArrayList<>();
    final List<Intent> started = new ArrayList<>();
    /**
     * Maps a channel name to the sink from its latest listen; cancel removes it.
     */
    private final Map<String, EventChannel.EventSink> listeners = new HashMap<>();

    @Test
    public void start() throws Exception {
        run(Files.readAllLines(Paths.get(System.getProperty("dart"))).toArray(new String[0]));
    }

    StartApp run(String... lines) throws Exception {
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        for (String line : lines) {
            // Word 0 is the verb and word 1 the channel (the latitude for fix, the state for gps);
            // word 2 is the method, the argument or the longitude, and words from 3 are key=value
            // pairs.
            String[] words = line.trim().split(" +");
            Map<String, Object> arguments = new HashMap<>();
            for (int i = 3; i < words.length; i++) {
                String[] pair = words[i].split("=", 2);
                // A pair without = throws ArrayIndexOutOfBoundsException; only true and false
                // become Booleans, so pluginKey=1 stays the string "1".
                arguments.put(pair[0], pair[1].matches("true|false") ? Boolean.valueOf(pair[1]) : pair[1]);
            }
            // Null for fix and gps lines, which never use it; an unregistered channel fails with
            // NullPointerException when its handler is called.
            Object handler = messenger.getMessageHandler(words[1]);
            // A snapshot of live threads, so the wait below joins only the threads this line
            // started.
            Set<Thread> before = Thread.getAllStackTraces().keySet();
            switch (words[0]) {
                case "listen":
                    listeners.put(words[1], sink(words[1]));
                    ((EventChannel.StreamHandler) handler).onListen(words.length > 2 ? words[2] : null, listeners.get(words[1]));
                    break;
                case "cancel":
                    listeners.remove(words[1]);
                    ((EventChannel.StreamHandler) handler).onCancel(null);
                    break;
                case "call":
                    ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(words[2], arguments), new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            print(words[2] + " ok");
                        }

                        @Override
                        public void notImplemented() {
                            print(words[1] + " notImplemented");
                        }
                    });
                    break;
                case "fix":
                    Location fix = new Location(GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setAccuracy(10);
                    shadowOf(locationManager).simulateLocation(fix);
                    // A part missing from the line's arguments is set to null.
                    Address address = new Address(Locale.CHINA);
                    address.setAddressLine(0, (String) arguments.get("address"));
                    address.setAdminArea((String) arguments.get("province"));
                    address.setLocality((String) arguments.get("city"));
                    address.setSubLocality((String) arguments.get("district"));
                    address.setThoroughfare((String) arguments.get("street"));
                    // The location SDK's stand-in asks its own Geocoder, whose Robolectric shadow answers.
                    Field geocoder = TencentLocationManager.class.getDeclaredField("geocoder");
                    geocoder.setAccessible(true);
                    shadowOf((Geocoder) geocoder.get(TencentLocationManager.getInstance(activity))).setFromLocation(List.of(address));
                    break;
                case "gps":
                    // Any word other than off turns GPS on.
                    shadowOf(locationManager).setProviderEnabled(GPS_PROVIDER, !words[1].equals("off"));
                    break;
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Idling inside the wait delivers the worker's main-looper posts in the order it
                // makes them; daemon threads are not waited for.
                while (!before.contains(thread) && !thread.isDaemon() && thread.isAlive()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    thread.join(10);
                }
            }
            // This final idle runs posts from this line's handlers even when no thread was
            // started, such as the location stub's callback.
            shadowOf(Looper.getMainLooper()).idle();
            // Each started activity is taken from the shadow's queue once, then recorded in
            // started and printed.
            for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(intent);
                print("started " + intent);
            }
        }
        return this;
    }

    private EventChannel.EventSink sink(String channel) {
        return new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                print(this, channel + " event: " + event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print(this, channel + " error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void endOfStream() {
                print(this, channel + " end");
            }
        };
    }

    /** Like Flutter's, a sink drops what comes after its stream was cancelled or listened to anew. */
    private void print(EventChannel.EventSink sink, String line) {
        // containsValue compares by identity here, because the anonymous sinks keep Object's
        // equals.
        if (listeners.containsValue(sink)) {
            print(line);
        }
    }

    private void print(String line) {
        out.add(line);
        System.out.println(line);
    }
}
