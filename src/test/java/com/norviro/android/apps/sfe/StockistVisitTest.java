/*
 * Drives stockist visits through the app's screens as a user would. Each test logs in as tm1,
 * opens the stockist visit home from the main screen's tile, and adds today's visit for one sample
 * stockist through the add screen. Statements are then added, listed and deleted on the visit
 * screen. Checks read both the stored records, through stored, and the text the cards show. Sync
 * and get data start from the preferences screen reached through more, and onServer reads what the
 * server side holds. Every test calls openHome first, since it sets main, which the sync steps
 * need.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.util.DateTimeUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stockist visits from the main screen's stockist tile: the day's list, the add screen, the saved
 * visit with its stock and sales statements, and their way to the server and back.
 */
public class StockistVisitTest extends AppTestCase {

	/**
	 * Display name picked in the add screen; the stored visit is checked against reference
	 * STK-001, so this name and that reference must belong to the same sample stockist.
	 */
	private static final String STOCKIST = "Mumbai Pharma Distributors";

	/**
	 * Today in the storable date format, worked out once per test instance and compared with the
	 * stored visit date.
	 */
	private final String today = DateTimeUtil.getStorableDate(new Date());

	/**
	 * Main screen from the latest login, set only by openHome; it stays null until openHome runs,
	 * and the sync steps reach the preferences screen through it.
	 */
	private MainActivity main;

	/**
	 * Adds one visit and two statements, then checks the stored fields, the toast and both lists.
	 * Opening and closing dates span the whole previous month: a visit in March opens on 1
	 * February and closes on 28 or 29 February.
	 */
	@Test
	public void visitAndTwoStatementsAreStoredUnsyncedAndListed() throws Exception {
		StockistVisitHomeActivity home = openHome();
		StockistVisitActivity visitScreen = addVisit(home, "monthly stock check");

		StockistVisit visit = stored(StockistVisit.class).get(0);
		assertEquals("STK-001", visit.getStockistRefId());
		assertEquals(today, visit.getVisitDate());
		assertEquals(1, visit.getVisited());
		assertEquals(0, visit.getSynced());
		assertEquals("monthly stock check", visit.getRemarks());
		// The month goes back before the day is set to 1. On 31 March, add gives 28 or 29 February
		// and set then gives 1 February, so the expected month is right even at a month's end.
		Calendar opening = Calendar.getInstance();
		opening.add(Calendar.MONTH, -1);
		opening.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(DateTimeUtil.getStorableDate(opening.getTime()), DateTimeUtil.getStorableDate(new Date(visit.getOpeningDateLong())));
		// getActualMaximum gives the last day of that same month, so the expected closing date
		// follows the month's length.
		opening.set(Calendar.DAY_OF_MONTH, opening.getActualMaximum(Calendar.DAY_OF_MONTH));
		assertEquals(DateTimeUtil.getStorableDate(opening.getTime()), DateTimeUtil.getStorableDate(new Date(visit.getClosingDateLong())));
		assertEquals("Data saved, add secondary sales", ShadowToast.getTextOfLatestToast());
		// The home list's first row shows the stockist name and the remarks on separate lines;
		// contains lets other text sit around them.
		assertTrue(textOf(row(home, R.id.list_non_call_activity, 0)).contains(STOCKIST + "\nmonthly stock check"));

		// The visit screen opens on its statement tab, its summary naming the stockist.
		assertEquals(1, ((TabHost) visitScreen.findViewById(android.R.id.tabhost)).getCurrentTab());
		assertEquals(STOCKIST, visitScreen.getActionBar().getSubtitle());
		assertEquals(STOCKIST, ((TextView) visitScreen.findViewById(R.id.stockist_visit_summary_stockist_name)).getText().toString());
		addStatement(visitScreen, "Glucofix", "Glucofix 500mg", "40", "25");
		// The second statement's opening stock is left empty; it must be stored as 0 and shown as
		// 0 on its card.
		addStatement(visitScreen, "Cardiozen", "Cardiozen 20mg", "", "7");

		// The index checks below expect the stored order to be the order of adding, while the
		// cards are ordered by brand name.
		List<StockistVisitStockAndSalesStatement> statements = stored(StockistVisitStockAndSalesStatement.class);
		assertEquals(2, statements.size());
		for (StockistVisitStockAndSalesStatement statement : statements) {
			assertEquals(0, statement.getSynced());
			// Each statement points at its visit by the visit's local id, and copies the visit's
			// stockist reference and opening date.
			assertEquals(visit.getId(), statement.getStockistVisitLocalRefId());
			assertEquals("STK-001", statement.getStockistRefId());
			assertEquals(visit.getOpeningDateLong().longValue(), statement.getOpeningDateLong());
		}
		assertEquals("SKU-003", statements.get(0).getSkuRefId());
		assertEquals(40, statements.get(0).getOpeningStocks());
		assertEquals(0, statements.get(1).getOpeningStocks());
		// Sorted by brand name.
		assertEquals("Cardiozen\nCardiozen 20mg\n0\n7\n", cardText(visitScreen, 0));
		assertEquals("Glucofix\nGlucofix 500mg\n40\n25\n", cardText(visitScreen, 1));
	}

