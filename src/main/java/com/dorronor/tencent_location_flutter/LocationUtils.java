/*
 * Turns a location result and its error code into the map sent to the Dart side, keyed by field
 * name.
 */
package com.dorronor.tencent_location_flutter;

import com.tencent.map.geolocation.TencentLocation;

import java.util.HashMap;
import java.util.Map;

public class LocationUtils {
    /**
     * Always holds errorCode; a located result (err 0) adds the coordinates and the address parts.
     */
    public static Map<String, Object> buildLocationResultMap(TencentLocation location, int err) {
        Map<String, Object> result = new HashMap<>();
        result.put("errorCode", err);
        // A nonzero code leaves the location unread, so a null location is fine then; err 404
        // gives just {errorCode=404}.
        if (err == 0) {
            result.put("latitude", location.getLatitude());
            result.put("longitude", location.getLongitude());
            result.put("accuracy", location.getAccuracy());
            // The address getters may return null, for example when no address was asked for, and
            // the map stores that null as is.
            result.put("address", location.getAddress());
            result.put("province", location.getProvince());
            result.put("city", location.getCity());
            result.put("district", location.getDistrict());
            result.put("street", location.getStreet());
        }
        return result;
    }
}
