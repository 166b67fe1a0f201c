package com.alsavex.jkys.data.pojo;

/**
 * A hospital department, filed under the pinyin initial py.
 */
public class Faculty extends BaseBean {

	private static final long serialVersionUID = 1L;
	/**
	 * name is the text FacultySortingListAdapter shows in each row.
	 */
	private String name;
	private String py;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

}
