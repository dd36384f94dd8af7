/*
 * Connects Flutter's method and event channels to TencentLocationClient objects keyed by the
 * pluginKey argument. Method calls start, stop, create or destroy a client and are answered at
 * once with a null success. Location fixes and start errors reach the caller later through the
 * event channel, whose sink onListen stores in a static field. Clients are created lazily on first
 * use of a key and stay in the map until destroy. Cancelling the stream or detaching from the
 * engine stops every client without removing it.
 */
package com.dorronor.tencent_location_flutter;

import android.content.Context;
import android.text.TextUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TencentLocationFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    private static final String CHANNEL_METHOD_LOCATION = "tencent_flutter_location";
    private static final String CHANNEL_STREAM_LOCATION = "tencent_flutter_location_stream";

    private Context mContext = null;
    /**
     * Static, so the latest onListen from any plugin instance replaces it. Clients read it for each
     * event they send.
     */
    public static EventChannel.EventSink mEventSink;

    /// pluginKey = TencentLocationClient
    private Map<String, TencentLocationClient> locationClientMap = new ConcurrentHashMap<>(8);

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        System.out.println("onMethodCall == " + call.method);
        // Every recognised method replies success(null) right after dispatch, before any location
        // arrives; a call whose pluginKey is missing or empty does nothing yet is still answered
        // with success.
        switch (call.method) {
            case "startLocation":
                startLocation((Map) call.arguments);
                break;
            case "stopLocation":
                stopLocation((Map) call.arguments);

                break;
            case "destroy":
                destroy((Map) call.arguments);
                break;
            case "setLocationOption":
                setLocationOption((Map) call.arguments);
                break;
            default:
                // Returning here skips the success reply, so the caller gets exactly one result.
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        mEventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        // Clients are stopped but kept, so a later startLocation with the same key reuses them.
        for (Map.Entry<String, TencentLocationClient> entry : locationClientMap.entrySet()) {
            entry.getValue().stopLocation();
        }
    }

    private void startLocation(Map arguments) {
        System.out.println("onMethodCall == " + arguments.toString());
        if (arguments.containsKey("pluginKey")) {
            System.out.println("onMethodCall == " + arguments.get("pluginKey"));
        }
        TencentLocationClient locationClient = getLocationClientImp(arguments);
        if (locationClient != null) {
            locationClient.startLocation(mContext, arguments);
        }
    }

    private void stopLocation(Map arguments) {
        TencentLocationClient locationClient = getLocationClientImp(arguments);
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private void destroy(Map arguments) {
        TencentLocationClient locationClient = getLocationClientImp(arguments);
        if (locationClient != null) {
            locationClient.stopLocation();
            // For a key never seen before, getLocationClientImp creates a client that is then
            // stopped and removed straight away.
            locationClientMap.remove(getPluginKeyFromArgs(arguments));
        }
    }

    private void setLocationOption(Map arguments) {
        // Only makes sure a client exists for the key; no other argument is read.
        getLocationClientImp(arguments);
    }


    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        // The null check makes channel registration run once per plugin instance, even if the
        // instance is attached again.
        if (mContext == null) {
            mContext = flutterPluginBinding.getApplicationContext();
            MethodChannel methodChannelLocation = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_METHOD_LOCATION);
            methodChannelLocation.setMethodCallHandler(this);

            EventChannel eventChannelLocation = new EventChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL_STREAM_LOCATION);
            eventChannelLocation.setStreamHandler(this);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (Map.Entry<String, TencentLocationClient> entry : locationClientMap.entrySet()) {
            entry.getValue().stopLocation();
        }
    }

    private TencentLocationClient getLocationClientImp(Map arguments) {
        if (locationClientMap == null) {
            locationClientMap = new ConcurrentHashMap<>(8);
        }
        String pluginKey = getPluginKeyFromArgs(arguments);
        // A missing, null, empty or non-String pluginKey gives null here and no client, so the
        // caller does nothing.
        if (TextUtils.isEmpty(pluginKey)) {
            return null;
        }
        if (!locationClientMap.containsKey(pluginKey)) {
            locationClientMap.put(pluginKey, new TencentLocationClient(mContext, pluginKey));
        }

        return locationClientMap.get(pluginKey);
    }

    private String getPluginKeyFromArgs(Map arguments) {
        String pluginKey = null;
        try {
            if (arguments != null) {
                // A non-String value throws a ClassCastException, which is caught, so the key
                // reads as null.
                pluginKey = (String) arguments.get("pluginKey");
            }
        }catch (Throwable exception){
            exception.printStackTrace();
        }
        return pluginKey;
    }
}
