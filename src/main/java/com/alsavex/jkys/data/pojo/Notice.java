/*
 * Holds one notice with its text, link, display window and picture address; NoticeAdapter shows
 * the title, passes the content through HtmlFilter.htmlToText and looks for the picture in a file
 * named by the notice id rather than by src.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A notice shown on the main screen; src is the address of its picture.
 */
public class Notice extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String link;
	/**
	 * Both ends of the window are longs, so any end that is never set stays 0.
	 */
	private long startTime;
	private long endTime;
	private String color;
	private String src;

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

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

}
