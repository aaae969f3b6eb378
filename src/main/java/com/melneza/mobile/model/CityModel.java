/*
 * Serializable holder of one city's id, name and index key. Only nameSort has no setter, so it is
 * filled only through reflection-based filling such as JSON parsing or deserialization.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * A city of the city list (assets allCity.json).
 */
public class CityModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 3741603982383516983L;

    private String cityID;

    private String cityName;

    /** index letter, or "#" for the entries sorted last */
    private String nameSort;

    public CityModel() {
    }

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameSort() {
        return nameSort;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
