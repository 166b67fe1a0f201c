/*
 * Holds one user's health profile: weight and height as whole numbers, plus five free-text history
 * fields, each with a getter and setter. ArchivesStore fills it from a reply record, and toString
 * prints every field declared here by name.
 */
package com.alsavex.jkys.data.pojo;

public class Archives extends BaseBean {

	/**
	 * Read with optInt, so a missing key leaves 0.
	 */
	private int weight;
	private int height;
	/**
	 * The text fields are read with optString, so a missing key gives an empty string rather than
	 * null.
	 */
	private String grug_allergy;
	private String chronic;
	private String operation;
	private String childbearing;
	private String family_inheritance;

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getGrug_allergy() {
		return grug_allergy;
	}

	public void setGrug_allergy(String grug_allergy) {
		this.grug_allergy = grug_allergy;
	}

	public String getChronic() {
		return chronic;
	}

	public void setChronic(String chronic) {
		this.chronic = chronic;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getChildbearing() {
		return childbearing;
	}

	public void setChildbearing(String childbearing) {
		this.childbearing = childbearing;
	}

	public String getFamily_inheritance() {
		return family_inheritance;
	}

	public void setFamily_inheritance(String family_inheritance) {
		this.family_inheritance = family_inheritance;
	}

	/**
	 * Leaves out id, created and updated, which this class inherits rather than declares.
	 */
	@Override
	public String toString() {
		return "Archives [weight=" + weight + ", height=" + height
				+ ", grug_allergy=" + grug_allergy + ", chronic=" + chronic
				+ ", operation=" + operation + ", childbearing=" + childbearing
				+ ", family_inheritance=" + family_inheritance + "]";
	}

}
