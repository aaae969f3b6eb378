/*
 * A page of RecommendEntity items. page and totalNum are ints, so they hold 0 until set.
 */
package com.melneza.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐编辑的信息
 */
public class RecommendMessageEntity implements Serializable {
    private static final long serialVersionUID = 4287616541255921007L;

    // 当前页码

    public int page;

    // 总页数

    public int totalNum;

    // 列表

    public List<RecommendEntity> list;

}
