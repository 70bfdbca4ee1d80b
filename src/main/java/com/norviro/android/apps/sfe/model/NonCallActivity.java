/*
 * Records a non-call activity as a Visit subtype stored in NON_CALL_ACTIVITY: its type and
 * duration reference ids, attendee and lead counts, a brand id, and links to a doctor and a doctor
 * visit. Only the annotated fields are columns. The Brand, NonCallActivityType and
 * NonCallActivityDuration objects have no column, and nothing here fills them from the matching
 * reference ids. Sorting depends on the type object being set. Equality first compares reference
 * ids, then numeric ids, and otherwise falls back to Visit.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.StringUtils;

@Table(name = "NON_CALL_ACTIVITY")
public class NonCallActivity extends Visit implements Comparable<NonCallActivity> {

    @Column(name = "ACT_TYPE_REF_ID", type = FieldType.STRING)
    private String nonCallActivityTypeRefId;
    @Column(name = "ACT_DURATION_REF_ID", type = FieldType.STRING)
    private String nonCallActivityDurationRefId;
    /**
     * Primitive ints, so an unset count reads as 0 and cannot be told apart from a real zero.
     */
    @Column(name = "NUM_ATTENDEE", type = FieldType.INTEGER)
    private int numOfAttendees;
    @Column(name = "LEADS", type = FieldType.INTEGER)
    private int leads;
    @Column(name = "BRAND_ID", type = FieldType.STRING)
    private String brandRefId;
    @Column(name = "DOC_REF_ID", type = FieldType.STRING)
    private String doctorRefId;
    @Column(name = "DOC_VISIT_REF_ID", type = FieldType.STRING)
    private String doctorVisitRefId;
    /**
     * Marked parentReferenceKey and typed as a long. It links this row to a parent by local
     * numeric id alongside the string doctorVisitRefId, and it reads 0 until set.
     */
    @Column(name = "DOC_LOCAL_REF_ID", parentReferenceKey = true, type = FieldType.LONG)
    private long doctorVisitLocalRefId;

    private Brand nonCallActivityBrand;
    private NonCallActivityType nonCallActivityType;
    private NonCallActivityDuration nonCallActivityDuration;

    

	public Brand getNonCallActivityBrand() {
		return nonCallActivityBrand;
	}

	public void setNonCallActivityBrand(Brand nonCallActivityBrand) {
		this.nonCallActivityBrand = nonCallActivityBrand;
	}

	public String getBrandRefId() {
        return brandRefId;
    }

    public void setBrandRefId(String brandRefId) {
        this.brandRefId = brandRefId;
    }

    public String getDoctorRefId() {
        return doctorRefId;
    }

    public void setDoctorRefId(String doctorRefId) {
        this.doctorRefId = doctorRefId;
    }

    public int getLeads() {
        return leads;
    }

    public void setLeads(int leads) {
        this.leads = leads;
    }

    public String getDoctorVisitRefId() {
        return doctorVisitRefId;
    }

    public void setDoctorVisitRefId(String doctorVisitRefId) {
        this.doctorVisitRefId = doctorVisitRefId;
    }

    public long getDoctorVisitLocalRefId() {
        return doctorVisitLocalRefId;
    }

    public void setDoctorVisitLocalRefId(long doctorVisitLocalRefId) {
        this.doctorVisitLocalRefId = doctorVisitLocalRefId;
    }

    public String getNonCallActivityTypeRefId() {
        return nonCallActivityTypeRefId;
    }

    public void setNonCallActivityTypeRefId(String nonCallActivityTypeRefId) {
        this.nonCallActivityTypeRefId = nonCallActivityTypeRefId;
    }

    public String getNonCallActivityDurationRefId() {
        return nonCallActivityDurationRefId;
    }

    public void setNonCallActivityDurationRefId(String nonCallActivityDurationRefId) {
		this.nonCallActivityDurationRefId = nonCallActivityDurationRefId;
	}

    public NonCallActivityType getNonCallActivityType() {
        return nonCallActivityType;
    }

    public void setNonCallActivityType(NonCallActivityType nonCallActivityType) {
        this.nonCallActivityType = nonCallActivityType;
    }

    public NonCallActivityDuration getNonCallActivityDuration() {
        return nonCallActivityDuration;
    }

    public void setNonCallActivityDuration(NonCallActivityDuration nonCallActivityDuration) {
        this.nonCallActivityDuration = nonCallActivityDuration;
    }

    public int getNumOfAttendees() {
        return numOfAttendees;
    }

    public void setNumOfAttendees(int numOfAttendees) {
        this.numOfAttendees = numOfAttendees;
    }

    /**
     * Orders by the type's name using String.compareTo, which is case-sensitive, so "Meeting"
     * sorts before "meeting". Both activities need a non-null nonCallActivityType with a non-null
     * name, or this throws NullPointerException.
     */
    @Override
    public int compareTo(NonCallActivity another) {
        return getNonCallActivityType().getName().compareTo(another.getNonCallActivityType().getName());
    }

    /**
     * Both overrides only delegate to Visit and do not change its behaviour.
     */
    @Override
    public String getDailyActivityRefId() {
        return super.getDailyActivityRefId();
    }

    @Override
    public void setDailyActivityRefId(String dailyActivityRefId) {
        super.setDailyActivityRefId(dailyActivityRefId);
    }

    /**
     * Chooses one of three tests. If both reference ids have text, they are compared ignoring
     * case, so "AB1" equals "ab1". Otherwise, if both numeric ids are above 0, the ids are
     * compared. Otherwise Visit decides.
     */
    @Override
	public boolean equals(Object obj) {
		if (obj instanceof NonCallActivity) {
			// If only one side has a reference id, this test fails and the id test decides. For
			// example, ids 7 and 7 with one blank reference id count as equal.
			if (StringUtils.hasText(((NonCallActivity) obj).getReferenceId()) && StringUtils.hasText(this.getReferenceId()))
				return ((NonCallActivity) obj).getReferenceId().equalsIgnoreCase(this.getReferenceId());
			else if(((NonCallActivity) obj).getId()>0 && this.getId()>0)
				return this.getId()==((NonCallActivity) obj).getId();
			else
				return super.equals(obj);
		} else
			return super.equals(obj);
	}

}
