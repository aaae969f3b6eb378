/*
 * One bound student, with id, name, gender, an int grade and a list of courses.
 */
package com.melneza.mobile.model;

import com.melneza.mobile.common.utils.BeanUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//我的bond 存放在内存中
public class MyBondEntity implements Serializable{
	private static final long serialVersionUID = -3134931628675184556L;
	public List<CourseEntity> courseArray;
	/** 学生id **/
	public String studentId;
	/** 学生姓名 **/
	public String studentName;
	/** 性别 **/
	public String gender;
	
	public int grade;
	
	
	
	@Override
	public String toString() {
		return BeanUtil.getString(this);
	}

	/**
	 * Starts courseArray as an empty ArrayList so callers can add courses right away; grade keeps
	 * its default of 0.
	 */
	public MyBondEntity() {
		super();
		this.courseArray = new ArrayList<CourseEntity>();
	}
	
	
	
}
