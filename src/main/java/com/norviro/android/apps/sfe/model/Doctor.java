/*
 * Maps a doctor record to the DOCTOR table through @Table and @Column annotations. It adds
 * speciality, a beat reference id, a classification string and an integer SPG value to what
 * NorviroAddressReferenceModel supplies. The classification is stored as a raw string and turned
 * into the nested enum only when it is read. toString renders the object through the shared
 * PrettyJsonPrinter.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;

@Table(name = "DOCTOR")
public class Doctor extends NorviroAddressReferenceModel {

	private static final long serialVersionUID = 7478416691557968501L;

	@Column(name = "SPECIALITY", type = FieldType.STRING)
	private String speciality;

	@Column(name = "BEAT_REF_ID", type = FieldType.STRING)
	private String beatRefId;
	
	@Column(name = "CLASSIFICATION", type = FieldType.STRING)
	private String classification;
	
	@Column(name = "SPG", type = FieldType.INTEGER)
	private int spg;

	private Beat beat;

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getBeatRefId() {
		return beatRefId;
	}

	public void setBeatRefId(String beatRefId) {
		this.beatRefId = beatRefId;
	}

	public Beat getBeat() {
		return beat;
	}

	public void setBeat(Beat beat) {
		this.beat = beat;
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
		return getClass().getName();
	}

	/**
	 * Compares the stored string to CORE first and then to SUPER_CORE, ignoring case. Any other
	 * value, null included, yields NON_CORE, because equalsIgnoreCase returns false for null.
	 */
	public Classification getClassification() {
		if(Classification.CORE.getStringValue().equalsIgnoreCase(classification))
			return Doctor.Classification.CORE;
		else if(Classification.SUPER_CORE.getStringValue().equalsIgnoreCase(classification)) 
			return Doctor.Classification.SUPER_CORE;
		return Classification.NON_CORE;
	}
	
	public void setClassification(String classification) {
		this.classification = classification;
	}

	public enum Classification {
		CORE("USRLVDC000000000000000000000000000001"), 
		NON_CORE("USRLVDC000000000000000000000000000002"),
		SUPER_CORE("USRLVDC000000000000000000000000000003");

		private Classification(String value) {
			this.value = value;
		}

		public String getStringValue() {
			return value;
		}
		/**
		 * Replaces the value on the enum constant itself, which every caller shares. After this
		 * call, getClassification compares against the new value for all Doctor objects.
		 */
		public void setStr(String value) {
			this.value = value;
		}

		private String value;
	};

	public int getSpg() {
		return spg;
	}

	public void setSpg(int spg) {
		this.spg = spg;
	}
}
