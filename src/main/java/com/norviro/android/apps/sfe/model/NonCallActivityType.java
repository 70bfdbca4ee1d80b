package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents a non call activity type
 */
@Table(name = "NON_CALL_ACTIVITY_TYPE")
public class NonCallActivityType extends NorviroModel implements
		Comparable<NonCallActivityType> {

	private static final long serialVersionUID = 5129386740166517237L;

	@Column(name = "NAME", type = FieldType.STRING)
	private String name;

	/**
	 * Which screens offer the type; the pickers filter on the values 1, 2 and 4.
	 */
	@Column(name = "DISPLAY", type = FieldType.INTEGER)
	private int display;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDisplay() {
		return display;
	}

	public void setDisplay(int display) {
		this.display = display;
	}

	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(NonCallActivityType another) {
		// Sorts by name, as ActivityType does; every name must be set before sorting.
		return getName().compareTo(another.getName());
	}
}
