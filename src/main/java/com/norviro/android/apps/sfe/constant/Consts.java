/*
 * Shared constants: an animation length, a month abbreviation table, user-facing messages, and
 * short display and code strings.
 */
package com.norviro.android.apps.sfe.constant;

public class Consts {

	/**
	 * Milliseconds, so 700 is 0.7 seconds.
	 */
	public static final int ANIM_VALIDATION_DURATION_MILLISECONDS = 700;
	
	/**
	 * Zero-based: MONTHS[0] is "JAN" and MONTHS[11] is "DEC", so a month numbered from one needs
	 * one subtracted first.
	 */
	public static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"} ;
	public static final String MESSAGE_NO_INTERNET_CONNECTION = "Please check your internet connection!";
	/**
	 * The embedded newline splits this message into two lines.
	 */
	public static final String MESSAGE_UNKNOWN_ERROR = "It looks like something is broken from our side!\nPlease report a bug";
	
	public static final String JOINT_VISIT = "Joint visit";
	public static final String SOLO_VISIT = "Solo visit";
	public static final String PLANNED = "Planned"; 
	public static final String UNPLANNED = "Unplanned";
	public static final String P = "P";
	public static final String U = "U";
	public static final String BLANK = "";
	public static final String S = "S";
	public static final String J = "J";
	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String FORWARD_SLASH = "/";
}
