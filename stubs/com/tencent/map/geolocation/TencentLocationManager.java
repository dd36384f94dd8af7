// Stand-in for the Tencent location SDK: one fresh location from Android's GPS provider, with the
// address from android.location.Geocoder when the request asks for it.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;
    private final Geocoder geocoder;
    private Handler handler;

    private TencentLocationManager(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    public static void setUserAgreePrivacy(boolean agree) {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ignored in this stub, so fixes keep Android's coordinates; the Tencent SDK converts to the
     * requested type.
     */
    public void setCoordinateType(int coordinateType) {
    }

    /** 1 when GPS is off; else 0, and the listener hears once on the looper. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return 1;
        }
        handler = new Handler(looper);
        handler.postAtTime(() -> {
            // Reads Android's cached last GPS fix instead of getting a fresh one as the Tencent
            // SDK does, so a device with no cached fix gets error 404.
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                listener.onLocationChanged(null, 404, "no fix");
                return;
            }
            Address address = new Address(Locale.getDefault());
            if (request.requestLevel == 3) {
                try {
                    List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        address = found.get(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            listener.onLocationChanged(new TencentLocation(fix, address), 0, "");
        }, listener, SystemClock.uptimeMillis());
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(listener);
        }
    }
}
