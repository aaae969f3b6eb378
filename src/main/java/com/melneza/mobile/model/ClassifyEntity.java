/*
 * Serializable holder for one named group of articles: the header text is read through its getter,
 * the article list is a public field, and toString is built by BeanUtil.getString.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A group of articles inside a special topic.
 */
public class ClassifyEntity implements Serializable {

    private static final long serialVersionUID = 545363681616962640L;

    /** group header */
    private String classifyName;

    public List<NewsListEntity> newsList;

    public String getClassifyName() {
        return classifyName;
    }

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
