package com.melneza.mobile.core.utils;

/**
 * Intent and bundle keys.
 */
public class Extras {

    /** 0 register, 1 reset password, 2-4 bind variants. */
    public static final String OPERATE_TYPE = "operateType";

    public static final String CROPPIC_TYPE = "cropPicType";
}
