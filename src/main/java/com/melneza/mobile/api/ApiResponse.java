package com.melneza.mobile.api;

/**
 * Reply envelope of every server call and of the bundled JSON files:
 * {"resCode": "...", "resDes": "...", "data": ...}. resCode "000000" means success.
 */
public class ApiResponse<T> {

    public static final String SUCCESS_CODE = "000000";

    public String resCode;

    public String resDes;

    public T data;

    public boolean isSuccess() {
        return SUCCESS_CODE.equals(resCode);
    }

    public String getResCode() {
        return resCode;
    }

    public String getResDes() {
        return resDes;
    }
}
