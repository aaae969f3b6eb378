/*
 * Plain holder for content to be shared: text, title and target URL, plus either a picture URL or
 * an int pinId.
 */
package com.melneza.mobile.bondapp.entity;

public class ShareContentItem
{
    public String content;

    public String title;

    public String shareUrl;

    public String picUrl;

    public int pinId;

    public ShareContentItem()
    {
    }

    /**
     * Sets picUrl and leaves pinId at 0.
     */
    public ShareContentItem(String content, String title, String shareUrl, String picUrl)
    {
        this.content = content;
        this.title = title;
        this.shareUrl = shareUrl;
        this.picUrl = picUrl;
    }

    /**
     * Sets pinId and leaves picUrl null.
     */
    public ShareContentItem(String content, String title, String shareUrl, int pinId)
    {
        this.content = content;
        this.title = title;
        this.shareUrl = shareUrl;
        this.pinId = pinId;
    }

}
