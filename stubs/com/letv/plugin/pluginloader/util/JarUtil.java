// Stand-in for com.letv.plugin.pluginloader.util.JarUtil of the unserved LeTV plugin loader: the ad plugin jars
// are not shipped, so there is nothing to load.
package com.letv.plugin.pluginloader.util;

import android.content.Context;

public class JarUtil {
    public static void initJars(Context context) {
    }
}
