/*
 * Plain holder for one share option: a display name and an int image reference, set together or
 * left at their defaults.
 */
package com.melneza.mobile.bondapp.entity;

public class ShareActionItem
{

    public String mFunctionName;

    public int mFunctionImg;

    public ShareActionItem()
    {
    }

    public ShareActionItem(String functionName, int functionImg)
    {
        this.mFunctionName = functionName;
        this.mFunctionImg = functionImg;
    }

}
