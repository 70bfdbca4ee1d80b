/*
 * Maps a BRAND_MESSAGE row to a reference model that adds no fields of its own, and has the shared
 * PrettyJsonPrinter build its text output.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents brand message
 */
@Table(name = "BRAND_MESSAGE")
public class BrandMessage extends NorviroReferenceModel {

	private static final long serialVersionUID = 988259320042634598L;

	@Override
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
		// Returns the runtime class name, so subclasses report their own name.
		return this.getClass().getName();
	}

}
