package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * Reference entry stored in LEVEL_OF_PRESC. Its data fields come from NorviroReferenceModel. This
 * class adds only JSON output and its entity class name.
 */
@Table(name = "LEVEL_OF_PRESC")
public class LevelOfBrandPrescription extends NorviroReferenceModel {

	private static final long serialVersionUID = 6745876496804223485L;
	
	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this,prettyPrint);
	}
	
	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}
}
