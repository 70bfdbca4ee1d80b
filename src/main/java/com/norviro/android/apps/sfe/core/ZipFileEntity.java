package com.norviro.android.apps.sfe.core;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

/**
 * One file extracted from a downloaded brand zip: where it lies on the device and which zip
 * (refId, column ID) it came from.
 */
@Table(name = "ZIP_FILES")
public class ZipFileEntity extends NorviroModel {

	private static final long serialVersionUID = 2968513049713622181L;

	@Column(name = "FILE_NAME", type = FieldType.STRING)
	private String fileName;

	/**
	 * The folder, ending with the separator, so location + name is the full path.
	 */
	@Column(name = "FILE_LOCATION", type = FieldType.STRING)
	private String fileLocation;

	@Column(name = "ID", type = FieldType.STRING)
	private String refId;

	@Column(name = "VALID_FROM", type = FieldType.STRING)
	private String validFrom;

	@Column(name = "VALID_TO", type = FieldType.STRING)
	private String validTo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileLocation() {
		return fileLocation;
	}

	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}

	public void setRefId(String refId) {
		this.refId = refId;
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

	@Override
	public String toString() {
		return PrettyJsonPrinter.getInstance().toString(this);
	}

	@Override
	public String getEntityClass() {
		return getClass().getName();
	}
}
