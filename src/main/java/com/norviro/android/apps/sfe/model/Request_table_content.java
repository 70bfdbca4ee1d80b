/*
 * Collects a list of table key names, skipping duplicates, and declares the key strings as public
 * constants. add_tableName appends each name that is not already present and keeps the order of
 * first arrival. The getter hands out the live list, and the setter swaps in another list without
 * checking it. toString prints the list.
 */
package com.norviro.android.apps.sfe.model;

import java.util.ArrayList;

public class Request_table_content {

    public static final String MYMANAGERS = "myManagers";
    public static final String TERRITORIES = "territories";
    public static final String DOCTORS = "doctors";
    public static final String CHEMISTS = "chemists";
    public static final String STOCKISTS = "stockists";
    public static final String SKUS = "skus";
    public static final String BRANDS = "brands";
    public static final String LEVELOFPERSCRIPTIONS= "levelnOfPrescriptions";
    public static final String NONCALLACTIVITYTYPE= "nonCallActivityTypes";
    public static final String NONCALLACTIVITYDURATION = "nonCallActivityDurations";
    public static final String NONCALLACTIVITIES= "nonCallActivities";
    public static final String BRANDSEQUENCE= "brandSequences";
    public static final String ACTIVITIES = "activities";
    public static final String BRANDMESSAGES = "brandMessages";
    public static final String UTILITIES = "utilities";
    public static final String UTILITYINVENTORY = "utilitiesInventory";
    /**
     * The static final list can still be changed through add or remove, because final only stops
     * reassignment. Nothing in this class adds to it.
     */
    public static final ArrayList<String> keys = new ArrayList<String>();
    public static final String BEATS = "beats";
    public static final String COMPETITION1BRANDS = "competition1Brands";
    public static final String NOTIFICATION = "notifications";
    public static final String NOTIFS = "notifs";
    public static final String RCPAREPORT = "mobileRcpaReportDTOS";
    public static final String RCPAMESSAGES = "mobileRcpaMessageDTOS";

    private ArrayList<String> tableNames = new ArrayList<String>();

    /**
     * Each name is tested with contains before it is added, which costs linear time per name. For
     * example, {"doctors","brands","doctors"} leaves [doctors, brands]. A null array throws
     * NullPointerException in the loop.
     */
    public void add_tableName(String[] tbNames){
        for(String tb:tbNames){
            if(!tableNames.contains(tb)){
                tableNames.add(tb);
            }
        }
    }

    public ArrayList<String> getTableNames() {
        // Returns the internal list itself, so additions made through it skip the duplicate check.
        return tableNames;
    }

    public void setTableNames(ArrayList<String> tableNames) {
        // Replaces the list as given, so any duplicates or nulls in it stay.
        this.tableNames = tableNames;
    }
    
    @Override
    public String toString() {
        // With [doctors, brands] the output is Request_table_content{tableNames='[doctors,
        // brands]'}.
        return "Request_table_content{" +
               "tableNames='" + tableNames + '\'' +
               '}';
    }
}
