package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 新闻、鲜新组合类,可以显示两种不同类型的新闻立场
 */
public class PostInfo implements Serializable {

    /**
     * content starts as "" and isCache as "0", so neither is null before being filled. isCache may
     * also be "-1".
     */
    private static final long serialVersionUID = -3366669776058916440L;

    // 频道id
    public String channelId;

    // 新闻ID
    public String newsId;

    // 标题
    public String title;

    // 文章会展示时间 2016-08-08
    public String releaseDate;

    // 来源网址（外链网址）
    public String sourceUrl;

    // 新闻来源
    public String newsSourceType;

    // 来源
    public String source;

    // 作者
    public String author;

    // 编辑头像
    public String headImage;

    // 个性签名
    public String signature;

    // 回复数
    public String replyCount;

    // 点赞数
    public String praiseTotal;

    // 点赞情况
    public String praiseflag;

    // 头像地址
    public String guestId;

    // 显示样式。 0文本在下、1图片在下
    public String showType;

    // 文章数据类型 0新闻 爆料 1qq空间 2妙笔生花
    public String contentType;

    // 文章文本数据 未经过处理的数据.
    public String content = "";

    // 文章图片数据
    public List<ImageListEntity> imageList;

    // 文章动态评论数据,
    public List<ForumListEntity> forumList;

    // 是否显示请求缓存数据是否成功 0默认值 不需要走缓存 ， -1显示请求缓存数据不成功 1显示缓存数据成功
    public String isCache = "0";

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

}
