/*
 * Holds one department node: pid links it to its parent's id so departments form a tree, level
 * stores its depth without being checked against pid, and recommend marks it as recommended.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A department (keshi); pid 0 marks a root department.
 */
public class Section extends BaseBean {

	private static final long serialVersionUID = 1L;
	private long pid;
	private String name;
	private boolean recommend;
	private long level;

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

	public boolean isRecommend() {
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

}
