/*
 * Pairs a hospital id with a faculty id and carries the hospital's name, as plain settable fields
 * with no checks. Both ids stay 0 until set.
 */
package com.alsavex.jkys.data.pojo;

public class Relation extends BaseBean {

	/**
	 * Pins the serialization stream version instead of letting the JVM compute one.
	 */
	private static final long serialVersionUID = 1L;
	private long hospital_id;
	private long faculty_id;
	private String hospital_name;

	public long getHospital_id() {
		return hospital_id;
	}

	public void setHospital_id(long hospital_id) {
		this.hospital_id = hospital_id;
	}

	public long getFaculty_id() {
		return faculty_id;
	}

	public void setFaculty_id(long faculty_id) {
		this.faculty_id = faculty_id;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public void setHospital_name(String hospital_name) {
		this.hospital_name = hospital_name;
	}

}
