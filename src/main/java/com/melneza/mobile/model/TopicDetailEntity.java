/*
 * Serializable topic detail that keeps its title, head picture URL and intro behind getters and
 * setters and exposes a public classify list; unlike the other models here, it does not override
 * toString.
 */
package com.melneza.mobile.model;

import java.io.Serializable;
import java.util.List;

public class TopicDetailEntity implements Serializable {

	private static final long serialVersionUID = -5223855198009619523L;

	private String title;
	private String headPicUrl;
	private String intro;

	public List<ClassifyEntity> classifyList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeadPicUrl() {
		return headPicUrl;
	}

	public void setHeadPicUrl(String headPicUrl) {
		this.headPicUrl = headPicUrl;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