	/**
	 * Three refusals: the same stockist picked again for today, the same SKU picked twice on one
	 * visit, and any new statement on a visit more than 30 days old.
	 */
	@Test
	public void sameStockistOrSkuTwiceAndOldVisitsAreRefused() throws Exception {
		StockistVisitHomeActivity home = openHome();
		StockistVisitActivity visitScreen = addVisit(home, "");

		ShadowActivity.IntentForResult request = tapAdd(home, R.id.action_add_stocksalestatement);
		AddStockistVisitActivity form = open(request.intent);
		pick(form, form.findViewById(R.id.add_stockist_visit_stockist_picker), STOCKIST);
		assertEquals("Stockist already added for the date", ShadowToast.getTextOfLatestToast());
		// The pick alone raises the toast; a save tapped after it must leave the form open, and no
		// second visit may be stored.
		form.findViewById(R.id.add_stockist_visit_btn_save).performClick();
		assertFalse(form.isFinishing());
		assertEquals(1, stored(StockistVisit.class).size());

		// A first statement for this SKU, so that picking it again below is a duplicate.
		addStatement(visitScreen, "Cardiozen", "Cardiozen 10mg", "1", "1");
		request = tapAdd(visitScreen, R.id.action_add_stocksalestatement);
		AddStockSalesStatementActivity add = open(request.intent);
		pick(add, add.findViewById(R.id.add_stockist_visit_stocks_brand_picker), "Cardiozen");
		pick(add, add.findViewById(R.id.add_stockist_visit_stocks_brand_sku_picker), "Cardiozen 10mg");
		assertEquals("SKU already added for the stockist", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.add_stockist_visit_stocks_btn_save).performClick();
		assertFalse(add.isFinishing());
		assertEquals(1, stored(StockistVisitStockAndSalesStatement.class).size());

		// Statements are taken within 30 days of the visit only.
		ModelService service = new ModelService(app);
		StockistVisit visit = stored(StockistVisit.class).get(0);
		// Moves the visit 31 days back, one day past the limit: 31 × 24 × 3600 × 1000 =
		// 2,678,400,000 ms. That is above the int maximum, so the 31L keeps the product in long.
		visit.setVisitDateLong(visit.getVisitDateLong() - 31L * 24 * 3600 * 1000);
		// The changed date is written back, and the home list reloaded so the card opened next
		// carries it.
		service.update(visit);
		home.loadData();
		waitLoaded(home);
		StockistVisitActivity old = openCard(home);
		// The + tap on the old visit must start no add screen; the refusal shows only as a toast.
		assertNull(tapAdd(old, R.id.action_add_stocksalestatement));
		assertEquals("You are not allowed to report for this date", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Before any sync, a deleted statement is removed outright. After a sync, a delete stays
	 * stored as deleted and unsynced until the next sync removes it on the server. The visit's own
	 * delete is then checked on the home list.
	 */
	@Test
	public void deletedStatementsAndVisitsStayGone() throws Exception {
		StockistVisitHomeActivity home = openHome();
		StockistVisitActivity visitScreen = addVisit(home, "");
		addStatement(visitScreen, "Glucofix", "Glucofix 500mg", "4", "2");
		addStatement(visitScreen, "Cardiozen", "Cardiozen 10mg", "5", "3");
		// Cards are sorted by brand name, so position 0 is the second statement added, and
		// deleting it leaves the first.
		deleteStatement(visitScreen, 0);
		assertEquals("Record deleted successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stored(StockistVisitStockAndSalesStatement.class).size());
		assertTrue(cardText(visitScreen, 0).startsWith("Glucofix"));

		// Once the server knows the visit, a delete is kept as a mark to send on the next sync.
		PreferencesActivity prefs = more(main);
		// The first sync sends the visit and its remaining statement, so a later delete must be
		// kept as a mark.
		syncNow(prefs);
		home.loadData();
		waitLoaded(home);
		// Reopened from the home list so the visit screen is built from the synced records.
		visitScreen = openCard(home);
		deleteStatement(visitScreen, 0);
		// The row is still stored, marked deleted and unsynced, yet the card list shows its
		// no-records view.
		StockistVisitStockAndSalesStatement deleted = stored(StockistVisitStockAndSalesStatement.class).get(0);
		assertEquals(1, deleted.getDeleted());
		assertEquals(0, deleted.getSynced());
		assertEquals(View.VISIBLE, visitScreen.findViewById(R.id.stockist_visit_stock_and_sales_no_records_found).getVisibility());
		// The second sync sends the mark, after which the server holds no statements at all.
		syncNow(prefs);
		assertEquals(0, onServer("STOCKIST_VISIT_SALES").size());

		// Delete (code 10) on the visit's card.
		chooseAction(row(home, R.id.list_non_call_activity, 0), R.id.card_stockist_visit_actions, "Delete");
		// The visit itself stays stored with deleted set to 1, and the home list falls back to its
		// no-data view.
		waitLoaded(home);
		assertEquals(1, stored(StockistVisit.class).get(0).getDeleted());
		assertEquals(View.VISIBLE, home.findViewById(R.id.non_call_activity_no_data_found).getVisibility());
	}

	/**
	 * Syncs a visit with two statements, then checks what the server got and the synced flags. Get
	 * data must bring both back, linked to the visit by reference id and by the reloaded visit's
	 * local id, and shown in brand order.
	 */
	@Test
	public void syncSendsStatementsLinkedToTheirVisitAndABootstrapBringsThemBack() throws Exception {
		StockistVisitHomeActivity home = openHome();
		StockistVisitActivity visitScreen = addVisit(home, "");
		addStatement(visitScreen, "Glucofix", "Glucofix 500mg", "40", "25");
		addStatement(visitScreen, "Cardiozen", "Cardiozen 10mg", "9", "6");
		PreferencesActivity prefs = more(main);
		syncNow(prefs);

		// The visit's reference id is the link on the server: each sent statement carries it as
		// stockistVisitRefId.
		String visitRef = stored(StockistVisit.class).get(0).getReferenceId();
		assertEquals(visitRef, str(onServer("STOCKIST_VISIT").get(0).getAsJsonObject(), "referenceId"));
		JsonArray sent = onServer("STOCKIST_VISIT_SALES");
		assertEquals(2, sent.size());
		for (JsonElement row : sent) {
			assertEquals(visitRef, str(row.getAsJsonObject(), "stockistVisitRefId"));
			assertEquals("STK-001", str(row.getAsJsonObject(), "stockistRefId"));
		}
		for (StockistVisitStockAndSalesStatement statement : stored(StockistVisitStockAndSalesStatement.class)) {
			assertEquals(1, statement.getSynced());
		}

		// After get data the visit is read again, and each statement's local link must point at
		// the reloaded visit's id.
		getData(prefs);
		StockistVisit reloaded = stored(StockistVisit.class).get(0);
		assertEquals(visitRef, reloaded.getReferenceId());
		List<StockistVisitStockAndSalesStatement> back = stored(StockistVisitStockAndSalesStatement.class);
		assertEquals(2, back.size());
		for (StockistVisitStockAndSalesStatement statement : back) {
			assertEquals(visitRef, statement.getStockistVisitRefId());
			assertEquals(reloaded.getId(), statement.getStockistVisitLocalRefId());
		}
		// A new home screen is opened from main so its list is built from the reloaded records.
		home = openHome(main, R.id.btn_monthly_plan_stockist_visits);
		visitScreen = openCard(home);
		assertEquals("Cardiozen\nCardiozen 10mg\n9\n6\n", cardText(visitScreen, 0));
		assertEquals("Glucofix\nGlucofix 500mg\n40\n25\n", cardText(visitScreen, 1));
	}

	// ---------------------------------------------------------------- steps

	private StockistVisitHomeActivity openHome() throws Exception {
		// Logs in as the sample user tm1 and keeps the main screen in main for later sync steps.
		main = login("tm1", "tm1pass");
		return openHome(main, R.id.btn_monthly_plan_stockist_visits);
	}

	/**
	 * Adds today's visit to the stockist through "+" and returns the visit screen the add screen
	 * opens, its result handed back to the home screen.
	 */
	private static StockistVisitActivity addVisit(StockistVisitHomeActivity home, String remarks) throws Exception {
		// The request goes out from the home screen; its intent is used again below to hand the
		// form's result back.
		ShadowActivity.IntentForResult request = tapAdd(home, R.id.action_add_stocksalestatement);
		AddStockistVisitActivity form = open(request.intent);
		pick(form, form.findViewById(R.id.add_stockist_visit_stockist_picker), STOCKIST);
		((EditText) form.findViewById(R.id.add_stockist_visit_remarks)).setText(remarks);
		// Earlier starts are forgotten so that next, further down, finds the visit screen started
		// by the save.
		forgetStarts(form);
		form.findViewById(R.id.add_stockist_visit_btn_save).performClick();
		waitFinished(form);
		// The form's result code and intent are handed to the home screen with receiveResult,
		// after which the home list reloads.
		shadowOf(home).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitLoaded(home);
		StockistVisitActivity visitScreen = next(form, StockistVisitActivity.class);
		waitLoaded(visitScreen, R.id.stockist_visit_stock_and_sales_loader);
		return visitScreen;
	}

	/**
	 * Taps the delete of the statement card at the given position and agrees.
	 */
	private static void deleteStatement(StockistVisitActivity visitScreen, int position) throws Exception {
		// confirm taps the card's delete action and agrees; the statements loader is then awaited
		// so the list shows the change.
		confirm(row(visitScreen, R.id.stockist_visit_stock_and_sales_list, position), R.id.card_stockist_visit_stocksalestatement_actions);
		waitLoaded(visitScreen, R.id.stockist_visit_stock_and_sales_loader);
	}

	/**
	 * Taps the first visit card of the home screen and opens the visit screen it starts.
	 */
	private static StockistVisitActivity openCard(StockistVisitHomeActivity home) throws Exception {
		// Earlier starts are forgotten so next returns the visit screen that this tap starts.
		forgetStarts(home);
		row(home, R.id.list_non_call_activity, 0).performClick();
		StockistVisitActivity visitScreen = next(home, StockistVisitActivity.class);
		waitLoaded(visitScreen, R.id.stockist_visit_stock_and_sales_loader);
		return visitScreen;
	}

	/**
	 * Brand, SKU, opening and closing stock as a statement card shows them, a line each.
	 */
	private static String cardText(StockistVisitActivity visitScreen, int position) throws Exception {
		View card = row(visitScreen, R.id.stockist_visit_stock_and_sales_list, position);
		StringBuilder text = new StringBuilder();
		// The order of the ids sets the line order: brand, SKU, opening stock, closing stock, each
		// ending in a newline, so a card reads like "Brand\nBrand 20mg\n0\n7\n".
		for (int id : new int[] {R.id.card_stocksalestatement_brand_name, R.id.card_stocksalestatement_sku,
				R.id.card_stocksalestatement_opening_stocks, R.id.card_stocksalestatement_closing_stocks}) {
			text.append(((TextView) card.findViewById(id)).getText()).append('\n');
		}
		return text.toString();
	}
}
