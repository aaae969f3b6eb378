package com.melneza.mobile.core.utils;

/**
 * Global constants and the flags screens pass to each other.
 */
public class Constant {

    /**
     * RSA public key (X.509, Base64) the passwords are encrypted with; the server holds the
     * private half.
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCzTIePKr5Onu/BKtduLyYVvD9BOXGfI7ErOG/HKW0YewfvlQnt7dzH76TWX9lP/t2cEb9VwRfLwNSeJXNjQJMbUvvIhqXC0E2XxiVe2LCkJBuHJAtfHBv/GsN1Q0905Cg0SvfxbHKziTLsnC5pp7DS2IaTUhtHmMMIoeGURFJQxQIDAQAB";

    /** Time the news list was (re)started; 0 reads the newest cached rows. */
    public static long CurAddTime;

    /** Channel of the news row that was opened. */
    public static String Cur_ChannelId;

    /** List position of the news row that was opened; -1 when none. */
    public static int Cur_ListPosition = -1;

    public static boolean Is_Praise_Change;

    /** 1 liked, 2 unliked, 0 reset. */
    public static int Praise_Change_Type;

    public static boolean Is_News_Delete;

    public static boolean Is_To_NewsDetail;
}
