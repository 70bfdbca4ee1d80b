/*
 * Opens a date picker dialog that starts from a date held in a class-wide Calendar and reports the
 * chosen date to a listener, optionally hiding the day, month or year column. The widget captures
 * the start fields, context, listener and hide flags. show wraps the widget in a
 * DatePickerFragment and shows it through the activity's support fragment manager. The fragment
 * builds the DatePickerDialog from the widget's fields, hides the requested columns by reflection,
 * and on a pick writes the date into the shared Calendar before passing its Date to the listener.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;

import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class DatePickerWidget
{
	public interface DatePickedListener
	{
		public void onDatePicked(Date date);
	}
		
	private int startDay;
	private int startMonth;
	private int startYear;
	private WeakReference<Context> mContext;
	private DatePickedListener datePickedListener;
	private boolean hideDay = false;
	private boolean hideMonth = false;
	private boolean hideYear = false;
	/**
	 * Shared by every instance; onDateSet overwrites it, so a widget built after a pick starts
	 * from the last picked date rather than the one read when the class loaded.
	 */
	private final static Calendar time = Calendar.getInstance();
	
	public DatePickerWidget(Context context, DatePickedListener datePickedListener, boolean hideDay,
			boolean hideMonth, boolean hideYear)
	{
		startDay = time.get(Calendar.DAY_OF_MONTH);
		startMonth = time.get(Calendar.MONTH);
		startYear = time.get(Calendar.YEAR);
		
		mContext = new WeakReference<Context>(context);
		this.datePickedListener = datePickedListener;
		this.hideDay = hideDay;
		this.hideMonth = hideMonth;
		this.hideYear = hideYear;
	}
	
	public void show()
	{
		DatePickerFragment startDatePicker = new DatePickerFragment(this);
		
		// The cast requires the constructor's context to be an AbstractFragmentAsyncActivity,
		// whose support fragment manager hosts the dialog.
		startDatePicker.show(( (AbstractFragmentAsyncActivity) mContext
                .get()).getSupportFragmentManager(), "start_date_picker");
	}
	
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener
	{
		private DatePickerWidget widget;

		/**
		 * The empty constructor lets the framework recreate the fragment; such a copy has no
		 * widget, which onCreate handles.
		 */
		public DatePickerFragment()
		{
		}

		@SuppressLint("ValidFragment")
		DatePickerFragment(DatePickerWidget widget)
		{
			this.widget = widget;
		}

		/**
		 * A copy the system restores after a rotation has lost its widget and listener, so it
		 * closes.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			if (widget == null)
			{
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			// The month is zero-based, matching both Calendar and DatePickerDialog, so startMonth
			// passes through unchanged.
			DatePickerDialog dialog = new DatePickerDialog(widget.mContext.get(), this, widget.startYear,
					widget.startMonth, widget.startDay);

			DatePicker picker = dialog.getDatePicker();
			try
			{
				// Hide the requested spinners through the picker's private fields
				Field[] f = picker.getClass().getDeclaredFields();
				
				for (Field field : f)
				{
					// Both names are tried for each column; when neither is declared on the
					// picker's class, that column stays visible.
					if (widget.hideYear)
					{
						if (field.getName().equals("mYearSpinner")
								|| field.getName().equals("mYearPicker"))
						{
							field.setAccessible(true);
							Object yearPicker = new Object();
							yearPicker = field.get(picker);
							((View) yearPicker).setVisibility(View.GONE);
						}
					}

					if (widget.hideMonth)
					{
						if (field.getName().equals("mMonthSpinner")
								|| field.getName().equals("mMonthPicker"))
						{
							field.setAccessible(true);
							Object monthPicker = new Object();
							monthPicker = field.get(picker);
							((View) monthPicker).setVisibility(View.GONE);
						}
					}

					if (widget.hideDay)
					{
						if (field.getName().equals("mDaySpinner")
								|| field.getName().equals("mDayPicker"))
						{
							field.setAccessible(true);
							Object dayPicker = new Object();
							dayPicker = field.get(picker);
							((View) dayPicker).setVisibility(View.GONE);
						}
					}
				}
			}
			catch (SecurityException e)
			{
				// A failed lookup is only logged, and the dialog is still returned with whichever
				// columns were hidden before the failure.
				Log.d("ERROR", e.getMessage());
			}
			catch (IllegalArgumentException e)
			{
				Log.d("ERROR", e.getMessage());
			}
			catch (IllegalAccessException e)
			{
				Log.d("ERROR", e.getMessage());
			}

			return dialog;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth)
		{
			// Without a listener the pick is dropped and the shared calendar keeps its old value.
			if (widget.datePickedListener != null)
			{
				// For example picking 2 March sets month 2 and day 2; the hour and minutes already
				// in the shared calendar carry over into the Date.
				time.set(year, monthOfYear, dayOfMonth);
				
				widget.datePickedListener.onDatePicked(time.getTime());
			}
		}
	}
}
