/*
 * Declares one callback, onAction, which receives a model together with an int action code, plus
 * fifteen named codes numbered 1 to 15 that a caller passes as that code.
 */
package com.norviro.android.apps.sfe.listener;

import com.norviro.android.apps.sfe.model.NorviroModel;

/*
 * Listener interface for take action for event 
 */
public interface CardViewListener {
	/**
	 * Each code has its own value, so a receiver can branch on actionType; a new code needs an
	 * unused value.
	 */
	public final static int DOCTOR_VISIT_REPORT = 1;
	public final static int DOCTOR_VISIT_DELETE = 2;
	public final static int DOCTOR_VISIT_DELETE_BRAND = 3;
	public final static int DOCTOR_VISIT_DELETE_UTILITY = 4;
	public final static int DOCTOR_VISIT_DELETE_POB = 5;
	public final static int CHEMIST_VISIT_REPORT = 6;
	public final static int CHEMIST_VISIT_DELETE = 7;
	public final static int CHEMIST_VISIT_DELETE_POB = 8;
	public final static int CHEMIST_VISIT_DELETE_DOC_RX = 9;
	public final static int STOCKIST_VISIT_DELETE = 10;
	public final static int STOCKIST_VISIT_STOCKS = 11;
	public final static int NON_CALL_ACTIVITY_REPORT = 12;
	public final static int NON_CALL_ACTIVITY_DELETE = 13;
	public final static int DOCTOR_VISIT_DELETE_NON_CALL = 14;
	public final static int CHEMIST_VISIT_STOCK_DETAILS = 15;

	/**
	 * actionType is expected to be one of the codes above, and model is the item the action
	 * applies to.
	 */
	public void onAction(NorviroModel model, int actionType);
}
