/*
 * Holds one row of table NOTIFICATION: a person's reference id, name, mobile, email and type, plus
 * a notification type and date. The date is kept twice, as a string and as a long. Each has its
 * own setter and neither is derived from the other, so the two can disagree. Text output is JSON
 * produced by the shared PrettyJsonPrinter instance.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "NOTIFICATION")
public class Notification extends NorviroModel {
	
	/**
	 * A fixed id lets Java serialization accept stored instances after compatible changes to the
	 * class. Changing the value makes earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 990568428559955517L;

	/**
	 * The column is named PRESON_REF_ID, not after the field, so SQL against this table must use
	 * that spelling.
	 */
	@Column(name = "PRESON_REF_ID",type=FieldType.STRING)
	private String personRefId;
	@Column(name = "PERSON_NAME",type=FieldType.STRING)
	private String personName;
	@Column(name = "MOBILE",type=FieldType.STRING)
	private String mobile;
	@Column(name = "EMAIL",type=FieldType.STRING)
	private String email;
	@Column(name = "PERSON_TYPE",type=FieldType.STRING)
	private String personType;
	@Column(name = "NOTIF_TYPE",type=FieldType.STRING)
	private String notifType;
	/**
	 * Stored as a string with no format enforced here, unlike NOTIF_DATE_LONG, which holds a
	 * number.
	 */
	@Column(name = "NOTIF_DATE",type=FieldType.STRING)
	private String notifDate;
	@Column(name = "NOTIF_DATE_LONG",type=FieldType.LONG)
	private long notifDateLong;
	
	public String getPersonRefId() {
		return personRefId;
	}
	public void setPersonRefId(String personRefId) {
		this.personRefId = personRefId;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPersonType() {
		return personType;
	}
	public void setPersonType(String personType) {
		this.personType = personType;
	}
	public String getNotifType() {
		return notifType;
	}
	public void setNotifType(String notifType) {
		this.notifType = notifType;
	}
	public String getNotifDate() {
		return notifDate;
	}
	public void setNotifDate(String notifDate) {
		this.notifDate = notifDate;
	}
	public long getNotifDateLong() {
		return notifDateLong;
	}
	public void setNotifDateLong(long notifDateLong) {
		this.notifDateLong = notifDateLong;
	}
	@Override
	public String toString() {
		// The no-argument form delegates to the printer's single-argument toString, so its layout
		// is whatever that method chooses.
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		// The flag is passed straight to the printer and selects between pretty and compact JSON.
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}
	
	
	@Override
	public String getEntityClass() {
		// Uses the runtime class, so a subclass reports its own name rather than Notification.
		return this.getClass().getName();
	}
	
}
