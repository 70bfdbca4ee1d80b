package com.norviro.android.apps.sfe.model;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a coaching form: its questions and the answer given for the section, scored
 * either by rank ("RANK") or as free text ("FREETEXT"). Sorted by display order.
 */
public class Section implements Serializable, Comparable<Section> {

	private static final long serialVersionUID = 3170926471837452296L;

	private int displayOrder;
	private String title;
	private String referenceId;
	private List<Question> questions;
	private String answer;
	private String scoreType;

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public List<Question> getQuestions() {
		return questions;
	}

	public void setQuestions(List<Question> questions) {
		this.questions = questions;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getScoreType() {
		return scoreType;
	}

	@Override
	public int compareTo(Section another) {
		return displayOrder < another.displayOrder ? -1 : (displayOrder == another.displayOrder ? 0 : 1);
	}
}
