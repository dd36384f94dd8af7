// Stand-in for the Tencent location SDK: a request; level 3 asks for the address as well.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
    }
}
