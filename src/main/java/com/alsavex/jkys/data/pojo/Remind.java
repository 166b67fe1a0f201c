/*
 * Carries a useful flag, useful and not-useful counts, a num value, and the question and answer
 * ids they refer to. All are plain settable fields with no checks or derived state.
 */
package com.alsavex.jkys.data.pojo;

import java.io.Serializable;

/**
 * Implements Serializable directly, and serialVersionUID pins the stream version rather than
 * leaving it computed from the class shape.
 */
public class Remind extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field is named isUseful, but its accessors are isUseful() and setUseful(boolean), the
	 * bean pattern for booleans. Keep that pairing when renaming.
	 */
	private boolean isUseful;
	private long usefulNumber;
	private long unUsefulNumber;
	private long questionId;
	private long num;

	private long answerId;

	public boolean isUseful() {
		return isUseful;
	}

	public void setUseful(boolean isUseful) {
		this.isUseful = isUseful;
	}

	public long getUsefulNumber() {
		return usefulNumber;
	}

	public void setUsefulNumber(long usefulNumber) {
		this.usefulNumber = usefulNumber;
	}

	public long getUnUsefulNumber() {
		return unUsefulNumber;
	}

	public void setUnUsefulNumber(long unUsefulNumber) {
		this.unUsefulNumber = unUsefulNumber;
	}

	public long getQuestionId() {
		return questionId;
	}

	public void setQuestionId(long questionId) {
		this.questionId = questionId;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}

	public long getAnswerId() {
		return answerId;
	}

	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}

}
