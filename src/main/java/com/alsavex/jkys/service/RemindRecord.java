/*
 * Holds the latest reminder list and its message total, shared by every polling task.
 */
package com.alsavex.jkys.service;

import com.alsavex.jkys.data.pojo.Remind;

import java.util.List;

public class RemindRecord {
	public static List<Remind> remindList;
	public static long remindNumber;
}
