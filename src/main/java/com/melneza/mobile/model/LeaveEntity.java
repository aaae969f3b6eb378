/*
 * The result of a leave request, held in a single string flag whose codes are listed on it.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

/**
 * 请假的实体类
 */
public class LeaveEntity implements Serializable {

    private static final long serialVersionUID = -6840048066621671127L;

    // 0可以请假,1不能请假，请假已成功
    public String flag;

}
