/*
 * A row of ZIP_FILE_ENTTY for one brand zip package: its content, validity dates and extracted
 * flag, on top of the NorviroModel columns. ZipFileEntity rows point back to a package through its
 * zip id.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * A brand video package (zip) offered by the server. referenceId holds the zip id; isUnzip
 * becomes 1 once the package is downloaded and extracted.
 */
@Table(name = "ZIP_FILE_ENTTY")
public class ZipBrandEntity extends NorviroModel {

	private static final long serialVersionUID = 7741956358021347140L;

	@Column(name = "BRAND_ID", type = FieldType.STRING)
	private String brandId;

	@Column(name = "CONTENT", type = FieldType.STRING)
	private String content;

	/**
	 * Validity dates are STRING columns, so they sort and compare as text, not as dates.
	 */
	@Column(name = "VALID_FROM", type = FieldType.STRING)
	private String validFrom;

	@Column(name = "VALID_TO", type = FieldType.STRING)
	private String validTo;

	/**
	 * A new instance starts at 0 because Java zeroes int fields, so a package counts as not
	 * extracted until setIsUnzip(1) is called.
	 */
	@Column(name = "EXTRACTED", type = FieldType.INTEGER)
	private int isUnzip;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(String validFrom) {
		this.validFrom = validFrom;
	}

	public String getValidTo() {
		return validTo;
	}

	public void setValidTo(String validTo) {
		this.validTo = validTo;
	}

	public void setIsUnzip(int isUnzip) {
		this.isUnzip = isUnzip;
	}

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	@Override
	public String getEntityClass() {
		return getClass().getName();
	}
}
