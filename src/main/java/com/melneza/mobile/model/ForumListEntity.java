/*
 * A reply in a comment list, which compareTo orders with featured replies first.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 精选评论列表可
 */
public class ForumListEntity implements Serializable, Comparable<ForumListEntity> {
    private static final long serialVersionUID = -6443214735926339075L;
    // 精选评论 1代表为精选点评,0代表非精选点评
    public String forumIsbest;

    public String id;

    public String replyContent;

    public String replyUser;

    public String showOrder;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }

    /**
     * Sorts by forumIsbest descending, then by showOrder descending, both as string comparisons.
     * So "1" comes before "0", and a showOrder of "9" comes before "10" because '9' is greater
     * than '1'. If either field is null, this throws NullPointerException.
     */
    @Override
    public int compareTo(ForumListEntity another) {
        return forumIsbest.compareTo(another.forumIsbest) != 0 ? another.forumIsbest.compareTo(forumIsbest)
                : another.showOrder.compareTo(showOrder);
    }
}
