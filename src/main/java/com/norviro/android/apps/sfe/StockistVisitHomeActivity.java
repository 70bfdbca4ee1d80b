/*
 * Stockist-visit version of AbstractVisitHomeActivity. It hands the base class the entity type,
 * the menu and the add item, builds the add intent and the card adapter, and turns a card's delete
 * action into delete.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.widget.ListAdapter;

import com.norviro.android.apps.sfe.adapter.SpeedScrollListener;
import com.norviro.android.apps.sfe.adapter.StockistVisitListAdapter;
import com.norviro.android.apps.sfe.model.NorviroModel;
import com.norviro.android.apps.sfe.model.StockistVisit;

import java.util.List;

/**
 * The day's stockist visits. "+" adds a visit; a card opens the visit or deletes it.
 */
public class StockistVisitHomeActivity extends AbstractVisitHomeActivity<StockistVisit> {

	public StockistVisitHomeActivity() {
		// Passes the entity class, the menu resource and the id of the add menu item up to the
		// base class.
		super(StockistVisit.class, R.menu.stockist_visit, R.id.action_add_stocksalestatement);
	}

	@Override
	protected Intent getAddIntent() {
		// mMonthlyPlan belongs to the base class and is forwarded as the "monthly_plan" extra.
		return new Intent(this, AddStockistVisitActivity.class).putExtra("monthly_plan", mMonthlyPlan);
	}

	@Override
	protected ListAdapter createAdapter(List<StockistVisit> result) {
		// This activity is passed as the card listener, so card actions come back through
		// onAction.
		return new StockistVisitListAdapter(this, new SpeedScrollListener(), result, this);
	}

	@Override
	public void onAction(NorviroModel data, int actionType) {
		// Any other action type is ignored.
		if (actionType == STOCKIST_VISIT_DELETE) {
			delete(data);
		}
	}
}
