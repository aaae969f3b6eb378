// Stand-in for com.baidu.location.BDLocation of the unserved Baidu location SDK: one fix, or none.
package com.baidu.location;

public class BDLocation {
    private final String city;

    BDLocation(String city) {
        this.city = city;
    }

    /** City name with its 市 suffix (e.g. "深圳市"); null when there is no fix. */
    public String getCity() {
        return city;
    }
}
