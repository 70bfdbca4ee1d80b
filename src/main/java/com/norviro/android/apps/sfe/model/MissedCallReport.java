/*
 * Serializable report row whose eleven fields are all strings, including numeric-looking ones such
 * as TOTAL_CALLS and MISSED_CALLS. compareTo parses MISSED_CALLS as an int, so sorting a list
 * orders rows from most to fewest missed calls. The upper-case field names carry over into the
 * accessors, for example getMISSED_CALLS.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;

public class MissedCallReport implements Serializable,Comparable<MissedCallReport>

{

	public String getDR_CLASSIFICATION_NAME() {
		return DR_CLASSIFICATION_NAME;
	}

	public void setDR_CLASSIFICATION_NAME(String dR_CLASSIFICATION_NAME) {
		DR_CLASSIFICATION_NAME = dR_CLASSIFICATION_NAME;
	}

	public String getTOTAL_CALLS() {
		return TOTAL_CALLS;
	}

	public void setTOTAL_CALLS(String tOTAL_CALLS) {
		TOTAL_CALLS = tOTAL_CALLS;
	}

	public String getDOCTOR_NAME() {
		return DOCTOR_NAME;
	}

	public void setDOCTOR_NAME(String dOCTOR_NAME) {
		DOCTOR_NAME = dOCTOR_NAME;
	}

	public String getMISSED_CALLS() {
		return MISSED_CALLS;
	}

	public void setMISSED_CALLS(String mISSED_CALLS) {
		MISSED_CALLS = mISSED_CALLS;
	}

	public String getJOINT_CALLS() {
		return JOINT_CALLS;
	}

	public void setJOINT_CALLS(String jOINT_CALLS) {
		JOINT_CALLS = jOINT_CALLS;
	}

	public String getVISIT_MONTH_YEAR() {
		return VISIT_MONTH_YEAR;
	}

	public void setVISIT_MONTH_YEAR(String vISIT_MONTH_YEAR) {
		VISIT_MONTH_YEAR = vISIT_MONTH_YEAR;
	}

	public String getPRE_RCPA_NOT_DONE() {
		return PRE_RCPA_NOT_DONE;
	}

	public void setPRE_RCPA_NOT_DONE(String pRE_RCPA_NOT_DONE) {
		PRE_RCPA_NOT_DONE = pRE_RCPA_NOT_DONE;
	}

	public String getLAST_VISITED() {
		return LAST_VISITED;
	}

	public void setLAST_VISITED(String lAST_VISITED) {
		LAST_VISITED = lAST_VISITED;
	}

	public String getSPECIALITY() {
		return SPECIALITY;
	}

	

	public void setSPECIALITY(String sPECIALITY) {
		SPECIALITY = sPECIALITY;
	}

	public String getBEAT_NAME() {
		return BEAT_NAME;
	}

	public void setBEAT_NAME(String bEAT_NAME) {
		BEAT_NAME = bEAT_NAME;
	}

	public String getDOCTOR_ID() {
		return DOCTOR_ID;
	}

	public void setDOCTOR_ID(String dOCTOR_ID) {
		DOCTOR_ID = dOCTOR_ID;
	}

	/**
	 * Each field starts null; the accessors return and store values as plain strings, with no
	 * parsing or conversion.
	 */
	private String VISIT_MONTH_YEAR;
	private String SPECIALITY;
	private String DOCTOR_NAME;
	private String BEAT_NAME;
	private String DR_CLASSIFICATION_NAME;
	private String TOTAL_CALLS;
	private String MISSED_CALLS;
	private String PRE_RCPA_NOT_DONE;
	private String LAST_VISITED;
	private String JOINT_CALLS;
	private String DOCTOR_ID;

	
	@Override
	public int compareTo(MissedCallReport another) {
		// Integer.parseInt throws NumberFormatException if MISSED_CALLS is null, empty or not a
		// whole number, so every row must hold a parsable value before sorting.
		int x=Integer.parseInt(getMISSED_CALLS());
		int y=Integer.parseInt(another.getMISSED_CALLS());
		// Subtracting this count from the other gives descending order: with 5 here and 2 there,
		// the result is 2-5 = -3, so this row sorts first.
		return y-x;
	}
}
