/*
 * Stores and reads answers in the answer table, where each row also carries a copy of its
 * question's title, content, author, creation time and two section ids, plus a type tag. Times are
 * kept in seconds in the table and in milliseconds on the objects, so writes divide by 1000 and
 * reads multiply back. The three public reads build a column list and filter, then share one
 * private mapper that turns the cursor into Answer objects with a nested Question.
 */
package com.alsavex.jkys.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;

import java.util.ArrayList;
import java.util.List;

public class AnswerDao extends Dao {

	private final static String ANSWER = "answer";

	// 回答列表Api
	public final static String API_GETANSWERLIST = "getAnswerList";
	// 我的回答列表Api
	public final static String API_GETMYANSWERLIST = "getMyAnswerList";

	public AnswerDao(Context context) {
		super(context);
		// Must be set before any query, since the helper uses this name for every statement.
		db.setTableName(ANSWER);
	}

	/**
	 * 取得指定类型的回答列表
	 * 
	 * @param type
	 * @return
	 */
	public List<Answer> getList(int type) {
		// The column order here must match the indexes read in getList(Cursor), and the other two
		// queries repeat the same list.
		Cursor c = db.query(new String[] { "id", "que_id", "user_id", "simcode", "user_type", "username", "content", "best",
				"useful", "useless", "created", "updated", "useful_remind_number", "unuseful_remind_number", "que_title",
				"que_content", "que_username", "que_created", "que_keshi1", "que_keshi2", "oid" }, "type = ?",
				new String[] { type + "" }, null, null, null);
		return getList(c);
	}
	
	public List<Answer> getList() {
		Cursor c = db.query(new String[] { "id", "que_id", "user_id", "simcode", "user_type", "username", "content", "best",
				"useful", "useless", "created", "updated", "useful_remind_number", "unuseful_remind_number", "que_title",
				"que_content", "que_username", "que_created", "que_keshi1", "que_keshi2", "oid" }, 
				null,
				null, null, null, null);
		return getList(c);
	}

	public List<Answer> getList(long questionId, int type) {
		Cursor c = db.query(new String[] { "id", "que_id", "user_id", "simcode", "user_type", "username", "content", "best",
				"useful", "useless", "created", "updated", "useful_remind_number", "unuseful_remind_number", "que_title",
				"que_content", "que_username", "que_created", "que_keshi1", "que_keshi2", "oid" }, "que_id = ? and type = ? ",
				new String[] { questionId + "", type + "" }, null, null, null);
		return getList(c);
	}

	/**
	 * Reads columns by position, so indexes 14 to 19 fill the nested Question while index 20 is
	 * the row's oid. An empty cursor yields an empty list, and the cursor is closed before
	 * returning.
	 */
	private List<Answer> getList(Cursor c) {
		List<Answer> answerList = new ArrayList<Answer>();
		c.moveToFirst();
		while (!c.isAfterLast()) {
			Answer a = new Answer();
			a.setId(c.getLong(0));
			a.setQuestionId(c.getLong(1));
			a.setUserId(c.getLong(2));
			a.setSimCode(c.getString(3));
			a.setUserType(c.getInt(4));
			a.setUserName(c.getString(5));
			a.setContent(c.getString(6));
			a.setBest(c.getLong(7));
			a.setUseful(c.getLong(8));
			a.setUseless(c.getLong(9));
			// Seconds to milliseconds, e.g. a stored 1500000000 becomes 1500000000000.
			a.setCreated(c.getLong(10) * 1000L);
			a.setUpdated(c.getLong(11) * 1000L);
			a.setUsefulRemindNumber(c.getLong(12));
			a.setUnUsefulRemindNumber(c.getLong(13));
			Question q = new Question();
			q.setId(a.getQuestionId());
			q.setTitle(c.getString(14));
			q.setContent(c.getString(15));
			q.setUserName(c.getString(16));
			q.setCreated(c.getLong(17) * 1000L);
			q.setSection1(c.getLong(18));
			q.setSection2(c.getLong(19));
			a.setQuestion(q);
			a.setOid(c.getLong(20));
			answerList.add(a);
			c.moveToNext();
		}
		if (!c.isClosed()) {
			c.close();
		}

		return answerList;
	}

	/**
	 * Inserts a new row for every answer without checking for existing ones.
	 */
	public void save(List<Answer> answerList, Question q, int type) {

		for (Answer a : answerList) {
			ContentValues cv = new ContentValues();
			cv.put("id", a.getId());
			cv.put("content", a.getContent());
			cv.put("user_id", a.getUserId());
			cv.put("username", a.getUserName());
			cv.put("user_type", a.getUserType());
			cv.put("useful", a.getUseful());
			cv.put("useless", a.getUseless());
			cv.put("best", a.getBest());
			// Millisecond times lose their sub-second part here, e.g. 1500000000123 is stored as
			// 1500000000.
			cv.put("created", a.getCreated() / 1000L);
			cv.put("updated", a.getUpdated() / 1000L);
			cv.put("type", type);
			cv.put("useful_remind_number", a.getUsefulRemindNumber());
			cv.put("unuseful_remind_number", a.getUnUsefulRemindNumber());
			// A given question fills the question columns for every answer; when q is null each
			// answer's own getQuestion() is used and must not be null.
			if (q != null) {
				cv.put("que_id", q.getId());
				cv.put("que_title", q.getTitle());
				cv.put("que_content", q.getContent());
				cv.put("que_username", q.getUserName());
				cv.put("que_created", q.getCreated() / 1000L);
				cv.put("que_keshi1", q.getSection1());
				cv.put("que_keshi2", q.getSection2());
			} else {
				cv.put("que_id", a.getQuestion().getId());
				cv.put("que_title", a.getQuestion().getTitle());
				cv.put("que_content", a.getQuestion().getContent());
				cv.put("que_username", a.getQuestion().getUserName());
				cv.put("que_created", a.getQuestion().getCreated() / 1000L);
				cv.put("que_keshi1", a.getQuestion().getSection1());
				cv.put("que_keshi2", a.getQuestion().getSection2());
			}
			db.insert(cv);
		}
	}

	/**
	 * Builds a per-question key, e.g. getAnswerList with question 42 gives getAnswerList_42.
	 */
	public String getApi(String api, long questionId) {
		return api + "_" + questionId;
	}

	/**
	 * 删除所有
	 * @param type
	 * @param que_id
	 */
	public void deleteAll(int type, int que_id) {
		// Collects the oid of every row with this type and question, then the base class deletes
		// them one by one.
		Cursor c = db.query(new String[] { "oid" }, "type = ? and que_id = ?", new String[] { type + "", que_id + "" }, null,
				null, null);
		super.deleteAll(c);
	}
}
