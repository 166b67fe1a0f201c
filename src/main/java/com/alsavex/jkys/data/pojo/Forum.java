/*
 * Holds one forum section as the server sends it; ForumItemListAdapter shows its title next to its
 * topic/post counts, and a negative id marks a placeholder row shown without counts.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A forum section with its topic and post counts.
 */
public class Forum extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String title;
	private int parent_id;
	/**
	 * A section with 12 topics and 345 posts is shown as 12/345.
	 */
	private int topic;
	private int post;
	private String description;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getTopic() {
		return topic;
	}

	public void setTopic(int topic) {
		this.topic = topic;
	}

	public int getPost() {
		return post;
	}

	public void setPost(int post) {
		this.post = post;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
