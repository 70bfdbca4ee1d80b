/*
 * Reference entity for the UTILITY table that adds no fields of its own, only JSON rendering
 * through PrettyJsonPrinter and a getEntityClass that returns the runtime class name.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "UTILITY")
public class Utility extends NorviroReferenceModel {

	private static final long serialVersionUID = -2063764224212105815L;

	@Override
	public String toString() {
		
		return PrettyJsonPrinter.getInstance().toString(this);
	}
	
	public String toString(boolean prettyPrint) {
		
		return PrettyJsonPrinter.getInstance().toString(this,prettyPrint);
	}
	@Override
	public String getEntityClass() {
		return getClass().getName();
	} 
}
