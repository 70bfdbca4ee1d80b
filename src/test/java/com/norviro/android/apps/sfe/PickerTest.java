package com.norviro.android.apps.sfe;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PickerTest extends AppTestCase {

	@Test
	public void beatPickerListsTheTerritorysBeatsFiltersAndReturnsTheTappedOne() throws Exception {
		// The manager's data holds the beats of both team territories.
		login("mgr1", "mgr1pass");
		// As the doctor visit form starts it once a territory is picked.
		Activity picker = openPicker(new Intent(app, PickerBeatActivity.class).putExtra("territory_ref_id", "TER-002"));
		ListView list = (ListView) picker.findViewById(R.id.picker_list);
		assertEquals("Bandra Hill Road|Bandra Linking Road|", rows(list));

		((EditText) picker.findViewById(R.id.picker_filter_text)).setText("LINK");
		ShadowLooper.idleMainLooper();
		assertEquals("Bandra Linking Road|", rows(list));

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("BEAT-003", ((Beat) shadowOf(picker).getResultIntent().getSerializableExtra("picked_item")).getReferenceId());

		Activity leftByBack = openPicker(new Intent(app, PickerTerritoryActivity.class));
		leftByBack.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(leftByBack).getResultCode());
		assertNull(shadowOf(leftByBack).getResultIntent());
	}

	@Test
	public void extrasAndSessionFlagChooseTheNonCallRows() throws Exception {
		login("tm1", "tm1pass");
		// The doctor non-call forms ask for display 4; the plain non-call form sends nothing.
		assertEquals("CME|None|", rows(new Intent(app, PickerNonCallActivityTypeActivity.class).putExtra("display", 4)));
		assertEquals("Casual Leave|Team Meeting|Training|", rows(new Intent(app, PickerNonCallActivityTypeActivity.class)));

		// The "NONE" duration only when the doctor non-call forms set SHOW_NONE.
		assertEquals("Half Day|Full Day|", rows(new Intent(app, PickerNonCallActivityDurationActivity.class)));
		NorviroSessionManager.getNorviroSession(app).setmSessionData("SHOW_NONE", true);
		assertEquals("Half Day|Full Day|NONE|", rows(new Intent(app, PickerNonCallActivityDurationActivity.class)));
	}

	/**
	 * Starts a picker as a form does and waits until its rows are loaded.
	 */
	private static Activity openPicker(Intent intent) throws Exception {
		Activity picker = open(intent);
		loaded((ListView) picker.findViewById(R.id.picker_list));
		return picker;
	}

	private static String rows(Intent picker) throws Exception {
		return rows((ListView) openPicker(picker).findViewById(R.id.picker_list));
	}

	/**
	 * The text of each row shown, each followed by '|'.
	 */
	private static String rows(ListView list) {
		StringBuilder text = new StringBuilder();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			text.append(textOf(adapter.getView(i, null, list)).trim()).append('|');
		}
		return text.toString();
	}
}
