/*
 * Holds one row of table MOBILE_RCPA_MSG, which ties a message text to a doctor id and a brand id
 * for a validity window. Both window bounds are stored as "yyyy-MM-dd" strings, and their
 * accessors convert between Date and that string. So the date getters can throw ParseException
 * while the date setters only format, and a value read back is always at midnight in the default
 * time zone.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@Table(name = "MOBILE_RCPA_MSG")
public class MobileRcpaMessage extends NorviroModel {
    @Column(name = "DOCTOR_ID", type=FieldType.STRING)
    private String doctorId;
    @Column(name = "BRAND_ID", type=FieldType.STRING)
    private String brandId;
    @Column(name = "MSG", type=FieldType.STRING)
    private String message;
    @Column(name = "VALID_FROM", type=FieldType.STRING)
    private String validFrom;
    @Column(name = "VALID_TO", type=FieldType.STRING)
    private String validTo;

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so calls do not share parser state. A stored
     * string that does not match the pattern throws ParseException here.
     */
    public Date getValidFrom() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(validFrom);
    }

    public void setValidFrom(Date validFrom) {
        // Formatting keeps only year, month and day, so a Date at 15:30 comes back from
        // getValidFrom as 00:00 on the same day.
        this.validFrom = new SimpleDateFormat("yyyy-MM-dd").format(validFrom);
    }

    public Date getValidTo() throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd").parse(validTo);
    }

    public void setValidTo(Date validTo) {
        // Cuts the time of day the same way as setValidFrom, which keeps both bounds in the same
        // day-level format.
        this.validTo = new SimpleDateFormat("yyyy-MM-dd").format(validTo);
    }
}
