/*
 * Describes one image in an edited article. showType starts as "0", the text-below style, while
 * id, imageSize, imageUrl and orderId stay null until set.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 编辑文章的image列表的imageuri
 */
public class ImageListEntity implements Serializable {

    private static final long serialVersionUID = -7573249244437551580L;
    // 用uuid标识的id、用于数据库存储
    public String id;

    // 显示样式。 0文本在下、1图片在下
    public String showType = "0";

    // 图片html宽度

    public String imageSize;
    // 图片文件url(如果图片已修改，该值为空白)

    public String imageUrl;

    // 图片顺序（如果图片已修改，该值为空白）
    public String orderId;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
