/*
 * A serializable holder for one grade value, used when binding a device.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 *
 * bond 设备
 *
 */
public class BondDevice implements Serializable {

    private static final long serialVersionUID = -6018919988233016170L;

    // 绑定设备 年级
    public String grade;

}
