/*
 * Turns a JSON reply into Answer objects. getList reads a response array whose records each carry
 * an answer plus its question's fields, and get reads one response object. Each call parses the
 * inherited load() result afresh and builds new objects; nothing is cached between calls. One
 * shared instance comes from getInstance.
 */
package com.alsavex.jkys.data.store;

import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerStore extends Store {

	private static AnswerStore instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AnswerStore getInstance() {
		if (instance == null) {
			instance = new AnswerStore();
		}
		return instance;
	}

	public List<Answer> getList() throws Exception {

		List<Answer> answerList = new ArrayList<Answer>();

		JSONObject o = new JSONObject(super.load());

		JSONArray array = o.optJSONArray("response");

		int j = array.length();
		for (int i = 0; i < j; i++) {

			JSONObject o1 = array.optJSONObject(i);

			Answer a = new Answer();

			a.setId(o1.optLong("id"));
			a.setQuestionId(o1.optLong("que_id"));
			a.setBest(o1.optLong("best"));
			a.setUseful(o1.optLong("useful"));
			a.setUseless(o1.optLong("useless"));
			// Carriage returns are stripped, so "a\r\nb" becomes "a\nb".
			a.setContent(o1.optString("content").replace("\r", ""));
			a.setUserId(o1.optLong("user_id"));
			a.setUserName(o1.optString("username"));
			a.setUserType(o1.optInt("user_type"));
			// Scales by 1000, e.g. 1600000000 becomes 1600000000000, turning seconds into
			// milliseconds; a missing key stays 0.
			a.setCreated(o1.optLong("created") * 1000);
			a.setUpdated(o1.optLong("updated") * 1000);
			a.setSimCode(o1.optString("simcode"));

			JSONArray arr = o1.optJSONArray("remind");

			if (arr != null) {

				// Needs at least two elements. Each is turned to text and parsed, so 3 and "3"
				// both give 3, while a value such as 2.5 throws NumberFormatException.
				a.setUsefulRemindNumber(Long.valueOf(arr.get(0) + ""));
				a.setUnUsefulRemindNumber(Long.valueOf(arr.get(1) + ""));

			}

			// Built from the que_ keys and keshi_1/keshi_2 of the same record, so every answer
			// gets its own Question object, even when several answers share one question.
			Question q = new Question();

			q.setId(o1.optLong("que_id"));
			q.setTitle(o1.optString("que_title"));
			q.setContent(o1.optString("que_content"));
			q.setUserName(o1.optString("que_username"));
			q.setCreated(o1.optLong("que_created") * 1000);
			q.setSection1(o1.optLong("keshi_1"));
			q.setSection2(o1.optLong("keshi_2"));

			a.setQuestion(q);

			answerList.add(a);
		}

		return answerList;
	}

	public Answer get() throws Exception {

		JSONObject o = new JSONObject(super.load());

		JSONObject o1 = o.optJSONObject("response");

		Answer a = new Answer();

		// A missing or empty response still returns a fresh Answer left at defaults, not null.
		// Unlike getList, this reads no remind counts and attaches no Question.
		if (o1 != null && o1.length() > 0) {

			a.setId(o1.optLong("id"));
			a.setQuestionId(o1.optLong("que_id"));
			a.setBest(o1.optLong("best"));
			a.setUseful(o1.optLong("useful"));
			a.setUseless(o1.optLong("useless"));
			a.setContent(o1.optString("content").replace("\r", ""));
			a.setUserId(o1.optLong("user_id"));
			a.setUserName(o1.optString("username"));
			a.setUserType(o1.optInt("user_type"));
			a.setCreated(o1.optLong("created") * 1000);
			a.setUpdated(o1.optLong("updated") * 1000);
			a.setSimCode(o1.optString("simcode"));

		}

		return a;
	}

}
