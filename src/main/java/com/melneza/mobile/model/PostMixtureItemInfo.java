/*
 * One piece of mixed text-and-image content after editing, holding image size, large and small
 * image URLs, and text. isSmallImage starts false and showType starts as "0", the text-below
 * style; the remaining fields stay null until set.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 编辑文本结束后文本的集合中每一条文本的相关信息 main: PostMixtureItemInfo
 */
public class PostMixtureItemInfo implements Serializable {

    private static final long serialVersionUID = 3619325953996435156L;

    // 是否小图模式

    public boolean isSmallImage = false;

    // 图片大小(如果是存入的实体类,该参数为html的显示宽度) image_w_h

    public String imageSize;

    // 原图Url/用户输入的Url

    public String imageBigUrl;

    // 小图Url

    public String imageSmallUrl;

    // 图文混排内容

    public String mixtureContent;

    // 显示样式。 0文本在下、1图片在下
    public String showType = "0";

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
