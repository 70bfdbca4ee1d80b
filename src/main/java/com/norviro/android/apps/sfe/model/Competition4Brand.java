/*
 * Maps rows of the COMP4_BRAND table, each referring to a brand by brandRefId, in the same shape
 * as the other competition brand classes. toString prints JSON through PrettyJsonPrinter, and
 * getEntityClass reports the runtime class name.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "COMP4_BRAND")
public class Competition4Brand extends NorviroReferenceModel {

	private static final long	serialVersionUID	= -6192804672471856233L;

	@Column(name = "BRAND_REF_ID", type = FieldType.STRING)
	private String				brandRefId;
	/**
	 * Has no Column annotation; only the id is stored, so callers must set this object themselves
	 * to match brandRefId.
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
