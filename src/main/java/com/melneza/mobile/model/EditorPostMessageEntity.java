/*
 * Describes an editor, either current or recommended, by id, name, avatar image and introduction.
 * All four are plain strings and stay null until set.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

/**
 * 当前编辑人员 / 推荐编辑人员信息
 */
public class EditorPostMessageEntity implements Serializable {

    private static final long serialVersionUID = 1144123786689633688L;

    public String guestId;// 推荐编辑id

    public String guestName;// 编辑人员姓名

    public String headImage;// 编辑人员头像

    public String signature;// 编辑人员介绍

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
