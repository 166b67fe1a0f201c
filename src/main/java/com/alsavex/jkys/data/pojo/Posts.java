/*
 * Holds one forum post or reply with its counters and owning ids as ints, narrower than BaseBean's
 * long ids; ForumAreaAdapter lists posts by title, cut to 32 characters.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A forum post; a reply carries the id of its post in posts_id, a post itself 0. The snake_case names follow the server keys.
 */
public class Posts extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private int posts_id;
	private int user_id;
	/**
	 * View and reply counters, 0 until set.
	 */
	private int view;
	private int reply;
	private int last_user_id;
	/**
	 * An int flag, not a boolean, so code testing it compares with a number.
	 */
	private int is_digest;
	private int forum_id;
	/**
	 * forum_id and topic_id are independent ints; the bean doesn't check that they agree with
	 * posts_id.
	 */
	private int topic_id;
	/**
	 * Kept as text, while Question keeps its type as an int.
	 */
	private String type;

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

	public int getPosts_id() {
		return posts_id;
	}

	public void setPosts_id(int posts_id) {
		this.posts_id = posts_id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getLast_user_id() {
		return last_user_id;
	}

	public void setLast_user_id(int last_user_id) {
		this.last_user_id = last_user_id;
	}

	public int getIs_digest() {
		return is_digest;
	}

	public void setIs_digest(int is_digest) {
		this.is_digest = is_digest;
	}

	public int getForum_id() {
		return forum_id;
	}

	public void setForum_id(int forum_id) {
		this.forum_id = forum_id;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public void setType(String type) {
		this.type = type;
	}

}
