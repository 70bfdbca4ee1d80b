/*
 * Shows one StockistVisit as a card with the stockist's name, the remarks and a synced marker. A
 * tap on the card opens StockistVisitActivity, and the actions button offers a list of actions.
 * init builds a ModelService, inflates the layout and binds the fields. setUp then resolves the
 * stockist and the manager from their reference ids through that service before it fills the
 * views. A chosen item reaches the registered CardViewListener through action, so the order of the
 * actions array in resources must match the cases there.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.StockistVisitActivity;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.lang.ref.WeakReference;

public class StockistVisitCardView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(StockistVisitCardView.class);

    private WeakReference<Context> mContext;
    /**
     * Stays null if the ModelService constructor throws in init. setUp's lookups then throw a
     * NullPointerException, which its catch block logs.
     */
    private NorviroService service;
    private RelativeLayout mRoot;

    private StockistVisit mVisit;

    @InjectView(R.id.stockist_visit_stockist_name)
    FontIconTextView mName;

    @InjectView(R.id.card_stockist_visit_remarks)
    FontIconTextView mRemarks;

    @InjectView(R.id.card_stockist_visit_synced)
    FontIconTextView mSynced;

    @OnClick(R.id.card_stockist_visit_actions)
    public void showActions() {
        // The cast requires the card's context to be an AbstractFragmentAsyncActivity.
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext.get())
                .title(R.string.title_actions)
                .items(R.array.actions_card_stockist_visit_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The list position which is forwarded only when a listener is registered;
                        // with none, picking an item does nothing here.
                        if (listener != null) {
                            action(which);
                        }
                    }
                })
                .build().show();
    }

    public StockistVisitCardView(Context context) {
        super(context);
        init(context);
    }

    public StockistVisitCardView(Context context, StockistVisit visit) {
        super(context);
        init(context);
    }

    public StockistVisitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockistVisitCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The whole card is clickable and handles its own taps in onClick.
        setClickable(true);
        setOnClickListener(this);
        try {
            // Construction of the service can throw. The error is logged instead of passed on, so
            // the card still inflates.
            service = new ModelService(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while creating service for stockist visit card view", e);
        }
        mContext = new WeakReference<>(context);
        mRoot = (RelativeLayout) inflate(context, R.layout.card_stockist_visit, this);
        ButterKnife.inject(mRoot);
    }

    @SuppressLint("DefaultLocale")
    public void setUp(StockistVisit visit) {
        mVisit = visit;
        try {
            // The stockist whose referenceId matches the visit's stockist reference is stored on
            // the visit, so it travels with the visit to StockistVisitActivity.
            mVisit.setStockist(service.findOne(Stockist.class, new NorviroCriteria<Stockist>(Stockist.class).where("referenceId", visit.getStockistRefId())));
            // A visit with no manager reference skips this lookup and keeps whatever manager it
            // already held.
            if (mVisit.getVisitedWithManagerRefId() != null) {
                mVisit.setVisitedWithManager(service.findOne(Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", visit.getVisitedWithManagerRefId())));
            }
        } catch (Exception e) {
            Log.e(TAG, "Error while populating chemist visit card view", e);
        }
        // A stockist that wasn't found shows as an empty name instead of failing.
        mName.setText(mVisit.getStockist() != null ? mVisit.getStockist().getName() : "");
        // Remarks with no length hide their view entirely rather than show an empty line.
        if (StringUtils.hasLength(mVisit.getRemarks())) {
            mRemarks.setText(mVisit.getRemarks());
        } else {
            mRemarks.setVisibility(GONE);
        }
        // synced is an int flag, and only the value 1 shows the marker; 0 or any other value hides
        // it.
        mSynced.setVisibility(mVisit.getSynced() == 1 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext.get(), StockistVisitActivity.class);
        // The visit goes under the key stockist_visit, carrying the stockist and manager that
        // setUp resolved if setUp has run.
        intent.putExtra("stockist_visit", mVisit);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(intent);
    }

    CardViewListener listener;

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }

    /**
     * Maps a list position to a listener call. Position 0, the first item of the actions array,
     * asks the listener to act on this visit with STOCKIST_VISIT_DELETE; other positions have no
     * case and do nothing.
     */
    private void action(int actionIndex) {
        if (listener != null) {
            switch (actionIndex) {
                case 0:
                    // 10 is the request code passed to the listener for the first action
                    listener.onAction(mVisit, CardViewListener.STOCKIST_VISIT_DELETE);
                    break;
            }
        }
    }

}
