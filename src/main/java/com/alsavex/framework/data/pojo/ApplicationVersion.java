/*
 * Holds one update description as plain strings, set field by field while the version XML is
 * parsed and returned by XMLSaxReader.readXML; any field whose setter is never called stays null.
 */
package com.alsavex.framework.data.pojo;

/**
 * The application version described by the update server's version.xml.
 */
public class ApplicationVersion {
	private String version;
	private String date;
	private String memo;
	private String url;
	/**
	 * Kept as text rather than a boolean, so any check for a forced update has to compare strings.
	 */
	private String force;
	private String title;
	private String content;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getForce() {
		return force;
	}

	public void setForce(String force) {
		this.force = force;
	}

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
}
