/*
 * A selectable grade option with an id, a display name and a checked flag that starts false.
 */
package com.melneza.mobile.model;

import java.io.Serializable;

public class Grade implements Serializable{

	private static final long serialVersionUID = -5234778397376238610L;
public Grade(){
	
}

public Grade(String grade ,String gradeName){
	this.grade = grade;
	this.gradeName = gradeName;
}
public String grade;	
public String gradeName;
public boolean checked;
	
}
