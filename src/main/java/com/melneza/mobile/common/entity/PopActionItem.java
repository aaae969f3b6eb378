package com.melneza.mobile.common.entity;

import android.content.Context;

/**
 * One entry of a pop-up menu (MenuPopup): the title shown and the type the click handler checks.
 */
public class PopActionItem {

    public String mTitle;

    public String mType;

    public PopActionItem(Context context, String title, String type) {
        this.mTitle = title;
        this.mType = type;
    }
}
