/*
 * Wraps one search term so it carries BaseBean's ids and created and updated times.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A search keyword.
 */
public class KeyWord extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String keyWord;

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

}
