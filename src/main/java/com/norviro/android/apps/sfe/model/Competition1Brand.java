/*
 * Maps rows of the COMP1_BRAND table, each pointing at a brand through brandRefId. toString
 * renders the object as JSON through PrettyJsonPrinter. getEntityClass reports the runtime class
 * name.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "COMP1_BRAND")
public class Competition1Brand extends NorviroReferenceModel {

	private static final long	serialVersionUID	= -6192804672471856233L;

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String				brandRefId;
	/**
	 * Has no Column annotation, so only brandRefId is stored; this object must be set on its own
	 * and is not checked against the id.
	 */
	private Brand				brand;

	public String getBrandRefId() {
		return brandRefId;
	}

	public void setBrandRefId(String brandRefId) {
		this.brandRefId = brandRefId;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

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
