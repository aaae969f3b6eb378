/*
 * Holds a list of grade numbers that starts as an empty list rather than null.
 */
package com.melneza.mobile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GradeInfo implements Serializable{
	private static final long serialVersionUID = 6725156200978541754L;
	public List<Integer> grades = new ArrayList<Integer>(); //年级集合
}
