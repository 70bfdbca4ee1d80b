/*
 * Maps a BRAND row to a reference model that adds no fields of its own, and routes its text output
 * through the shared PrettyJsonPrinter.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents a brand
 */
@Table(name = "BRAND")
public class Brand extends NorviroReferenceModel {

	private static final long serialVersionUID = -6192804672471856233L;

	public String toString() {
		// Delegates to the shared printer instance.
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
		// Returns the runtime class name.
		return this.getClass().getName();
	}

}
