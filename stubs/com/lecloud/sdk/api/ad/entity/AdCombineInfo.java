// Stand-in for com.lecloud.sdk.api.ad.entity.AdCombineInfo of the unserved LeCloud ad SDK: a combine answer.
package com.lecloud.sdk.api.ad.entity;

public class AdCombineInfo {
    /** One comma-separated integer per requested clip; above 0 keeps the clip. */
    public String ahs;
    /** The combined stream URL. */
    public String muri;
}
