/*
 * Serializable record of a group's name, number and join-link key, each a string with a getter and
 * no setter; toString is produced by BeanUtil.getString from the object.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * A parents' QQ group.
 */
public class ConnParentEntity implements Serializable {

    private static final long serialVersionUID = 7674918311415852851L;

    private String name;

    private String groupNumber;

    /** key of the QQ join link */
    private String groupKey;

    public String getName() {
        return name;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public String getGroupKey() {
        return groupKey;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
