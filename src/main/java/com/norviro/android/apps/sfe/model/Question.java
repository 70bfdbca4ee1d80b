/*
 * A coaching form question with no table mapping. It is Serializable so that it can travel inside
 * a Section's question list.
 */
package com.norviro.android.apps.sfe.model;

import java.io.Serializable;

/**
 * One question of a coaching form section. Sorted by display order.
 */
public class Question implements Serializable, Comparable<Question> {

	private static final long serialVersionUID = -2659318073401128630L;

	private int displayOrder;
	private String title;
	private String answerType;
	private String referenceId;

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

	public void setAnswerType(String answerType) {
		this.answerType = answerType;
	}

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	@Override
	public int compareTo(Question another) {
		// Compares the ints directly instead of subtracting them, so it cannot overflow. For
		// example, 2 against 5 gives -1, and 5 against 5 gives 0.
		return displayOrder < another.displayOrder ? -1 : (displayOrder == another.displayOrder ? 0 : 1);
	}
}
