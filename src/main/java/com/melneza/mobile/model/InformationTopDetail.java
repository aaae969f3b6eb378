/*
 * One ranked article inside an InformationTopItem, giving its id, title, author, author guestId
 * and read count. readTotal is a string, so sorting by number needs parsing.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class InformationTopDetail implements Serializable {

    private static final long serialVersionUID = 2318109312985885136L;
    public String newsId;// 新闻id
    public String title;// 标题
    public String author;// 作者
    public String readTotal;// 阅读数
    public String guestId;// 作者guestId

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

}
