/*
 * Holds one row of table MOBILE_RCPA_REPORT, keyed by a doctor id and a brand id, with four Double
 * figures in columns M1_OWN_RX, M1_COMP_RX, M2_OWN_RX and M2_COMP_RX. The accessors are plain
 * get/set pairs with no conversion or checks.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

@Table(name = "MOBILE_RCPA_REPORT")
public class MobileRcpaReport extends NorviroModel {
    @Column(name = "DOCTOR_ID", type=FieldType.STRING)
    private String doctorId;
    @Column(name = "BRAND_ID", type=FieldType.STRING)
    private String brandId;
    /**
     * These four are boxed Double rather than double, so a null stands for "not set" and is
     * different from 0.0. Unboxing a null into a primitive double throws NullPointerException, so
     * readers must test for null first.
     */
    @Column(name = "M1_OWN_RX", type=FieldType.DOUBLE)
    private Double m1OwnRx;
    @Column(name = "M1_COMP_RX", type=FieldType.DOUBLE)
    private Double m1CompRx;
    @Column(name = "M2_OWN_RX", type=FieldType.DOUBLE)
    private Double m2OwnRx;
    @Column(name = "M2_COMP_RX", type=FieldType.DOUBLE)
    private Double m2CompRx;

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

    public Double getM1OwnRx() {
        return m1OwnRx;
    }

    public void setM1OwnRx(Double m1OwnRx) {
        this.m1OwnRx = m1OwnRx;
    }

    public Double getM1CompRx() {
        return m1CompRx;
    }

    public void setM1CompRx(Double m1CompRx) {
        this.m1CompRx = m1CompRx;
    }

    public Double getM2OwnRx() {
        return m2OwnRx;
    }

    public void setM2OwnRx(Double m2OwnRx) {
        this.m2OwnRx = m2OwnRx;
    }

    public Double getM2CompRx() {
        return m2CompRx;
    }

    public void setM2CompRx(Double m2CompRx) {
        this.m2CompRx = m2CompRx;
    }
}
