/*
 * Records the outcome of one sync: when it ran and, for doctor visits, chemist visits and
 * non-calls, how many were synced and how many were left unsynced. Each value maps to a
 * SYNC_DETAIL column keyed by NORVIRO_ID, and toString turns them into a three-line readable
 * summary.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import java.io.Serializable;
import java.util.Date;

@Table(name = "SYNC_DETAIL")
public class SyncDetail implements Serializable{
    /**
     * id is the NORVIRO_ID primary key; the fields are protected, so subclasses can reach them
     * directly.
     */
    @Column(name = "NORVIRO_ID", type = FieldType.LONG)
    @PrimaryKey
    protected long id;

    /**
     * Milliseconds since the epoch, as toString hands it to new Date(long); a value of 0 renders
     * as the epoch itself.
     */
    @Column(name = "SYNC_TIME", type = FieldType.LONG)
    protected long syncTime;

    /**
     * The three plain count fields are the synced totals; each pairs with the UnSync field of the
     * same kind below, and toString prints them as synced/unsynced.
     */
    @Column(name = "DOCTOR_VISIT_COUNT", type = FieldType.INTEGER)
    protected int doctorVisitCount;

    @Column(name = "CHEMIST_VISIT_COUNT", type = FieldType.INTEGER)
    protected int chemistVisitCount;

    @Column(name = "NON_CALL_COUNT", type = FieldType.INTEGER)
    protected int nonCallCount;

    @Column(name = "DOCTOR_VISIT_UNSYNC_COUNT", type = FieldType.INTEGER)
    protected int doctorVisitUnSyncCount;

    @Column(name = "CHEMIST_VISIT_UNSYNC_COUNT", type = FieldType.INTEGER)
    protected int chemistVisitUnSyncCount;

    @Column(name = "NON_CALL_UNSYNC_COUNT", type = FieldType.INTEGER)
    protected int nonCallUnSyncCount;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public int getDoctorVisitCount() {
        return doctorVisitCount;
    }

    public void setDoctorVisitCount(int doctorVisitCount) {
        this.doctorVisitCount = doctorVisitCount;
    }

    public int getChemistVisitCount() {
        return chemistVisitCount;
    }

    public void setChemistVisitCount(int chemistVisitCount) {
        this.chemistVisitCount = chemistVisitCount;
    }

    public int getNonCallCount() {
        return nonCallCount;
    }

    public void setNonCallCount(int nonCallCount) {
        this.nonCallCount = nonCallCount;
    }

    public int getDoctorVisitUnSyncCount() {
        return doctorVisitUnSyncCount;
    }

    public void setDoctorVisitUnSyncCount(int doctorVisitUnSyncCount) {
        this.doctorVisitUnSyncCount = doctorVisitUnSyncCount;
    }

    public int getChemistVisitUnSyncCount() {
        return chemistVisitUnSyncCount;
    }

    public void setChemistVisitUnSyncCount(int chemistVisitUnSyncCount) {
        this.chemistVisitUnSyncCount = chemistVisitUnSyncCount;
    }

    public int getNonCallUnSyncCount() {
        return nonCallUnSyncCount;
    }

    public void setNonCallUnSyncCount(int nonCallUnSyncCount) {
        this.nonCallUnSyncCount = nonCallUnSyncCount;
    }

    @Override
    public String toString(){
        // Formats syncTime with DateTimeUtil.getFullDate and then writes one line per kind, each
        // ending in a newline, the last included. For example, doctorVisitCount 5 and
        // doctorVisitUnSyncCount 2 give the line "Doctor Visit Sync/UnSync Count : 5/2".
        return "Sync Time : "+DateTimeUtil.getFullDate(new Date(syncTime))+"\nDoctor Visit Sync/UnSync Count : "+doctorVisitCount+"/"+doctorVisitUnSyncCount+"\n" +
                "Chemist Visit Sync/UnSync Count : "+chemistVisitCount+"/"+chemistVisitUnSyncCount+"\n" +
                "Non Call Sync/UnSync Count : "+ nonCallCount+"/"+nonCallUnSyncCount+"\n";
    }
}
