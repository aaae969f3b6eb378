package com.melneza.mobile.common.utils;

import java.nio.charset.Charset;

/**
 * Chinese to pinyin initials, for the city index: a character of the first GB2312 level is
 * looked up in the table of the code positions where each initial starts; letters stay as
 * they are (upper case) and anything else gives "#".
 */
public class CharacterParser {

    /** GB2312 area-position codes where each initial of FIRST_LETTERS starts; the last ends level 1. */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};

    private static final char[] FIRST_LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

    private static final CharacterParser characterParser = new CharacterParser();

    private static final Charset GB2312 = Charset.isSupported("GB2312") ? Charset.forName("GB2312") : null;

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * @return the upper-case initial of c, or '#'
     */
    public char getInitial(char c) {
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return Character.toUpperCase(c);
        }
        if (GB2312 == null) {
            return '#';
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        if (bytes.length != 2) {
            return '#';
        }
        int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
        for (int i = 0; i < FIRST_LETTERS.length; i++) {
            if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTERS[i];
            }
        }
        return '#';
    }

    /**
     * @return the initials of every character, e.g. "北京" gives "BJ"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        if (chs != null) {
            for (int i = 0; i < chs.length(); i++) {
                sb.append(getInitial(chs.charAt(i)));
            }
        }
        return sb.toString();
    }
}
