/*
 * The first page of the discover screen: hot-word tags, a news list, a special-topic list and
 * paging values, with each list holding the model type named in its declaration.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 首次进入发现实体类
 */
public class FindModel implements Serializable {

    private static final long serialVersionUID = -8983086827144332858L;

    public List<HeatListModle> heatList;// 热词标签

    public List<Information> newsList;// 资讯列表

    public String page;// 当前页码

    public List<DissertationModle> specialList;// 专题列表

    public String tagId;// 热词标签ID

    public String totalNum;// 总页数

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
