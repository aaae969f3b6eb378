/*
 * Input for a like action: the cached login model, the article id, the operation type, the current
 * user id and the reply id, all set by the caller.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;

public class NextPraiseRequest implements Serializable {

    private static final long serialVersionUID = -57969357355221999L;
    public LoginModel loginMode; // 缓存模型
    public String newsId; // 文章ID
    public String operType; // 操作类型： 1点赞
    public String userId; // 当前登录用户ID
    public String replyId;// 评论id

    @Override
    public String toString() {
        return BeanUtil.getString(this);
    }
}
