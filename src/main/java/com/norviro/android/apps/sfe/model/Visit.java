/*
 * Abstract persisted visit record in which each field marked @Column maps to a named column with a
 * declared FieldType, while the four Manager fields carry no annotation and live only in memory
 * beside the manager reference ids. The joined, planned and visited flags and rcpa are ints that
 * start at 0, and the date is kept both as text and as a long. The accessors read and write fields
 * with no checks. equals adds matching by reference id or numeric id against NonCallActivity
 * objects before deferring to the parent class.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.StringUtils;

public abstract class Visit extends NorviroModel {

	private static final long serialVersionUID = 6923908166857336405L;

	/**
	 * Stored as INTEGER and defaulting to 0, so a new object has a defined value before any setter
	 * runs; planned, visited and rcpa do the same.
	 */
	@Column(name = "JOINED", type = FieldType.INTEGER)
	private int joined = 0;

	@Column(name = "PLANNED", type = FieldType.INTEGER)
	private int planned = 0;

	@Column(name = "VISITED", type = FieldType.INTEGER)
	private int visited = 0;

	@Column(name = "DAILY_ACTIVITY_REF_ID", type = FieldType.STRING)
	private String dailyActivityRefId;

	/**
	 * The date is held twice, as text here and as a long in visitDateLong; each setter updates
	 * only its own field, so a caller that changes one must also set the other to keep them in
	 * step.
	 */
	@Column(name = "VISIT_DATE", type = FieldType.STRING)
	private String visitDate;

	@Column(name = "VISIT_DATE_LONG", type = FieldType.LONG)
	private long visitDateLong;

	@Column(name = "REMARKS", type = FieldType.STRING)
	private String remarks;

	@Column(name = "TYPE_OF_TOWN", type = FieldType.STRING)
	private String typeOfTown;

	/**
	 * Up to four manager reference ids are stored as strings; the matching Manager objects below
	 * are separate fields, and no setter here links an id to its object.
	 */
	@Column(name = "VISITED_WITH_MGR_REF_ID", type = FieldType.STRING)
	private String visitedWithManagerRefId;

	@Column(name = "VISITED_WITH_MGR_REF_ID1", type = FieldType.STRING)
	private String visitedWithManagerRefId1;

	@Column(name = "VISITED_WITH_MGR_REF_ID2", type = FieldType.STRING)
	private String visitedWithManagerRefId2;

	@Column(name = "VISITED_WITH_MGR_REF_ID3", type = FieldType.STRING)
	private String visitedWithManagerRefId3;

	@Column(name = "RCPA", type = FieldType.INTEGER)
	private int rcpa = 0;
	private Manager visitedWithManager;
	private Manager visitedWithManager1;
	private Manager visitedWithManager2;
	private Manager visitedWithManager3;

	public int getJoined() {
		return joined;
	}

	public void setJoined(int joined) {
		this.joined = joined;
	}

	public int getPlanned() {
		return planned;
	}

	public void setPlanned(int planned) {
		this.planned = planned;
	}

	public int getVisited() {
		return visited;
	}

	public void setVisited(int visited) {
		this.visited = visited;
	}

	public String getDailyActivityRefId() {
		return dailyActivityRefId;
	}

	public void setDailyActivityRefId(String dailyActivityRefId) {
		this.dailyActivityRefId = dailyActivityRefId;
	}

	public String getVisitDate() {
		return visitDate;
	}

	public void setVisitDate(String visitDate) {
		this.visitDate = visitDate;
	}

	public long getVisitDateLong() {
		return visitDateLong;
	}

	public void setVisitDateLong(long visitDateLong) {
		this.visitDateLong = visitDateLong;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getTypeOfTown() {
		return typeOfTown;
	}

	public void setTypeOfTown(String typeOfTown) {
		this.typeOfTown = typeOfTown;
	}

	public String getVisitedWithManagerRefId() {
		return visitedWithManagerRefId;
	}

	public void setVisitedWithManagerRefId(String visitedWithManagerRefId) {
		this.visitedWithManagerRefId = visitedWithManagerRefId;
	}

	public Manager getVisitedWithManager() {
		return visitedWithManager;
	}

	public void setVisitedWithManager(Manager visitedWithManager) {
		this.visitedWithManager = visitedWithManager;
	}

	public Manager getVisitedWithManager1() {
		return visitedWithManager1;
	}

	public void setVisitedWithManager1(Manager visitedWithManager1) {
		this.visitedWithManager1 = visitedWithManager1;
	}

	public Manager getVisitedWithManager2() {
		return visitedWithManager2;
	}

	public void setVisitedWithManager2(Manager visitedWithManager2) {
		this.visitedWithManager2 = visitedWithManager2;
	}

	public Manager getVisitedWithManager3() {
		return visitedWithManager3;
	}

	public void setVisitedWithManager3(Manager visitedWithManager3) {
		this.visitedWithManager3 = visitedWithManager3;
	}

	public String getVisitedWithManagerRefId1() {
		return visitedWithManagerRefId1;
	}

	public void setVisitedWithManagerRefId1(String visitedWithManagerRefId1) {
		this.visitedWithManagerRefId1 = visitedWithManagerRefId1;
	}

	public String getVisitedWithManagerRefId2() {
		return visitedWithManagerRefId2;
	}

	public void setVisitedWithManagerRefId2(String visitedWithManagerRefId2) {
		this.visitedWithManagerRefId2 = visitedWithManagerRefId2;
	}

	public String getVisitedWithManagerRefId3() {
		return visitedWithManagerRefId3;
	}

	public void setVisitedWithManagerRefId3(String visitedWithManagerRefId3) {
		this.visitedWithManagerRefId3 = visitedWithManagerRefId3;
	}

	public int getRcpa() {
		return rcpa;
	}

	public void setRcpa(int rcpa) {
		this.rcpa = rcpa;
	}

	/**
	 * Only a NonCallActivity argument gets the custom check; any other object, including a Visit
	 * that is not a NonCallActivity, goes straight to super.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof NonCallActivity) {
			// Reference ids take priority when both sides have text, and they compare ignoring
			// case, so ids that differ only in letter case count as equal; if both have text but
			// differ, the result is false and ids are never compared.
			if (StringUtils.hasText(((NonCallActivity) o).getReferenceId()) && StringUtils.hasText(this.getReferenceId())) {
				return ((NonCallActivity) o).getReferenceId().equalsIgnoreCase(getReferenceId());
			} else if (((NonCallActivity) o).getId() > 0 && this.getId() > 0) {
				return this.getId() == ((NonCallActivity) o).getId();
			}
		}
		return super.equals(o);
	}

}
