/*
 * Maps a BRAND_SEQUENCE row that carries one integer position. Instances sort in ascending order
 * of that position, and toString delegates to the shared PrettyJsonPrinter.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/*
 * Represents brand sequence
 */
@Table(name = "BRAND_SEQUENCE")
public class BrandSequence extends NorviroModel implements Comparable<BrandSequence>{
	private static final long serialVersionUID = 7416211172822837796L;
	
	/**
	 * Stored as SEQUENCE_NUM; an object whose column is never set keeps the default of 0.
	 */
	@Column(name = "SEQUENCE_NUM", type = FieldType.INTEGER)
	private  int sequence = 0;

	/**
	 * Gets the sequence.
	 *
	 * @return the sequence
	 */
	public int getSequence() {
		return sequence;
	}

	/**
	 * Sets the sequence.
	 *
	 * @param sequence the new sequence
	 */
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(BrandSequence another) {
		// Ascending order. Comparing 2 with 5 returns a negative value, so 2 sorts first.
		// Integer.compareTo compares the values rather than subtracting them, so extreme values
		// such as Integer.MIN_VALUE cannot overflow. Equal sequences compare as 0, and the sort
		// keeps no further tie-break.
		return Integer.valueOf(getSequence()).compareTo(Integer.valueOf(another.getSequence()));
	}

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
