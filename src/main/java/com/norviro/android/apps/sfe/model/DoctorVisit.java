/*
 * Maps a visit to a doctor onto the DOCTOR_VISIT table. It holds reference ids for the doctor,
 * beat and territory, plus GPS coordinates, a GPS status, a reporting time and a video flag.
 * Besides the annotated columns, it carries the resolved Doctor, Beat and Territory objects and
 * four lists of child rows, all filled only through setters. Its equals is widened so that a
 * DoctorVisit can be compared with a NonCallActivity to test whether that activity points at this
 * visit.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.PrettyJsonPrinter;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.util.List;

/**
 * The orphans entry names the same four child types that the list fields further down hold.
 */
@Table(name = "DOCTOR_VISIT", orphans = { DoctorVisitBrand.class,
		DoctorVisitUtility.class, DoctorVisitPOB.class,
		NonCallActivity.class })
public class DoctorVisit extends Visit {

	private static final long serialVersionUID = -7251923196447213501L;

	@Column(name = "DOC_REF_ID", type = FieldType.STRING)
	private String doctorRefId;

	@Column(name = "BEAT_REF_ID", type = FieldType.STRING)
	private String beatRefId;

	@Column(name = "TERRITORY_REF_ID", type = FieldType.STRING)
	private String territoryRefId;

	// Explicitly starts at 0, which is also Java's default for an int field.
	@Column(name = "VIDEO_SHOWN", type = FieldType.INTEGER)
	private int videoShown = 0;

	@Column(name = "LATITUDE", type = FieldType.DOUBLE)
	private double latitude;

	@Column(name = "LONGITUDE", type = FieldType.DOUBLE)
	private double longitude;

	@Column(name = "GPS_STATUS", type = FieldType.LONG)
	private long gpsStatus;

	@Column(name = "REPORTING_TIME", type = FieldType.LONG)
	private long reportedTime;

	// These fields have no @Column annotation, so this class's annotations do not bind them to a
	// DOCTOR_VISIT column. They stay null until their setters are called.
	private Doctor doctor;
	private Beat beat;
	private Territory territory;
	private List<DoctorVisitBrand> doctorVisitBrands;
	private List<DoctorVisitUtility> doctorVisitUtilities;
	private List<DoctorVisitPOB> doctorVisitPobs;
	private List<NonCallActivity> nonCallActivities;

	public List<NonCallActivity> getNonCallActivities() {
		return nonCallActivities;
	}

	public void setNonCallActivities(List<NonCallActivity> nonCallActivities) {
		this.nonCallActivities = nonCallActivities;
	}

	public String getTerritoryRefId() {
		return territoryRefId;
	}

	public void setTerritoryRefId(String territoryRefId) {
		this.territoryRefId = territoryRefId;
	}

	public Territory getTerritory() {
		return territory;
	}

	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	public String getBeatRefId() {
		return beatRefId;
	}

	public void setBeatRefId(String beatRefId) {
		this.beatRefId = beatRefId;
	}

	public String getDoctorRefId() {
		return doctorRefId;
	}

	public void setDoctorRefId(String doctorRefId) {
		this.doctorRefId = doctorRefId;
	}

	public Beat getBeat() {
		return beat;
	}

	public void setBeat(Beat beat) {
		this.beat = beat;
	}

	public Doctor getDoctor() {
		return doctor;
	}

	public void setDoctor(Doctor doctor) {
		this.doctor = doctor;
	}

	public List<DoctorVisitBrand> getDoctorVisitBrands() {
		return doctorVisitBrands;
	}

	public void setDoctorVisitBrands(List<DoctorVisitBrand> doctorVisitBrands) {
		this.doctorVisitBrands = doctorVisitBrands;
	}

	public List<DoctorVisitUtility> getDoctorVisitUtilities() {
		return doctorVisitUtilities;
	}

	public void setDoctorVisitUtilities(
			List<DoctorVisitUtility> doctorVisitUtilities) {
		this.doctorVisitUtilities = doctorVisitUtilities;
	}

	public List<DoctorVisitPOB> getDoctorVisitPobs() {
		return doctorVisitPobs;
	}

	public void setDoctorVisitPobs(List<DoctorVisitPOB> doctorVisitPobs) {
		this.doctorVisitPobs = doctorVisitPobs;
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

	public int getVideoShown() {
		return videoShown;
	}

	public void setVideoShown(int videoShown) {
		this.videoShown = videoShown;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public long getGpsStatus() {
		return gpsStatus;
	}

	public void setGpsStatus(long gpsStatus) {
		this.gpsStatus = gpsStatus;
	}

	public long getReportedTime() {
		return reportedTime;
	}

	public void setReportedTime(long reportedTime) {
		this.reportedTime = reportedTime;
	}

	// Any argument that is not a NonCallActivity, null included, goes to the inherited equals. For
	// an activity, the visit's reference id is matched against the activity's doctorVisitRefId,
	// ignoring case, when both pass hasLength; for example, "AB12" matches "ab12". Otherwise
	// getId() is compared with getDoctorVisitLocalRefId() using ==, so a visit with id 7 matches
	// an activity whose local ref id is 7.
	@Override
	public boolean equals(Object nonCallActivity) {
		if (!(nonCallActivity instanceof NonCallActivity)) {
			return super.equals(nonCallActivity);
		}
		// Once both reference ids pass the check, their comparison alone decides the result. The
		// local id is not consulted even when the reference ids differ.
		if (StringUtils.hasLength(((NonCallActivity)nonCallActivity).getDoctorVisitRefId())
				&& StringUtils.hasLength(getReferenceId())) {
			return getReferenceId().equalsIgnoreCase(((NonCallActivity)nonCallActivity).getDoctorVisitRefId());
		} else {
			return getId() == ((NonCallActivity)nonCallActivity).getDoctorVisitLocalRefId();
		}
	}
}
