/*
 * Holds one process-wide session with the current user and a string-keyed map of extra values.
 * Callers in the package obtain it through the lazily created, synchronized getInstance. The token
 * getters are derived from the user: with no user set, the auth token is null and the tenant token
 * is a fixed fallback string. Only getInstance is synchronized, and the map is a plain HashMap.
 */
package com.norviro.android.apps.sfe.session;

import com.norviro.android.apps.sfe.model.User;

import java.util.HashMap;
import java.util.Map;

public final class NorviroSession {

    private User mUser;

    /**
     * Putting an existing key replaces its value, and removing an absent key does nothing.
     */
    private Map<String, Object> mSessionData = new HashMap<String, Object>();

    // Object to hold the session as its required in this application
    private static NorviroSession mSession;

	/*
     * private Constructor to prevent instantiation of the object
	 */
    private NorviroSession() {
    }

    // Get instance the object
    protected static synchronized NorviroSession getInstance() {

        if (mSession == null) {
            mSession = new NorviroSession();
        }

        return mSession;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User mUser) {
        this.mUser = mUser;
    }

    public String getAuthToken() {
        return (mUser != null) ? mUser.getCertificate() : null;
    }

    public String getTenantToken() {
        return (mUser != null) ? mUser.getTenantId() : "TENAT00000000000000000000000000000001";
    }


    public Object getmSessionData(String key) {
        return mSessionData.get(key);
    }

    public void setmSessionData(String key, Object value) {
        this.mSessionData.put(key, value);
    }

    public void clearMapValue(String key) {
        this.mSessionData.remove(key);
    }
}
