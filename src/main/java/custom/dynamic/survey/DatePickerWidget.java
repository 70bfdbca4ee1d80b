/*
 * Shows a date dialog and sends the chosen date to a listener as a Date. The widget holds the
 * start day, month and year, taken from one static Calendar that every instance shares, and three
 * flags for hiding the day, month and year spinners. show() hands the widget to a
 * DatePickerFragment, which builds the dialog from those fields. When a date is set, the fragment
 * writes it into the shared Calendar and forwards it.
 */
package custom.dynamic.survey;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget {
	private WeakReference<Context> mContext;
	private DatePickedListener datePickedListener;
	/**
	 * Being static, this Calendar is shared, so each new widget starts from whatever it holds at
	 * construction: the time the class was loaded, or the last date any widget picked.
	 */
	private static final Calendar time = Calendar.getInstance();
	private int startDay = time.get(Calendar.DAY_OF_MONTH);
	private int startMonth = time.get(Calendar.MONTH);
	private int startYear = time.get(Calendar.YEAR);
	private boolean hideDay=false;
	private boolean hideMonth=false;
	private boolean hideYear=false;

	/**
	 * The boolean arguments mean "hide": passing true for btnyear gives a dialog with only day and
	 * month.
	 */
	public DatePickerWidget(Context context, DatePickedListener listener, boolean btnday, boolean btnmonth, boolean btnyear) {
		mContext = new WeakReference<Context>(context);
		this.datePickedListener = listener;
		this.hideDay = btnday;
		this.hideMonth = btnmonth;
		this.hideYear = btnyear;
	}

	public void show() {
		DatePickerFragment mFragment = new DatePickerFragment(this);
		// The context must still be reachable and must be a FragmentActivity, because the fragment
		// is shown through its support fragment manager.
		mFragment.show(((FragmentActivity) mContext.get())
				.getSupportFragmentManager(), "start_date_picker");
	}

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		private DatePickerWidget widget;

		/**
		 * The framework uses this constructor when it recreates the fragment; widget stays null
		 * here, which onCreate handles.
		 */
		public DatePickerFragment() {
		}

		@SuppressLint("ValidFragment")
		DatePickerFragment(DatePickerWidget widget) {
			this.widget = widget;
		}

		/**
		 * A copy the system restores after a rotation has lost its widget and listener, so it
		 * closes.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (widget == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// set start date in dialog
			DatePickerDialog mDatePicker = new DatePickerDialog(widget.mContext.get(),
					this, widget.startYear, widget.startMonth, widget.startDay);
			
			DatePicker view = mDatePicker.getDatePicker();
			try {
				// hide the requested spinners through the picker's private fields
				java.lang.reflect.Field[] datePickerDialogFields = view
						.getClass().getDeclaredFields();
				// Both the "Spinner" and "Picker" field names are checked, so whichever one the
				// picker class declares is found. Only fields declared on the runtime class itself
				// are searched, not those of its superclasses.
				for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
					if (widget.hideYear
							&& (datePickerDialogField.getName()
									.equals("mYearSpinner") || datePickerDialogField
									.getName().equals("mYearPicker") )) {
						datePickerDialogField.setAccessible(true);
						Object dayPicker = new Object();
						// The field value is cast to View and hidden with GONE, so the remaining
						// spinners close up the space.
						dayPicker = datePickerDialogField.get(view);
						((View) dayPicker).setVisibility(View.GONE);
					}
					if (widget.hideMonth
							&& (datePickerDialogField.getName().equals(
									"mMonthSpinner") || datePickerDialogField
									.getName().equals("mMonthPicker") )) {
						datePickerDialogField.setAccessible(true);
						Object dayPicker = new Object();
						dayPicker = datePickerDialogField.get(view);
						((View) dayPicker).setVisibility(View.GONE);
					}
					if (widget.hideDay
							&& (datePickerDialogField.getName().equals(
									"mDaySpinner") || datePickerDialogField
									.getName().equals("mDayPicker"))) {
						datePickerDialogField.setAccessible(true);
						Object dayPicker = new Object();
						dayPicker = datePickerDialogField.get(view);
						((View) dayPicker).setVisibility(View.GONE);
					}
				}
			} catch (SecurityException ex) {
				// A reflection failure is only logged, and the dialog is still returned with every
				// spinner hidden so far left hidden.
				Log.d("ERROR", ex.getMessage());
			} catch (IllegalArgumentException ex) {
				Log.d("ERROR", ex.getMessage());
			} catch (IllegalAccessException ex) {
				Log.d("ERROR", ex.getMessage());
			}

			return mDatePicker;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// With no listener, a pick is ignored and the shared Calendar keeps its old value.
			if (widget.datePickedListener != null) {
				// monthOfYear is zero-based, the same convention Calendar.set uses, so 0 stays
				// January. The time of day keeps whatever the Calendar held.
				time.set(year, monthOfYear, dayOfMonth);
				widget.datePickedListener.onDatePicked(time.getTime());
			}
		}
	}

	public interface DatePickedListener {
		public void onDatePicked(Date date);
	}

}
