/*
 * Serializable holder that pairs a phone number with a security code while they are handed between
 * phone-change steps; the code may be left empty.
 */
package com.melneza.mobile.bondapp.entity;

import java.io.Serializable;

public class RegBean implements Serializable
{
    private static final long serialVersionUID = 8600387291168136919L;

    public String phoneNumber;

    public String securityCode;

    public RegBean()
    {
    }

    public RegBean(String phone, String code)
    {
        this.phoneNumber = phone;
        this.securityCode = code;
    }

}
