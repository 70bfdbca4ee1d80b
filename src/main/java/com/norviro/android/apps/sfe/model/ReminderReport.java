/*
 * A Serializable holder of seven string fields describing a reminder entry: doctor name and id,
 * event date and type, location, classification and contact. Unlike the annotated models it has no
 * @Table or @Column, and it has only a no-argument constructor and get/set pairs.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;

public class ReminderReport implements Serializable {
	
	/**
	 * The upper-case field names carry into the accessor names, such as getDOCTOR_NAME and
	 * getEVENT_DATE. Contact alone is mixed-case, giving getContact.
	 */
	private String DOCTOR_NAME;
	private String EVENT_DATE;
	private String DOCTOR_ID;
	private String LOCATION;
	private String EVENT_TYPE;
	private String CLASSIFICATION;
	private String Contact;
	
	/**
	 * A public no-argument constructor lets the object be created empty and then filled through
	 * its setters.
	 */
	public ReminderReport() {}
	
	public String getDOCTOR_NAME() {
		return DOCTOR_NAME;
	}
	public void setDOCTOR_NAME(String DOCTOR_NAME) {
		this.DOCTOR_NAME = DOCTOR_NAME;
	}
	public String getEVENT_DATE() {
		return EVENT_DATE;
	}
	public void setEVENT_DATE(String EVENT_DATE) {
		this.EVENT_DATE = EVENT_DATE;
	}
	public String getDOCTOR_ID() {
		return DOCTOR_ID;
	}
	public void setDOCTOR_ID(String DOCTOR_ID) {
		this.DOCTOR_ID = DOCTOR_ID;
	}
	public String getLOCATION() {
		return LOCATION;
	}
	public void setLOCATION(String LOCATION) {
		this.LOCATION = LOCATION;
	}
	public String getEVENT_TYPE() {
		return EVENT_TYPE;
	}
	public void setEVENT_TYPE(String EVENT_TYPE) {
		this.EVENT_TYPE = EVENT_TYPE;
	}
	public String getCLASSIFICATION() {
		return CLASSIFICATION;
	}
	public void setCLASSIFICATION(String CLASSIFICATION) {
		this.CLASSIFICATION = CLASSIFICATION;
	}

	public String getContact() {
		return Contact;
	}

	public void setContact(String contact) {
		Contact = contact;
	}

}
