/*
 * Maps a user's identity, display name, job role, login name, certificate, tenant, preferences,
 * weekend, IP address and joining date to NORVIRO_USER columns, with no logic beyond getters and
 * setters. Every column is a string except the long primary key and the int login flag.
 */
package com.norviro.android.apps.sfe.model;

import com.norviro.android.apps.sfe.annotation.Column;
import com.norviro.android.apps.sfe.annotation.PrimaryKey;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.FieldType;

import java.io.Serializable;

/**
 * User record. The long recordId is the NORVIRO_ID primary key, while id is the separate string ID
 * column.
 */
@Table(name = "NORVIRO_USER")
public class User implements Serializable{
	private static final long serialVersionUID = 7470910185164452355L;

	@Column(name = "NORVIRO_ID", type = FieldType.LONG)
    @PrimaryKey
    protected long recordId;

    @Column(name = "ID", type = FieldType.STRING)
     private String id;

    @Column(name = "NAME", type = FieldType.STRING)
     private String name;

    /**
     * Kept as an int in an INTEGER column rather than a boolean; the class gives its values no
     * meaning beyond what callers store.
     */
    @Column(name = "LOGGED_IN", type = FieldType.INTEGER)
    private int loggedIn;

    @Column(name = "JOB_ROLE", type = FieldType.STRING)
    private String jobRole;

    @Column(name = "USER_NAME", type = FieldType.STRING)
    private String userName;

    /**
     * The certificate is a plain String column, stored and returned unchanged.
     */
    @Column(name = "CERTIFICATE", type = FieldType.STRING)
    private String certificate;

    @Column(name = "TENANT_ID", type = FieldType.STRING)
    private String tenantId;

    /**
     * Preferences are one string column; any structure inside it is left to callers.
     */
    @Column(name = "PREFERENCES", type = FieldType.STRING)
    private String preferences;

    /**
     * The Java field is weeked while the column is WEEKEND; the column name comes from the
     * annotation, and callers reach the field through getWeeked and setWeeked.
     */
    @Column(name = "WEEKEND", type = FieldType.STRING)
    private String weeked;


    @Column(name = "IP_ADDRESS", type = FieldType.STRING)
    private String ipAddress;

    /**
     * Stored as a STRING column, not as a long like the date fields in the other models, and this
     * class does no parsing of it.
     */
    @Column(name = "DATE_OF_JOINING", type = FieldType.STRING)
    private String dateOfJoining;

    public String getWeeked() {
        return weeked;
    }

    public void setWeeked(String weeked) {
        this.weeked = weeked;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getPreferences() {
        return preferences;
    }

    public void setPreferences(String preferences) {
        this.preferences = preferences;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(int loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getJobRole() {
        return jobRole;
    }

    public void setJobRole(String jobRole) {
        this.jobRole = jobRole;
    }


    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

	/**
	 * Returns the runtime class name; it is not an override, since User only implements
	 * Serializable.
	 */
	public String getEntityClass() {
		return getClass().getName();
	}

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }
}
