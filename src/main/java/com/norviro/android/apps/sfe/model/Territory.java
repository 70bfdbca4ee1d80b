package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * Reference entity with no fields of its own. Everything it stores comes from NorviroReferenceModel.
 */
@Table(name = "Territory")
public class Territory extends NorviroReferenceModel {

	@Override
	public String toString() {
		
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		
		return PrettyJsonPrinter.getInstance().toString(this,prettyPrint);
	}

	/**
	 * Returns the runtime class name, so a subclass reports its own name.
	 */
	@Override
	public String getEntityClass() {
		return getClass().getName();
	}
}
