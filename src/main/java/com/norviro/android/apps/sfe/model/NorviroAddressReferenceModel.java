/*
 * Adds seven STRING columns for postal address and contact details to the name and code of
 * NorviroReferenceModel, and through it to the NorviroModel columns. It has no @Table of its own.
 * Its order stays the inherited order by name, so address fields never affect sorting.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.core.FieldType;

/**
 * Reference data with a postal address and contact details (doctors, chemists, stockists).
 */
public class NorviroAddressReferenceModel extends NorviroReferenceModel {

	private static final long serialVersionUID = -2201318427417262383L;

	/**
	 * The address is kept as three free lines rather than split into parts, and only the city has
	 * a column of its own.
	 */
	@Column(name = "ADDRESS_LINE1", type = FieldType.STRING)
	private String addressLine1;

	@Column(name = "ADDRESS_LINE2", type = FieldType.STRING)
	private String addressLine2;

	@Column(name = "ADDRESS_LINE3", type = FieldType.STRING)
	private String addressLine3;

	@Column(name = "CITY", type = FieldType.STRING)
	private String city;

	/**
	 * Phone numbers are STRING columns, stored as TEXT, so a number such as "0987" keeps its
	 * leading zero.
	 */
	@Column(name = "PHONE1", type = FieldType.STRING)
	private String phone1;

	@Column(name = "PHONE2", type = FieldType.STRING)
	private String phone2;

	@Column(name = "EMAIL_ID", type = FieldType.STRING)
	private String emailId;

	public String getAddressLine1() {
		return addressLine1;
	}

	public void setAddressLine1(String addressLine1) {
		this.addressLine1 = addressLine1;
	}

	public String getAddressLine2() {
		return addressLine2;
	}

	public void setAddressLine2(String addressLine2) {
		this.addressLine2 = addressLine2;
	}

	public String getAddressLine3() {
		return addressLine3;
	}

	public void setAddressLine3(String addressLine3) {
		this.addressLine3 = addressLine3;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}
}
