/*
 * A NON_CALL_ACTIVITY_DURATION row: a single NAME column added to the id, reference, time and flag
 * columns inherited from NorviroModel.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents a non call activity duration (e.g. a full or half day)
 */
@Table(name = "NON_CALL_ACTIVITY_DURATION")
public class NonCallActivityDuration extends NorviroModel {

	private static final long serialVersionUID = -4790236112507861945L;

	@Column(name = "NAME", type = FieldType.STRING)
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This overrides Object.toString even without the annotation and prints the row as JSON
	 * through PrettyJsonPrinter.
	 */
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}
}
