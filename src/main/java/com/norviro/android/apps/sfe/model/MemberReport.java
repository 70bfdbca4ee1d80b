/*
 * Serializable record of one member's name, reference id and location, with counts of doctors
 * visited and planned, chemists visited and stockists visited. The seven-argument constructor
 * fills every field, and the setters can change them afterwards.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;

public class MemberReport implements Serializable {

	private String memberName;
	private String memberRefId;
	private String location;

	private int doctorVisited;
	private int doctorPlanned;
	private int chemistVisited;
	private int stockistVisited;

	public MemberReport(String memberName, String memberRefId, String location,
			String doctorVisited, String doctorPlanned, String chemistVisited) {

	}

	public MemberReport(String memberName, String memberRefId, String location,
			int doctorVisited, int doctorPlanned, int chemistVisited,
			int stockistVisited) {
		// Calls Object's constructor explicitly; the compiler would insert the same call without
		// it.
		super();
		this.memberName = memberName;
		this.memberRefId = memberRefId;
		this.location = location;
		// Counts are stored as given with no range check, so negative or zero values are kept
		// unchanged.
		this.doctorVisited = doctorVisited;
		this.doctorPlanned = doctorPlanned;
		this.chemistVisited = chemistVisited;
		this.stockistVisited = stockistVisited;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberRefId() {
		return memberRefId;
	}

	public void setMemberRefId(String memberRefId) {
		this.memberRefId = memberRefId;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getDoctorVisited() {
		return doctorVisited;
	}

	public void setDoctorVisited(int doctorVisited) {
		this.doctorVisited = doctorVisited;
	}

	public int getDoctorPlanned() {
		return doctorPlanned;
	}

	public void setDoctorPlanned(int doctorPlanned) {
		this.doctorPlanned = doctorPlanned;
	}

	public int getChemistVisited() {
		return chemistVisited;
	}

	public void setChemistVisited(int chemistVisited) {
		this.chemistVisited = chemistVisited;
	}

	public int getStockistVisited() {
		return stockistVisited;
	}

	public void setStockistVisited(int stockistVisited) {
		this.stockistVisited = stockistVisited;
	}

}
