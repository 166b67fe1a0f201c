/*
 * Holds one answer as plain fields with getters and setters, together with the Question it belongs
 * to. AnswerStore fills it from a reply record and attaches a Question built from the same record.
 * No setter checks or derives anything, so every value stays exactly as set.
 */
package com.alsavex.jkys.data.pojo;

public class Answer extends BaseBean {

	private long questionId;
	private long userId;
	private long best;
	private long useful;
	private long useless;
	private String content;
	private String userName;
	private long created;
	private int userType;
	/**
	 * Comes from the first element of a record's remind array in AnswerStore.getList. When the
	 * array is absent it stays 0; the same holds for unUsefulRemindNumber and the second element.
	 */
	private long usefulRemindNumber;
	private long unUsefulRemindNumber;
	/**
	 * Read and written through getQuestion and setQuestion, not accessors named after the field.
	 * It stays null until setQuestion runs, and AnswerStore.get never sets it.
	 */
	private Question q;
	private String simCode;
	private int answerTypeId;

	public Question getQuestion() {
		return q;
	}

	public void setQuestion(Question q) {
		this.q = q;
	}

	public long getUsefulRemindNumber() {
		return usefulRemindNumber;
	}

	public void setUsefulRemindNumber(long usefulRemindNumber) {
		this.usefulRemindNumber = usefulRemindNumber;
	}

	public long getUnUsefulRemindNumber() {
		return unUsefulRemindNumber;
	}

	public void setUnUsefulRemindNumber(long unUsefulRemindNumber) {
		this.unUsefulRemindNumber = unUsefulRemindNumber;
	}

	public String getSimCode() {
		return simCode;
	}

	public void setSimCode(String simCode) {
		this.simCode = simCode;
	}

	public int getAnswerTypeId() {
		return answerTypeId;
	}

	public void setAnswerTypeId(int answerTypeId) {
		this.answerTypeId = answerTypeId;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getBest() {
		return best;
	}

	public void setBest(long best) {
		this.best = best;
	}

	public long getUseful() {
		return useful;
	}

	public void setUseful(long useful) {
		this.useful = useful;
	}

	public long getUseless() {
		return useless;
	}

	public void setUseless(long useless) {
		this.useless = useless;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Overrides the inherited pair so created is kept in this class's own field, which AnswerStore
	 * sets already scaled by 1000.
	 */
	@Override
	public long getCreated() {
		return created;
	}

	@Override
	public void setCreated(long created) {
		this.created = created;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

}
