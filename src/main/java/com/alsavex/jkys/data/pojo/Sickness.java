/*
 * Holds one sickness and the initial it is filed under; recommend is an int here, unlike the
 * booleans in Section and Symptom, so callers compare it with a number.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A sickness, filed under the initial letter of its name.
 */
public class Sickness extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String name;
	private String initial;
	private int recommend;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

}
