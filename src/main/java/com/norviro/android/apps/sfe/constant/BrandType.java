/*
 * Integer constants one through four for the COMPETITION_1 to COMPETITION_4 brand types.
 */
package com.norviro.android.apps.sfe.constant;

public final class BrandType {

	public static final int COMPETITION_1 = 1;
	public static final int COMPETITION_2 = 2;
	public static final int COMPETITION_3 = 3;
	public static final int COMPETITION_4 = 4;	
	
}
