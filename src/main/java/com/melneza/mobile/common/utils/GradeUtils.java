/*
 * Maps a grade code string, "0" through "14", to a fixed display name, using a static map filled
 * once when the class loads.
 */
package com.melneza.mobile.common.utils;

import java.util.HashMap;
import java.util.Map;

public class GradeUtils {

    private static Map<String, String> map = new HashMap<String, String>();

    static {
        map.put("0", "幼儿园");
        map.put("1", "一年级");
        map.put("2", "二年级");
        map.put("3", "三年级");
        map.put("4", "四年级");
        map.put("5", "五年级");
        map.put("6", "六年级");
        map.put("7", "七年级");
        map.put("8", "八年级");
        map.put("9", "九年级");
        map.put("10", "高一");
        map.put("11", "高二");
        map.put("12", "高三");
        map.put("13", "高四");
        map.put("14", "育儿启蒙");
    }

    /**
     * Keys are strings, so an int grade must be turned into its decimal text first; any other key,
     * such as "15", " 3" or null, gets null back from the map.
     */
    public static String getGradeName(String grade) {
        return map.get(grade);
    }
}
