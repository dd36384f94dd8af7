// Stand-in for the Tencent location SDK: a fix and its address (empty when none was asked for).
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

public class TencentLocation extends Location {
    private final Address address;

    TencentLocation(Location fix, Address address) {
        super(fix);
        this.address = address;
    }

    public String getAddress() {
        return address.getAddressLine(0);
    }

    public String getProvince() {
        return address.getAdminArea();
    }

    public String getCity() {
        return address.getLocality();
    }

    public String getDistrict() {
        return address.getSubLocality();
    }

    public String getStreet() {
        return address.getThoroughfare();
    }
}
