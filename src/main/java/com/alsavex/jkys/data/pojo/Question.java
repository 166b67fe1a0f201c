/*
 * Holds one question with its author, three section ids, the asker's details and a set of flags;
 * numeric fields left unset stay 0 and boolean ones false.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A question as the backend and the question table hold it; created and updated are milliseconds.
 */
public class Question extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private long userId;
	private String userName;
	/**
	 * Three separate section ids; nothing here links them to each other or to Section, and any
	 * that is not set stays 0.
	 */
	private long section1;
	private long section2;
	private long section3;
	/**
	 * A boolean here but an int in User, so moving sex between the two needs an explicit mapping.
	 */
	private boolean sex;
	/**
	 * A plain long; no unit or range is checked.
	 */
	private long age;
	private boolean history;
	/**
	 * status and recommend are independent flags, each false until set.
	 */
	private boolean status;
	private boolean recommend;
	private long hits;
	private long table;
	private String source;
	private String simCode;
	/**
	 * A long read back through getAnswerRemind; 0 when never set.
	 */
	private long answerRemind;
	/**
	 * An int here, while Posts keeps its type as a String.
	 */
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getSection1() {
		return section1;
	}

	public void setSection1(long section1) {
		this.section1 = section1;
	}

	public long getSection2() {
		return section2;
	}

	public void setSection2(long section2) {
		this.section2 = section2;
	}

	public void setSection3(long section3) {
		this.section3 = section3;
	}

	public void setSex(boolean sex) {
		this.sex = sex;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isRecommend() {
		return recommend;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public void setHits(long hits) {
		this.hits = hits;
	}

	public void setTable(long table) {
		this.table = table;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public long getAnswerRemind() {
		return answerRemind;
	}

	public void setAnswerRemind(long answerRemind) {
		this.answerRemind = answerRemind;
	}

	public void setType(int type) {
		this.type = type;
	}

}
