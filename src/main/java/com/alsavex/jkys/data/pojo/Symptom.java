/*
 * Holds one symptom node with its parent pid, initial, recommendation flag, depth and sort key;
 * getRecommend returns the flag as a plain boolean.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A symptom; root symptoms have pid 0 and their sub-symptoms point at them through pid.
 */
public class Symptom extends BaseBean {

	private static final long serialVersionUID = 1L;
	private long pid;
	private String name;
	private String initial;
	private boolean recommend;
	/**
	 * Depth and sort order are longs stored as given; nothing checks level against pid.
	 */
	private long level;
	private long sort;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public boolean getRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public void setSort(long sort) {
		this.sort = sort;
	}

}
