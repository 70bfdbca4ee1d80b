package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.core.FieldType;

/**
 * Base of the reference (master) data the server sends: a name and a code on top of the
 * NorviroModel columns. The natural order is by name.
 */
public class NorviroReferenceModel extends NorviroModel implements
		Comparable<NorviroReferenceModel> {

	private static final long serialVersionUID = 6351087496427751163L;

	@Column(name = "NAME", type = FieldType.STRING)
	private String name;

	@Column(name = "CODE", type = FieldType.STRING)
	private String code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(NorviroReferenceModel another) {
		// Sorts by name; a missing name sorts first.
		if (getName() == null || another.getName() == null) {
			return getName() == null ? (another.getName() == null ? 0 : -1) : 1;
		}
		return getName().compareTo(another.getName());
	}
}
