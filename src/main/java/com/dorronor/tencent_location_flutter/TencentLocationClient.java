/*
 * Requests single fresh locations through the Tencent location manager for one pluginKey and posts
 * each outcome as a map on the plugin's shared static event sink. startLocation builds the request
 * and registers a listener that reports the first fix and then unregisters itself. It also reports
 * start-up return codes 1 to 3 as an error map. stopLocation cancels the listener from the last
 * startLocation. Both read mEventSink at send time, so events go to whichever stream listened last
 * and are dropped while it is null.
 */
package com.dorronor.tencent_location_flutter;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.Map;

import static com.dorronor.tencent_location_flutter.TencentLocationFlutterPlugin.mEventSink;

/**
 * Runs one-shot location requests for a single pluginKey. Each result or start error goes to the
 * plug-in's event sink of the latest onListen.
 */
public class TencentLocationClient {
    public static final String TAG = TencentLocationClient.class.getSimpleName();

    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private TencentLocationListener locationListener;

    private String mPluginKey;

    public TencentLocationClient(Context mContext, String pluginKey) {
        // The key is stamped on every map sent, because all clients share one sink and receivers
        // need it to tell which client an event belongs to.
        mPluginKey = pluginKey;
        //调用定位对象前，添加隐私合规接口调用
        TencentLocationManager.setUserAgreePrivacy(true);
    }

    public void startLocation(Context mContext, Map arguments) {
        System.out.println("onMethodCall startLocation == " + arguments.toString());
        // The manager is fetched again on every start because stopLocation sets it to null.
        locationManager = TencentLocationManager.getInstance(mContext);

        locationManager.setCoordinateType(1);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setGpsFirst(true);

        final long startTime = System.currentTimeMillis();

        // Only an explicit Boolean false selects level 0; a missing key, a null value or the
        // string "false" all fall to the else branch and request level 3.
        if (arguments.containsKey("needAddress")
                && arguments.get("needAddress") instanceof Boolean
                && !(boolean) arguments.get("needAddress")) {
            System.out.println("onMethodCall startLocation == needAddress false");
            locationRequest.setRequestLevel(0);
        } else {
            System.out.println("onMethodCall startLocation == needAddress true");
            locationRequest.setRequestLevel(3);
        }


        // Each start builds a new anonymous listener that captures its own startTime, so the
        // elapsed time it logs belongs to that request.
        locationListener = new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int err, String reason) {
                System.out.println("onMethodCall startLocation == use Time " + (System.currentTimeMillis() - startTime));
                Log.e(TAG, "onLocationChanged err: " + err + " pS:" + reason);
                // With no active stream listener the fix is discarded, not queued.
                if (mEventSink != null) {
                    Map<String, Object> result = LocationUtils.buildLocationResultMap(tencentLocation, err);
                    //添加区分定位对象的 pluginKey
                    result.put("pluginKey", mPluginKey);
                    mEventSink.success(result);
                }
                // Removing this listener after the first callback, whatever err is, keeps the
                // request single-shot; a failure to remove is only logged.
                try {
                    locationManager.removeUpdates(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
                Log.v(TAG, "onStatusUpdate: " + name + "===" + desc);
            }
        };

        System.out.println("onMethodCall startLocation == start Time " + startTime);

        // Callbacks are posted to the main looper, so the event sink is called on the platform
        // thread that Flutter channels require.
        int error = locationManager.requestSingleFreshLocation(locationRequest,
                locationListener, Looper.getMainLooper());

        System.out.println("onMethodCall startLocation err == " + error);


        // Only codes 1 to 3 have a message; any other return value sends no event from this
        // method, and fixes from the request arrive later through onLocationChanged.
        if (error >= 1 && error <= 3) {
            String errInfo = "";
            switch (error) {
                case 1: {
                    errInfo = "设备缺少使用腾讯定位服务需要的基本条件";
                    break;
                }
                case 2: {
                    errInfo = "manifest 中配置的 key 不正确";
                    break;
                }
                case 3: {
                    errInfo = "自动加载libtencentloc.so失败";
                    break;
                }
            }

            if (mEventSink != null) {
                Map<String, Object> errResult = new HashMap<>();
                errResult.put("errorCode", error);
                errResult.put("errorInfo", errInfo);
                errResult.put("pluginKey", mPluginKey);
                mEventSink.success(errResult);
            }
        }
    }

    /**
     * Cancels the pending request and drops the references; the next startLocation fetches the
     * manager and builds a new request.
     */
    public void stopLocation() {
        if (locationManager != null) {
            // Only the listener from the latest startLocation is removed; calling stop again does
            // nothing because the manager is now null.
            locationManager.removeUpdates(locationListener);
            locationManager = null;
            locationRequest = null;
        }
    }
}
