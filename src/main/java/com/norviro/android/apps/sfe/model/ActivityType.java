/*
 * Maps an ACTIVITY_TYPE row to an object that holds one NAME string, with the base model's fields
 * inherited. Instances order by name, and toString output is built by the shared PrettyJsonPrinter
 * instance.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents activity type
 */
@Table(name = "ACTIVITY_TYPE")
public class ActivityType extends NorviroModel implements
		Comparable<ActivityType> {

	private static final long serialVersionUID = -1183593659943439922L;

	/**
	 * Stored through the Column mapping as a STRING-typed NAME column.
	 */
	@Column(name = "NAME", type = FieldType.STRING)
	private String name;

	/**
	 * Gets the name.
	 *
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name.
	 *
	 * @param name the new name
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		// Delegates to the shared printer instance, passing this object.
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(final boolean serializeNulls) {
		// serializeNulls is passed through unchanged to the printer.
		return PrettyJsonPrinter.getInstance().toString(this, serializeNulls);
	}

	/* (non-Javadoc)
	 * @see com.norviro.android.apps.sfe.model.NorviroModel#getEntityClass()
	 */
	@Override
	public String getEntityClass() {
		// Uses the runtime class, so a subclass instance reports the subclass's name.
		return this.getClass().getName();
	}

	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(ActivityType another) {
		// Plain String ordering, which is case-sensitive: "Zoo" sorts before "apple" because 'Z'
		// (90) is below 'a' (97). A null name on either side throws NullPointerException.
		return getName().compareTo(another.getName());
	}

}
