/*
 * A reply returned after commenting, with creation date, the replier's avatar and nickname, ids,
 * text and like count. createDate keeps the date-time as text, so sorting by it compares strings,
 * not dates.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 接收服务器返回数据
 */
public class ReplyInfo implements Serializable {

    private static final long serialVersionUID = -3937262216135163561L;
    // 创建日期 2016-07-08 11:58:58
    public String createDate;

    // 回复用户头像Url
    public String headUrl;

    // 回复用户昵称
    public String nickName;

    // 回复评论成功后,返回回复id
    public String replyId;

    // 评论用户id
    public String replyUserId;

    // 评论内容
    public String replyContent;

    // 点赞数量
    public String praiseCount;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
