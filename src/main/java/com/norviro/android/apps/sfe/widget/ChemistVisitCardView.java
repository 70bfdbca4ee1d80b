/*
 * Card that shows one chemist visit. setUp resolves the visit's chemist, and the accompanying
 * manager when there is one, through the model service by reference id, then fills the name line
 * and shows or hides three status icons. Tapping the card opens ChemistVisitActivity with the
 * visit as an extra. Tapping the actions view opens a list dialog whose items depend on whether
 * the visit was planned, and action turns the chosen index into a CardViewListener code. Both
 * click paths read mVisit, so setUp must run after construction and before the card can be tapped.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.ChemistVisitActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.lang.ref.WeakReference;

public class ChemistVisitCardView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = LogUtils.makeLogTag(DoctorVisitCardView.class);

    private LinearLayout mRoot;
    @InjectView(R.id.chemist_visit_chem_name)
    FontIconTextView mName;
    @InjectView(R.id.chemist_visit_synced)
    FontIconTextView mSynced;
    @InjectView(R.id.chemist_visit_joined_visit)
    FontIconTextView mJointVisit;
    @InjectView(R.id.chemist_visit_has_visited)
    FontIconTextView mHasVisited;

    private ChemistVisit mVisit;
    /**
     * Held weakly and read with get() only at click time, in more() and onClick.
     */
    private WeakReference<Context> mContext;
    /**
     * Built in init; if ModelService construction throws, this stays null and the lookups in setUp
     * then fail inside its try block, leaving the chemist unset.
     */
    private NorviroService service;

    public ChemistVisitCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The visit argument is not stored here; callers still need to call setUp.
     */
    public ChemistVisitCardView(Context context, ChemistVisit visit) {
        super(context);
        init(context);
    }

    public ChemistVisitCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChemistVisitCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The whole card is the click target, and this view handles it in onClick.
        setClickable(true);
        setOnClickListener(this);

        try {
            service = new ModelService(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while creating service for chemist visit card view", e);
        }
        mContext = new WeakReference<Context>(context);
        // With this card passed as root, inflate attaches the layout under the card and returns
        // the card itself, which is why the LinearLayout cast holds.
        mRoot = (LinearLayout) inflate(context, R.layout.card_chemist_visit, this);
        // Binding must follow inflation, otherwise the required views are not there to be found.
        ButterKnife.inject(mRoot);
    }

    public void setUp(ChemistVisit visit) {
        mVisit = visit;
        try {
            // The looked-up chemist is written onto the passed visit object itself, so the
            // caller's visit is changed too.
            mVisit.setChemist(service.findOne(Chemist.class, new NorviroCriteria<Chemist>(Chemist.class).where("referenceId", visit.getChemistRefId())));
            // A visit with no manager reference id skips the second query and keeps no manager.
            if (null != mVisit.getVisitedWithManagerRefId())
                mVisit.setVisitedWithManager(service.findOne(Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", visit.getVisitedWithManagerRefId())));
        } catch (Exception e) {
            // On any lookup failure the card still renders, using whatever was set before the
            // exception.
            Log.e(TAG, "Error while populating chemist visit card view", e);
        }
        // Example: a chemist named Apex in Pune gives "Apex (Pune)", a null city gives "Apex", and
        // no chemist gives an empty line.
        mName.setText(mVisit.getChemist() == null ? "" : mVisit.getChemist().getName() + (mVisit.getChemist().getCity() != null ? (" (" + mVisit.getChemist().getCity() + ")") : ""));
        // Needs both flags: a visit with synced 1 but visited 0 hides the synced icon.
        mSynced.setVisibility(mVisit.getSynced() == 1 && mVisit.getVisited() == 1 ? View.VISIBLE : View.GONE);
        mJointVisit.setVisibility(mVisit.getJoined() == 1 ? View.VISIBLE : View.GONE);
        mHasVisited.setVisibility(mVisit.getVisited() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * A planned visit gets the planned item array, and action then reacts only to index 0.
     */
    @OnClick(R.id.chemist_visit_chemist_actions)
    public void more() {
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext.get())
                .title(R.string.title_actions)
                .items(mVisit.getPlanned() == 1 ? R.array.actions_card_chemist_visit_planned_items : R.array.actions_card_chemist_visit_unplanned_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Without a registered listener, choosing an item does nothing.
                        if (null != listener)
                            action(which);
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the stored context is not an
        // activity.
        Intent i = new Intent(mContext.get(), ChemistVisitActivity.class);
        // Passing the visit as an extra requires ChemistVisit to be Serializable or Parcelable.
        i.putExtra("chemist_visit", mVisit);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(i);
    }

    /**
     * Package-private and set through registerActionListener; while it is null, dialog selections
     * are dropped.
     */
    CardViewListener listener;

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }

    // Maps the selected dialog item to the action code passed to the listener
    private void action(int actionIndex) {
        if (null != listener) {
            // Planned visits: index 0 sends CHEMIST_VISIT_REPORT and any other index is ignored.
            // Unplanned visits: 0 reports, 1 opens stock details, 2 deletes, and any other index
            // is ignored.
            if (mVisit.getPlanned() == 1) {
                if (actionIndex == 0)
                    listener.onAction(mVisit, CardViewListener.CHEMIST_VISIT_REPORT);
            } else {
                switch (actionIndex) {
                    case 0:
                        listener.onAction(mVisit, CardViewListener.CHEMIST_VISIT_REPORT);
                        break;
                    case 1:
                        listener.onAction(mVisit, CardViewListener.CHEMIST_VISIT_STOCK_DETAILS);
                        break;
                    case 2:
                        listener.onAction(mVisit, CardViewListener.CHEMIST_VISIT_DELETE);
                        break;
                }
            }
        }
    }
}
