/*
 * Empty implementation of IApi with only a no-argument constructor.
 */
package com.melneza.mobile.api;

public class ApiImpl implements IApi {

    public ApiImpl() {
    }
}
