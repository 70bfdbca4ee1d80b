package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * Reference entry stored in MANAGER. Its data fields come from NorviroReferenceModel. This class
 * adds only JSON output and its entity class name.
 */
@Table(name = "MANAGER")
public class Manager extends NorviroReferenceModel {

	
	private static final long serialVersionUID = -9026864029955841646L;

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	public String toString(boolean prettyPrint) {
		return PrettyJsonPrinter.getInstance().toString(this, prettyPrint);
	}

	@Override
	public String getEntityClass() {
		return this.getClass().getName();
	}

}
