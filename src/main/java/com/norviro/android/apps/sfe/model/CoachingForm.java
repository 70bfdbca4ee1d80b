/*
 * A plain serializable holder for one coaching feedback form. It carries the feedback date, its
 * sections, the manager and selected employee ids, a list of employees and a reference id. Unlike
 * the table models beside it, it has no Table or Column annotations and no logic beyond getters
 * and setters.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;
import java.util.List;

public class CoachingForm implements Serializable {

	private static final long	serialVersionUID	= 5239408911331569113L;

	/**
	 * A boxed Long, so a form with no date set holds null rather than zero.
	 */
	private Long				feedbackDate;
	private List<Section>		sections;
	private String				managerRefId;
	private String				referenceId;
	private String	selectedEmployeeRefId;

	public Long getFeedbackDate() {
		return feedbackDate;
	}

	public void setFeedbackDate(Long time) {
		this.feedbackDate = time;
	}

	public List<Section> getSections() {
		return sections;
	}

	public void setSections(List<Section> sections) {
		this.sections = sections;
	}

	public String getManagerRefId() {
		return managerRefId;
	}

	public void setManagerRefId(String managerRefId) {
		this.managerRefId = managerRefId;
	}

	public String getSelectedEmployeeRefId() {
		return selectedEmployeeRefId;
	}

	public void setSelectedEmployeeRefId(String selectedEmployeeRefId) {
		this.selectedEmployeeRefId = selectedEmployeeRefId;
	}

	private List<Employee> employees;

	public List<Employee> getEmployees() {
		return employees;
	}

	public void setEmployees(List<Employee> employees) {
		this.employees = employees;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

}
