/*
 * Holds three fixed long check periods: a general one, one for questions and one for relations.
 */
package com.alsavex.jkys.data;

public class TimeData {
	/**
	 * 检查周期
	 */
	public final static long CHECKTIME = 7L;

	/**
	 * 提问检查周期
	 */
	public final static long CHECKQUESTION = 1L;

	/**
	 * 关系检查周期
	 */
	public final static long CHECKRELATION = 30L;
}
