/*
 * Wraps each remote operation the app uses in a static method that fills two index-aligned arrays,
 * parameter names and values, whose first pair is "api" plus the server operation name. The method
 * hands both arrays to the singleton store for that kind of data, calls the store's request method
 * and returns its result unchanged. Several methods share one store, so within each method the two
 * setters must run before the request call that relies on them. Filters travel as SQL-like where
 * strings built by concatenation, and questions and answers are removed by setting state to 0,
 * which every question and answer query here excludes with state = 1.
 */
package com.alsavex.jkys;

import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Archives;
import com.alsavex.jkys.data.pojo.Faculty;
import com.alsavex.jkys.data.pojo.Forum;
import com.alsavex.jkys.data.pojo.Hospital;
import com.alsavex.jkys.data.pojo.HotSearch;
import com.alsavex.jkys.data.pojo.Notice;
import com.alsavex.jkys.data.pojo.Posts;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Relation;
import com.alsavex.jkys.data.pojo.Remind;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.data.pojo.User;
import com.alsavex.jkys.data.store.AnswerStore;
import com.alsavex.jkys.data.store.ArchivesStore;
import com.alsavex.jkys.data.store.FacultyStore;
import com.alsavex.jkys.data.store.FeedBackStore;
import com.alsavex.jkys.data.store.ForumStore;
import com.alsavex.jkys.data.store.HospitalStore;
import com.alsavex.jkys.data.store.HotSearchStore;
import com.alsavex.jkys.data.store.NoticeStore;
import com.alsavex.jkys.data.store.PostsStore;
import com.alsavex.jkys.data.store.QuestionStore;
import com.alsavex.jkys.data.store.RelationStore;
import com.alsavex.jkys.data.store.RemindStore;
import com.alsavex.jkys.data.store.SectionStore;
import com.alsavex.jkys.data.store.UserStore;

import java.util.List;
import java.util.Map;

public class Api {

	/**
	 * Each store is fetched once through getInstance when Api is loaded and is then shared by
	 * every method aimed at it; questionStore, answerStore, userStore and postsStore each serve
	 * many methods, so their parameters are overwritten on every call.
	 */
	public final static RemindStore remindStore = RemindStore.getInstance();

	public final static NoticeStore noticeStore = NoticeStore.getInstance();

	public final static QuestionStore questionStore = QuestionStore
			.getInstance();

	public final static AnswerStore answerStore = AnswerStore.getInstance();

	public final static SectionStore sectionStore = SectionStore.getInstance();

	public final static HotSearchStore hotSearchStore = HotSearchStore
			.getInstance();

	public final static UserStore userStore = UserStore.getInstance();

	public final static ArchivesStore archivesStore = ArchivesStore
			.getInstance();

	public final static ForumStore forumStore = ForumStore.getInstance();

	public final static PostsStore postsStore = PostsStore.getInstance();

	public final static FacultyStore facultyStore = FacultyStore.getInstance();

	public final static RelationStore relationStore = RelationStore
			.getInstance();

	public final static HospitalStore hospitalStore = HospitalStore
			.getInstance();

	public final static FeedBackStore feedBackStore = FeedBackStore
			.getInstance();

	// 获取提醒列表(网络)
	public static final List<Remind> getRemindList(String simCode)
			throws Exception {
		// Names and values pair up by position, so the two arrays must keep the same length and
		// order; here "simcode" gets simCode.
		String[] paramsName = { "api", "simcode" };
		String[] paramsValue = { "ask.remind.get", simCode };
		remindStore.setParamsName(paramsName);
		remindStore.setParamsValue(paramsValue);
		return remindStore.getList();
	}

	// 获取提醒频率
	public static final long getFrequency() throws Exception {
		// Only the operation name is sent, and the result comes from the store's getFrequency
		// rather than a list call.
		String[] paramsName = { "api" };
		String[] paramsValue = { "ask.remind.getFrequency" };
		remindStore.setParamsName(paramsName);
		remindStore.setParamsValue(paramsValue);
		return remindStore.getFrequency();
	}

	// 修改回答提醒记录
	public static final boolean updateAnswerRemind(long questionId,
			String simCode) throws Exception {
		// The question id is sent as text by appending it to an empty string, as all numeric
		// parameters in this class are.
		String[] paramsName = { "api", "simcode", "id" };
		String[] paramsValue = { "ask.remind.update", simCode,
				questionId + "" };
		remindStore.setParamsName(paramsName);
		remindStore.setParamsValue(paramsValue);
		return remindStore.update();
	}

