/*
 * The locally stored form of a news item, with the same fields and display flags as Information.
 * Its imageList holds Information.NewsImg objects, so image lists move between the two types
 * without conversion.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 所有新闻列表（包括头条新闻和资讯新闻）本地存储的信息列表
 */
public class NewsListEntity implements Serializable {
    /**
     * This value matches Information's serialVersionUID, but Java serialization also checks the
     * class name, so neither class reads the other's serialized streams.
     */
    private static final long serialVersionUID = 8872126691952354396L;
    // 频道id 多个频道以逗号隔开，迁移到数据库为通常string
    public String channelId;

    public Date refreshDate;

    // 作者信息
    public String author;

    // 新闻类型 0普通新闻1所有爆料问题。
    public String newsType;

    // 新闻类型备份,0普通稿件、１活动稿件。
    public String newsSourceType;

    // 活动、两小时以内开始活动时显示。
    public String newsTagContent;

    // 新闻ID
    public String newsId;

    // 图片数组
    public List<Information.NewsImg> imageList;

    // 发布时间
    public String releaseDate;

    // 回复点评数
    public String replyCount;

    // 精华点评数 1代表为精选点评,0代表非精选点评
    public String forumIsbest;

    // 显示样式。 0文本在下、1图片在下
    public String showType;

    // 显示文章是否已读 添加到数据库
    public boolean hasRead = false;

    // 标题
    public String title;
    // guestId
    public String guestId;

    // 点赞数
    public String forumPraise;

    /**
     * The constructor takes id, imageUrl and orderId in that order; there is no no-argument form.
     */
    public static class NewsImg implements Serializable {

        private static final long serialVersionUID = -8856492731753164965L;
        public String id;
        public String imageUrl;
        public String orderId;

        public NewsImg(String id, String imageUrl, String orderId) {
            super();
            this.id = id;
            this.imageUrl = imageUrl;
            this.orderId = orderId;
        }
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

    // true的时候, 在ChannelNewsListView列表中隐藏下划线
    public boolean shouldHideLine;

}
