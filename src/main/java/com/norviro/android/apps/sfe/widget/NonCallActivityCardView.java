/*
 * Shows one non-call activity as a card with its type, its duration and markers for synced and
 * visited, and offers report or delete actions from a menu. init creates a model service and binds
 * the views. setUp then looks up the type and duration records from their reference ids through
 * that service and fills the card. A tap on the actions view opens a list dialog whose items
 * depend on whether the activity is planned, and the chosen position is passed to the registered
 * CardViewListener as an action code.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.lang.ref.WeakReference;

public class NonCallActivityCardView extends LinearLayout {

    private static final String TAG = LogUtils.makeLogTag(NonCallActivityCardView.class);

    /**
     * Held weakly so the card does not keep its context alive. more() casts it to
     * AbstractFragmentAsyncActivity, so the card must be built with such an activity.
     */
    private WeakReference<Context> mContext;
    private LinearLayout mRoot;
    private NonCallActivity mNonCallActivity;

    @InjectView(R.id.non_call_activity_type)
    FontIconTextView mType;
    @InjectView(R.id.non_call_activity_duration)
    FontIconTextView mDuration;
    @InjectView(R.id.non_call_activity_synced)
    FontIconTextView mSynced;
    @InjectView(R.id.non_call_activity_has_visited)
    FontIconTextView mHasVisited;
    private NorviroService service;

    public NonCallActivityCardView(Context context) {
        super(context);
        init(context);
    }

    public NonCallActivityCardView(Context context, NonCallActivity visit) {
        super(context);
        init(context);
    }

    public NonCallActivityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NonCallActivityCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A failure here is only logged, and service stays unset. The lookups in setUp then fail
        // inside setUp's own try block, and the card shows what the model already holds.
        try {
            service = new ModelService(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while creating service for non call activity card view", e);
        }
        mContext = new WeakReference<Context>(context);
        mRoot = (LinearLayout) inflate(context, R.layout.card_non_call_activity, this);
        ButterKnife.inject(mRoot);
    }

    @SuppressLint("DefaultLocale")
    public void setUp(NonCallActivity visit) {
        mNonCallActivity = visit;
        try {

                // Both lookups match the "referenceId" field to the ids stored on the activity and
                // write the found records back onto the model object, so the caller's instance is
                // changed too.
                mNonCallActivity.setNonCallActivityType(service.findOne(NonCallActivityType.class,
                        new NorviroCriteria<NonCallActivityType>(NonCallActivityType.class)
                        .where("referenceId", visit.getNonCallActivityTypeRefId())));
                mNonCallActivity.setNonCallActivityDuration(service.findOne(NonCallActivityDuration.class,
                        new NorviroCriteria<NonCallActivityDuration>(NonCallActivityDuration.class)
                        .where("referenceId", visit.getNonCallActivityDurationRefId())));
           
        } catch (Exception e) {
            // Any lookup error is logged, and the card is still filled from whatever type and
            // duration the model holds.
            Log.e(TAG, "Error while populating non call activity card view", e);
        }
        // Text is only set when a name exists; otherwise the layout's own text stays.
        if (mNonCallActivity.getNonCallActivityType() != null
                && mNonCallActivity.getNonCallActivityType().getName() != null) {
            mType.setText(mNonCallActivity.getNonCallActivityType().getName());
        }
        if (mNonCallActivity.getNonCallActivityDuration() != null
                && mNonCallActivity.getNonCallActivityDuration().getName() != null) {
            mDuration.setText(mNonCallActivity.getNonCallActivityDuration().getName());
        }
        // The synced marker needs both flags at 1. For example, synced 1 with visited 0 hides it,
        // while the visited marker depends on the visited flag alone.
        mSynced.setVisibility(mNonCallActivity.getSynced() == 1 && mNonCallActivity.getVisited() == 1 ? VISIBLE : GONE);
        mHasVisited.setVisibility(mNonCallActivity.getVisited() == 1 ? VISIBLE : GONE);
    }

    @OnClick(R.id.non_call_activity_actions)
    public void more() {
        // Planned activities get the planned item list and all others the unplanned one; action
        // maps the chosen position back using the same planned test.
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext.get())
        .title(R.string.title_actions)
        .items(
                mNonCallActivity.getPlanned() == 1 ? R.array.actions_card_non_call_activity_planned_items
                        : R.array.actions_card_non_call_activity_unplanned_items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // A pick is dropped when no listener has been registered.
                                if (listener != null) {
                                    action(which);
                                }
                            }
                        }).build().show();
    }

    private CardViewListener listener;

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }

    /**
     * For a planned activity only position 0 (report) does anything. For an unplanned one,
     * position 0 reports and position 1 deletes. Any other position sends nothing.
     */
    private void action(int actionIndex) {
        if (listener != null) {
            if (mNonCallActivity.getPlanned() == 1) {
                switch (actionIndex) {
                case 0:
                    listener.onAction(mNonCallActivity, CardViewListener.NON_CALL_ACTIVITY_REPORT);
                    break;
                }
            } else {
                switch (actionIndex) {
                case 0:
                    listener.onAction(mNonCallActivity, CardViewListener.NON_CALL_ACTIVITY_REPORT);
                    break;
                case 1:
                    listener.onAction(mNonCallActivity, CardViewListener.NON_CALL_ACTIVITY_DELETE);
                    break;
                }
            }
        }
    }

}