	// 修改回访提醒记录
	public static final boolean updateReviewRemind(long answerId,
			String simCode) throws Exception {
		// Uses the same "id" key as updateAnswerRemind, but a different operation name, and passes
		// an answer id instead of a question id.
		String[] paramsName = { "api", "simcode", "id" };
		String[] paramsValue = { "ask.remind.updateUse", simCode, answerId + "" };
		remindStore.setParamsName(paramsName);
		remindStore.setParamsValue(paramsValue);
		return remindStore.update();
	}

	// 获取热点文章(网络)
	public static final List<Notice> getNoticeList(final int limit,
			final int offset) throws Exception {
		// Paging is by limit and offset, newest id first; for example limit 20 and offset 40 ask
		// for the third page of 20.
		String[] paramsName = { "api", "option[limit]", "option[offset]", "option[order]" };
		String[] paramsValue = { "ask.notice.getActivityList", limit + "", offset + "", "id desc" };
		noticeStore.setParamsName(paramsName);
		noticeStore.setParamsValue(paramsValue);
		return noticeStore.getList();
	}

	// 搜索找问题(网络)
	public static final List<Question> getSearchQuestionList(final int limit,
			final int offset, final String query) throws Exception {
		// An empty query yields just "state = 1"; otherwise the condition is appended, so "title
		// like '%a%'" becomes "title like '%a%' and state = 1". A null query throws
		// NullPointerException from equals.
		String where = query.equals("") ? "state = 1" : query
				+ " and state = 1";
		String[] paramsName = { "api", "query", "option[limit]",
				"option[offset]", "option[order]" };
		String[] paramsValue = { "ask.question.search", where, limit + "",
				offset + "", "id desc" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.search();
	}

	// 获取某问题的回答列表(网络)
	public static final List<Answer> getAnswerList(long questionId,
			long maxUpdated) throws Exception {
		// The bound is inclusive (>=), unlike most other update filters here; with maxUpdated 0
		// the filter reads "state = 1 and updated >= 0" and answers come oldest first.
		String[] paramsName = { "api", "id", "where", "option[order]" };
		String[] paramsValue = { "ask.question.getAnswers",
				questionId + "", "state = 1 and updated >= " + maxUpdated,
				"created asc" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.getList();
	}

	// 增加问题的浏览量
	public static final boolean updateHits(long questionId) throws Exception {
		// The value is the literal text "hits + 1", not a number; the increment depends on the
		// server reading it as an expression for the hits column.
		String[] paramsName = { "api", "id", "hits" };
		String[] paramsValue = { "ask.question.save", questionId + "",
				"hits + 1" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.update();
	}

	// 收藏问题
	public static final long saveFavorite(String simCode, long questionId)
			throws Exception {
		// Goes through questionStore.save, so the returned long is whatever that save call yields
		// for the favorite operation.
		String[] paramsName = { "api", "simcode", "que_id" };
		String[] paramsValue = { "ask.favorite.save", simCode,
				questionId + "" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.save();
	}

	// 用户举报某回答存在问题(自动加1)
	public static final boolean updateReport(long questionId, long answerId)
			throws Exception {
		// Shares the "ask.question.answer" operation with updateUseful and saveAnswer; which
		// action happens depends only on the answer[...] keys sent, here answer[report] with the
		// text "report+1".
		String[] paramsName = { "api", "id", "answer[id]", "answer[report]" };
		String[] paramsValue = { "ask.question.answer", questionId + "",
				answerId + "", "report+1" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.update();
	}

	// 用户对某回答点赞(自动加1)
	public static final boolean updateUseful(long questionId, long answerId)
			throws Exception {
		// Same shape as updateReport, but sends answer[useful] with "useful+1".
		String[] paramsName = { "api", "id", "answer[id]", "answer[useful]" };
		String[] paramsValue = { "ask.question.answer", questionId + "",
				answerId + "", "useful+1" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.update();
	}

	// 回答问题
	public static final long saveAnswer(long questionId, String content,
			String simCode) throws Exception {
		// Sends no answer[id], which is how this call differs from the report and useful updates
		// on the same operation.
		String[] paramsName = { "api", "id", "answer[content]",
				"answer[simcode]" };
		String[] paramsValue = { "ask.question.answer", questionId + "",
				content, simCode };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.save();
	}

	// 获取某个问题的回答
	public static final Answer getAnswer(long questionId, long answerId)
			throws Exception {
		// The question id goes under "que_id" and the answer id under "id"; the "state = 1" filter
		// leaves out answers removed through deleteMyAnswer.
		String[] paramsName = { "api", "que_id", "id", "where" };
		String[] paramsValue = { "ask.question.getAnswer", questionId + "",
				answerId + "", "state = 1" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.get();
	}

	// 获取科室
	public static final List<Section> getRootSectionList() throws Exception {
		// "pid=0" selects top-level sections, ordered by sort and then by hits descending;
		// getSubSectionList fetches the children by passing a root id as pid.
		String[] paramsName = { "api", "where", "option[order]" };
		String[] paramsValue = { "ask.keshi.getList", "pid=0",
				"sort, hits DESC" };
		sectionStore.setParamsName(paramsName);
		sectionStore.setParamsValue(paramsValue);
		return sectionStore.getList();
	}

	// 获取子科室
	public static final List<Section> getSubSectionList(long pid)
			throws Exception {
		String[] paramsName = { "api", "where" };
		// No order option is sent, so child sections come back in whatever order the server uses.
		String[] paramsValue = { "ask.keshi.getList", "pid=" + pid };
		sectionStore.setParamsName(paramsName);
		sectionStore.setParamsValue(paramsValue);
		return sectionStore.getList();
	}

	// 获取服务端返回的热点搜索
	public static final List<HotSearch> getHotSearchList(int limit,
			int offset, long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		// Only recommended keywords changed strictly after maxUpdated are returned, newest first;
		// for example maxUpdated 0 sends "recommend=1 and updated > 0".
		String[] paramsValue = { "ask.recKeyword.getList",
				"recommend=1 and updated > " + maxUpdated, limit + "",
				offset + "", "updated DESC" };
		hotSearchStore.setParamsName(paramsName);
		hotSearchStore.setParamsValue(paramsValue);
		return hotSearchStore.getList();
	}

	// 获取我的问题列表
	public static final List<Question> getMyQuestionList(String simCode,
			long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[order]",
				"option[remind]" };
		// simCode is wrapped in single quotes inside the where text, e.g. "state = 1 and
		// simcode='abc' and updated > 0"; option[remind] is sent as "1".
		String[] paramsValue = { "ask.question.getList",
				"state = 1 and simcode='" + simCode + "' and updated > "
						+ maxUpdated, "updated desc", "1" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.getList();
	}

	// 删除我的问题(和上传用同个接口)
	public static final boolean deleteMyQuestion(long questionId)
			throws Exception {
		String[] paramsName = { "api", "id", "state" };
		// Reuses the save operation of saveQuestion and updateHits, but with state "0"; the
		// question then drops out of every query that filters on state = 1.
		String[] paramsValue = { "ask.question.save", questionId + "", "0" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.update();
	}

	// 获取我的回答列表
	public static final List<Answer> getMyAnswerList(String simCode,
			long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[order]",
				"option[remind]", "fields" };
		// Requests all fields with "*" and, like getMyQuestionList, sets option[remind] to "1";
		// the where text quotes simCode the same way.
		String[] paramsValue = { "ask.answer.getMyList",
				"simcode='" + simCode + "' and state=1 and updated > "
						+ maxUpdated, "updated desc", "1", "*" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.getList();
	}

	// 删除我的回答
	public static final boolean deleteMyAnswer(long answerId) throws Exception {
		String[] paramsName = { "api", "id", "state" };
		// Sets the answer's state to 0 through a separate setState operation, so getAnswer and the
		// answer lists stop returning it.
		String[] paramsValue = { "ask.answer.setState", answerId + "", "0" };
		answerStore.setParamsName(paramsName);
		answerStore.setParamsValue(paramsValue);
		return answerStore.update();
	}

	// 获取推荐问题(服务器最新)
	public static final List<Question> getFavoriteQuestionList(final int limit,
			final int offset, long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		// Limited to recommended, live questions updated strictly after maxUpdated, newest update
		// first.
		String[] paramsValue = { "ask.question.getList",
				"recommend=1 and state=1 and updated > " + maxUpdated,
				limit + "", offset + "", "updated desc" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.getList();
	}

	// 获取最新问题(服务器最新)
	public static final List<Question> getNewQuestionList(final int limit,
			final int offset, long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		// The maxUpdated argument is compared with created, not updated; with 1000 the filter
		// reads "state=1 and created >= 1000 and updated !=0", ordered by id descending.
		String[] paramsValue = {
				"ask.question.getList",
				"state=1 and created >= " + maxUpdated + " and updated !=0",
				limit + "", offset + "", "id desc" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.getList();
	}

	// 上传问题
	public static final long saveQuestion(String title, String description,
			String age, String sex, long rootSectionId, long subSectionId,
			String simCode) throws Exception {
		// Sends both section ids as keshi_1 and keshi_2; with no "id" parameter this call creates
		// a question, while updateHits and deleteMyQuestion reach the same operation with an id.
		String[] paramsName = { "api", "title", "content", "age", "sex",
				"keshi_1", "keshi_2", "simcode" };
		String[] paramsValue = { "ask.question.save", title, description, age,
				sex, rootSectionId + "", subSectionId + "", simCode };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.save();
	}

	// 根据条件获取问题列表(网络)
	public static final List<Question> getQuestionListByWhere(int limit,
			int offset, String whereString) throws Exception {
		// Same where-building as getSearchQuestionList, but sent under "where" to the plain list
		// operation instead of to the search call.
		String where = whereString.equals("") ? "state = 1" : whereString
				+ " and state = 1";
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		String[] paramsValue = { "ask.question.getList", where, limit + "",
				offset + "", "id desc" };
		questionStore.setParamsName(paramsName);
		questionStore.setParamsValue(paramsValue);
		return questionStore.getList();
	}

	// 用户注册
	@SuppressWarnings("unchecked")
	public static final Map register(String username, String email, String pwd,
			String nickname) throws Exception {
		// The raw Map from userStore.register is returned as is; the unchecked warning comes from
		// the raw Map type.
		String[] paramsName = { "api", "username", "email", "password",
				"nickname" };
		String[] paramsValue = { "user.passport.register", username, email,
				pwd, nickname };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.register();
	}

	// 用户登陆
	@SuppressWarnings("unchecked")
	public static final Map login(String email, String password)
			throws Exception {
		// The email argument is sent under the "username" key.
		String[] paramsName = { "api", "username", "password" };
		String[] paramsValue = { "user.passport.login", email, password };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.login();
	}

	// 用户是否有效登陆
	public static final boolean isLogin(String auth) throws Exception {
		// Returns the store's boolean check of the given auth value.
		String[] paramsName = { "api", "userAuth" };
		String[] paramsValue = { "user.passport.isLogin", auth };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.isLogin();
	}

	// 获取用户信息
	public static final User getUserInfo(String uid, long maxUpdated)
			throws Exception {
		String[] paramsName = { "api", "id" };
		// The "id" value carries an extra condition: uid "7" with maxUpdated 0 sends "7 and
		// updated > 0".
		String[] paramsValue = { "user.info.get", uid + " and updated > "
				+ maxUpdated };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.get();
	}

	// 上传用户信息
	public static final long updateUserInfo(User user) throws Exception {
		String[] paramsName = { "api", "id", "nickname", "sex", "tel",
				"nation", "address", "birthday" };
		// Every field is sent as text; sex and birthday are numeric or object values turned into
		// strings by concatenation, so user must be non-null.
		String[] paramsValue = { "user.info.update", user.getId() + "",
				user.getNickname(), user.getSex() + "", user.getTel(),
				user.getNation(), user.getAddress(), user.getBirthday() + "" };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.save();
	}

	// 获取用户档案
	public static final Archives getUserArchives(String uid) throws Exception {
		String[] paramsName = { "api", "userId" };
		String[] paramsValue = { "ask.archives.get", uid };
		archivesStore.setParamsName(paramsName);
		archivesStore.setParamsValue(paramsValue);
		return archivesStore.get();
	}

	// 上传用户档案
	public static final long saveUserArchives(Archives archives)
			throws Exception {
		String[] paramsName = { "api", "user_id", "weight", "height",
				"grug_allergy", "chronic", "operation", "childbearing",
				"family_inheritance" };
		// The archive's id is sent under the "user_id" key, and weight and height are converted to
		// text; the key names are used exactly as written.
		String[] paramsValue = { "ask.archives.save", archives.getId() + "",
				archives.getWeight() + "", archives.getHeight() + "",
				archives.getGrug_allergy(), archives.getChronic(),
				archives.getOperation(), archives.getChildbearing(),
				archives.getFamily_inheritance() };
		archivesStore.setParamsName(paramsName);
		archivesStore.setParamsValue(paramsValue);
		return archivesStore.save();
	}

	// 修改用户密码
	@SuppressWarnings("unchecked")
	public static final Map modifyPassword(String uid, String oldpwd,
			String newpwd) throws Exception {
		String[] paramsName = { "api", "oldpw", "password", "id" };
		// Uses the same "user.info.update" operation as updateUserInfo; sending oldpw and password
		// with the user id selects a password change, and the store's modifyPassword returns the
		// server's map.
		String[] paramsValue = { "user.info.update", oldpwd, newpwd, uid };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		return userStore.modifyPassword();
	}

	// 获取更新的论坛版块
	public static final List<Forum> getForumList(long maxUpdated)
			throws Exception {
		// A zero timestamp gives an inclusive "updated >= 0" so rows whose updated is 0 are also
		// fetched on the first load; any other value uses a strict bound, e.g. 500 gives "updated
		// > 500".
		String where = maxUpdated == 0 ? "updated >= " + maxUpdated
				: "updated > " + maxUpdated;
		String[] paramsName = { "api", "where", "option[order]" };
		String[] paramsValue = { "bbs.forum.getList", where, "created asc" };
		forumStore.setParamsName(paramsName);
		forumStore.setParamsValue(paramsValue);
		return forumStore.getList();
	}

	// 获取论坛某模块全部主题帖
	public static final List<Posts> getAllPostsList(int limit, int offset,
			long forum_id, long posts_id) throws Exception {
		// posts_id is matched exactly; replies made through answerPosts carry their topic's id in
		// that column.
		String where = "forum_id = " + forum_id + " and posts_id = " + posts_id;
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", where, limit + "",
				offset + "", "id desc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 获取论坛某模块收藏主题帖列表
	public static final List<Posts> getFavoritePostsList(int limit, int offset,
			long forum_id, long posts_id, long maxUpdated) throws Exception {
		// The digest clause ends in a space so the optional "and updated > ..." can be appended
		// without one; with forum 3, posts 0 and maxUpdated 0 the filter is "forum_id = 3 and
		// posts_id = 0 and is_digest = 1 ".
		String where = "forum_id = " + forum_id + " and posts_id = " + posts_id
				+ " and is_digest = 1 ";
		if (maxUpdated > 0) {
			where += "and updated > " + maxUpdated;
		}
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", where, limit + "",
				offset + "", "id desc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 某模块发主题贴
	public static final long publishPosts(long forum_id, long user_id,
			String title, String content) throws Exception {
		String[] paramsName = { "api", "forum_id", "user_id", "title",
				"content" };
		// Sends no posts_id, unlike answerPosts, which posts to the same operation with one.
		String[] paramsValue = { "bbs.posts.save", forum_id + "", user_id + "",
				title, content };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.save();
	}

	// 获取全局收藏主题帖
	public static final List<Posts> getGlobalFavoriteList(int limit,
			int offset, long posts_id, long maxUpdated) throws Exception {
		// Same pattern as getFavoritePostsList without the forum filter, ordered by last update
		// instead of id.
		String where = "posts_id = " + posts_id + " and is_digest = 1 ";
		if (maxUpdated > 0) {
			where += "and updated > " + maxUpdated;
		}
		String[] paramsName = { "api", "where", "option[limit]",
				"option[offset]", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", where, limit + "",
				offset + "", "updated desc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 获取本人发帖列表
	public static final List<Posts> getMyPublishPostsList(long posts_id,
			long user_id, long maxUpdated) throws Exception {
		// Here the appended clause needs its own leading space because the base text has no
		// trailing one; maxUpdated 0 or less leaves the time filter off.
		String where = "posts_id = " + posts_id + " and user_id = " + user_id;
		if (maxUpdated > 0) {
			where += " and updated > " + maxUpdated;
		}
		String[] paramsName = { "api", "where", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", where, "updated desc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 获取本人回复帖的id列表
	public static final long[] getMyAnswerPostsIdList(long user_id)
			throws Exception {
		String[] paramsName = { "api", "userid" };
		// Returns reply ids recorded through saveMyReply; getMyAnswerPostsList turns them into
		// posts.
		String[] paramsValue = { "bbs.posts.getMyReplyList", user_id + "" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getMyAnswerList();
	}

	// 根据id列表获取帖子
	public static final List<Posts> getMyAnswerPostsList(long[] ids)
			throws Exception {
		// The == test is true only while where still refers to the starting literal, which is the
		// first pass; after that each id is joined with " or ". Ids {4, 9} give "id = 4 or id =
		// 9", and an empty array sends "".
		String where = "";
		for (int i = 0; i < ids.length; i++) {
			if (where == "") {
				where += "id = " + ids[i];
			} else {
				where += " or id = " + ids[i];
			}
		}
		String[] paramsName = { "api", "where", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", where, "updated desc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 获取某主题帖回复列表
	public static final List<Posts> getPostsAnswer(long posts_id,
			long maxUpdated) throws Exception {
		String[] paramsName = { "api", "where", "option[order]" };
		String[] paramsValue = { "bbs.posts.getList", "posts_id = " + posts_id
				+ " and updated > " + maxUpdated, "updated asc" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.getList();
	}

	// 获取用户列表
	@SuppressWarnings("unchecked")
	public static final Map<String, User> getUserList(String[] ids)
			throws Exception {
		// A single id takes the short branch; longer arrays build the same "id = a or id = b"
		// chain as getMyAnswerPostsList, and an empty array leaves where as "".
		String where = "";
		if (ids.length == 1) {
			where += "id = " + ids[0];
		} else {
			for (int i = 0; i < ids.length; i++) {
				if (where == "") {
					where += "id = " + ids[i];
				} else {
					where += " or id = " + ids[i];
				}
			}
		}
		String[] paramsName = { "api", "where" };
		String[] paramsValue = { "user.info.getList", where };
		userStore.setParamsName(paramsName);
		userStore.setParamsValue(paramsValue);
		// The map returned by userStore.getList is passed through unchecked as Map<String, User>.
		return userStore.getList();
	}

	// 回复帖子
	public static final long answerPosts(long posts_id, long forum_id,
			long user_id, String content) throws Exception {
		String[] paramsName = { "api", "forum_id", "user_id", "posts_id",
				"content" };
		// posts_id ties the reply to its topic, which is how getPostsAnswer later finds it.
		String[] paramsValue = { "bbs.posts.save", forum_id + "", user_id + "",
				posts_id + "", content };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.save();
	}

	// 保存用户回复
	public static final long saveMyReply(long user_id, long tid)
			throws Exception {
		String[] paramsName = { "api", "userid", "tid" };
		// Records that user_id replied to topic tid, so getMyAnswerPostsIdList can list it later.
		String[] paramsValue = { "bbs.posts.myReply", user_id + "", tid + "" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.save();
	}

	// 获取主题帖详细信息
	public static final Posts getPosts(long id) throws Exception {
		String[] paramsName = { "api", "id" };
		// Fetches one post by its id alone, with no state or time filter.
		String[] paramsValue = { "bbs.posts.get", id + "" };
		postsStore.setParamsName(paramsName);
		postsStore.setParamsValue(paramsValue);
		return postsStore.get();
	}

	// 获取科室名称
	public static final List<Faculty> getFacultyList(String py)
			throws Exception {
		String[] paramsName = { "api", "where" };
		// py is placed inside single quotes, e.g. "py = 'abc'".
		String[] paramsValue = { "hospital.faculty.getList", "py = '" + py + "'" };
		facultyStore.setParamsName(paramsName);
		facultyStore.setParamsValue(paramsValue);
		return facultyStore.getList();
	}

	// 获取医院列表
	public static final List<Relation> getRelationList(long facultyId)
			throws Exception {
		String[] paramsName = { "api", "id" };
		// The faculty id goes under "id"; the operation name decides that it is read as a faculty.
		String[] paramsValue = { "hospital.relation.getListByFaculty",
				facultyId + "" };
		relationStore.setParamsName(paramsName);
		relationStore.setParamsValue(paramsValue);
		return relationStore.getList();
	}

	// 获取医院信息
	public static final Hospital getHospitalInfo(long hospitalId)
			throws Exception {
		String[] paramsName = { "api", "id" };
		String[] paramsValue = { "hospital.hospital.get", hospitalId + "" };
		hospitalStore.setParamsName(paramsName);
		hospitalStore.setParamsValue(paramsValue);
		return hospitalStore.get();
	}

	// 保存用户反馈意见
	public static final long saveFeedBack(String content, String phoneNumber)
			throws Exception {
		String[] paramsName = { "api", "suggest", "email", "product_type" };
		// The phone number is sent under the "email" key, and product_type is a fixed string.
		String[] paramsValue = { "common.suggest.save", content, phoneNumber,
				"365sjys_mobile" };
		feedBackStore.setParamsName(paramsName);
		feedBackStore.setParamsValue(paramsValue);
		return feedBackStore.save();
	}

}
