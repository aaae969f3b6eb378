// Stand-in for com.umeng.socialize.Config of the unserved Umeng share SDK.
package com.umeng.socialize;

public class Config {
    /** Whether the SDK shows its own toasts; the stand-in shows none either way. */
    public static boolean IsToastTip = true;
}
