/*
 * A serializable wrapper around one phone number string, xinyouFixPhone.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 手机号码
 */
public class PhoneNumberEntity implements Serializable {
	private static final long serialVersionUID = 2232489350816823833L;

	/**
	 * xinyouFixPhone
	 */
	public String xinyouFixPhone;
}
