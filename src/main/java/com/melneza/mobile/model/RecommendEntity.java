/*
 * An article recommended by an editor, with the recommendation text, article id and title.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 推荐编辑推荐的文章信息
 */
public class RecommendEntity implements Serializable {

    private static final long serialVersionUID = -760509405782993917L;
    public String content;// 推荐内容

    public String newsId;// 推荐文章ID

    public String title;// 推荐文章标题
}
