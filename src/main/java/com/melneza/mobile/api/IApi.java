package com.melneza.mobile.api;

/**
 * Server API; the calls themselves go through AppActionNetImpl.
 */
public interface IApi {
}
