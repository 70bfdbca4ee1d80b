/*
 * Drives the search screen opened from the main screen after logging in as a territory manager:
 * its pager's three pages, the doctor and chemist filter boxes, and the details dialog a tapped
 * doctor row opens. Each test goes through openSearch, takes a page's view from the pager adapter
 * and hands its list to loaded before typing. Rows are then read back from the adapter as text, by
 * name only for doctors.
 */
package com.norviro.android.apps.sfe;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchActivity2Test extends AppTestCase {

	@Test
	public void findsADoctorBySpecialityAndShowsHisDetails() throws Exception {
		SearchActivity2 search = openSearch();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) search.findViewById(R.id.pager_search)).getAdapter();
		assertEquals("Doctor Chemist Stockist", pages.getPageTitle(0) + " " + pages.getPageTitle(1) + " " + pages.getPageTitle(2));
		View doctors = pages.getItem(0).getView();
		ListView list = loaded((ListView) doctors.findViewById(R.id._search_doctor_list));

		// "cardio" matches Dr. Arjun Rao alone, through his speciality, since no doctor's name
		// contains it.
		type(doctors, "cardio");
		assertEquals("Dr. Arjun Rao|", names(list));

		// The dialog's custom view must hold both the phone number and the street, so it shows
		// that doctor's details.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String details = textOf(dialog.getCustomView());
		assertTrue(details, details.contains("9820000001") && details.contains("12 MG Road"));
	}

	@Test
	public void oneLetterKeepsTheListAndDoctorsMatchByBeat() throws Exception {
		FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) openSearch().findViewById(R.id.pager_search)).getAdapter();
		View doctors = pages.getItem(0).getView();
		ListView list = loaded((ListView) doctors.findViewById(R.id._search_doctor_list));

		// A single letter leaves all three doctors listed.
		type(doctors, "k");
		assertEquals("Dr. Arjun Rao|Dr. Priya Iyer|Dr. Sameer Khan|", names(list));
		// "west" matches only Dr. Sameer Khan, through his beat Andheri West.
		type(doctors, "west");
		assertEquals("Dr. Sameer Khan|", names(list));
		// One letter keeps the list that "west" left rather than filtering again.
		type(doctors, "w");
		assertEquals("Dr. Sameer Khan|", names(list));

		// An emptied box shows the whole list again.
		View chemists = pages.getItem(1).getView();
		ListView chemistList = loaded((ListView) chemists.findViewById(R.id._search_chemist_list));
		type(chemists, R.id._search_chemist, "city");
		assertEquals(0, chemistList.getAdapter().getCount());
		type(chemists, R.id._search_chemist, "");
		assertEquals("Wellness Pharmacy", textOf(chemistList.getAdapter().getView(0, null, chemistList)).trim());
	}

	private SearchActivity2 openSearch() throws Exception {
		MainActivity main = login("tm1", "tm1pass");
		main.findViewById(R.id.reporting_btn_search).performClick();
		return next(main, SearchActivity2.class);
	}

	/**
	 * Types into the doctor page's search box.
	 */
	private static void type(View doctors, String text) {
		type(doctors, R.id._search_doctor, text);
	}

	/**
	 * Idling the main looper runs whatever the text change queued on it, so the adapter is current
	 * when the assertions read it.
	 */
	private static void type(View page, int box, String text) {
		((EditText) page.findViewById(box)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The first line (the name) of each row shown, each followed by '|'.
	 */
	private static String names(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Splitting on the line break keeps the first line, the name, so details further down
			// the row never change the result.
			text.append(textOf(adapter.getView(i, null, list)).split("\n")[0]).append('|');
		}
		return text.toString();
	}
}
