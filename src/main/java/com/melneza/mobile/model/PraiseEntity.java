/*
 * The like result for an item: the total count and whether the user has liked it, both kept as
 * strings.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class PraiseEntity implements Serializable {
    private static final long serialVersionUID = -5848960682927729883L;
    // 点赞数
    public String praiseTotal;
    // 点赞状态: 1已点赞，0未点赞
    public String flag;

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
