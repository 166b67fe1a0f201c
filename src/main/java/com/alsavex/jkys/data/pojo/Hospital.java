/*
 * Holds one hospital's descriptive fields as plain strings, with no parsing or validation, on top
 * of the ids and created and updated times it inherits from BaseBean; level, phone and the map
 * link are therefore free text.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A hospital with its basic information and resume (details).
 */
public class Hospital extends BaseBean {

	/**
	 * Kept at 1 so serialized copies stay readable after compatible field changes; changing it
	 * makes older serialized forms fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String name;
	private String city;
	private String area;
	private String level;
	private String details;
	private String phone;
	private String mapurl;
	private String way;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMapurl() {
		return mapurl;
	}

	public void setMapurl(String mapurl) {
		this.mapurl = mapurl;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
