package com.norviro.android.apps.sfe.model;

import java.io.Serializable;

/**
 * A team member who can be given coaching feedback. Sorted by name.
 */
public class Employee implements Serializable, Comparable<Employee> {

	private static final long serialVersionUID = -7904381573062118452L;

	private String name;
	private String referenceId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getReferenceId() {
		return referenceId;
	}

	/**
	 * The name, which the employee spinner's drop-down rows show.
	 */
	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(Employee another) {
		return getName().compareTo(another.getName());
	}
}
