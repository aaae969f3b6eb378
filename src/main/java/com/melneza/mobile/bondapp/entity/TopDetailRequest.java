/*
 * Filter for a top-news detail query: channel ids, a channel total and a date range. The
 * package-private fields are set by the four-argument constructor.
 */
package com.melneza.mobile.bondapp.entity;

public class TopDetailRequest
{
    String[] channelId;

    String channelTotal;

    String endate;

    String startDate;

    public TopDetailRequest()
    {
    }

    public TopDetailRequest(String[] channelId, String channelTotal, String endate, String startDate)
    {
        this.channelId = channelId;
        this.channelTotal = channelTotal;
        this.endate = endate;
        this.startDate = startDate;
    }

}
