/*
 * Shows one doctor visit as a card and sends user actions on it to a CardViewListener. setUp must
 * run before the card is tapped: it stores the visit, looks up its doctor, beat, accompanying
 * managers and detailed brands through the model service, then fills the text and badge views. A
 * tap on the card body opens the visit screen for visited visits, and otherwise asks the listener
 * for the report action. The actions button opens a menu, and action() maps the chosen entry to a
 * listener call. Menu choices do nothing until a listener is registered through
 * registerActionListener.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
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
import com.norviro.android.apps.sfe.DoctorVisitActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.util.LogUtils;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Card showing one doctor visit.
 */
public class DoctorVisitCardView extends LinearLayout implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(DoctorVisitCardView.class);

    @InjectView(R.id.doctor_visit_doc_name)
    FontIconTextView mName;
    @InjectView(R.id.doctor_visit_doc_speciality)
    FontIconTextView mSpeciality;
    @InjectView(R.id.doctor_visit_doc_beat)
    FontIconTextView mBeat;
    @InjectView(R.id.doctor_visit_synced)
    FontIconTextView mSynced;
    @InjectView(R.id.doctor_visit_joined_visit)
    FontIconTextView mJointVisit;
    @InjectView(R.id.doctor_visit_has_visited)
    FontIconTextView mHasVisited;
    @InjectView(R.id.doctor_visit_doc_alerts)
    FontIconTextView mAlerts;

    /**
     * Layout root; inflating with this card as parent attaches the layout and returns the card
     * itself.
     */
    private LinearLayout mRoot;
    /**
     * Held weakly so the card does not keep its context alive; get() returns null once that
     * context has been collected.
     */
    private WeakReference<Context> mContext;

    @OnClick(R.id.doctor_visit_doc_actions)
    public void more() {
        // The context is cast to AbstractFragmentAsyncActivity, so the card must be built with
        // such an activity. A visit with getPlanned() == 1 gets the planned item list and any
        // other value gets the unplanned list, which means setUp must already have set mVisit.
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity)mContext.get())
                .title(R.string.title_actions)
                .items(mVisit.getPlanned() == 1 ? R.array.actions_card_doctor_visit_planned_items : R.array.actions_card_doctor_visit_unplanned_items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                        // The selected position i goes to action(), which interprets it by the
                        // planned flag; with no listener the choice is dropped.
                        if (DoctorVisitCardView.this.listener != null) {
                            action(i);
                        }
                    }
                })
                .build()
                .show();
    }

	/**
	 * Stays null if ModelService fails to construct in init; setUp then throws inside its try
	 * block and skips every lookup.
	 */
	private NorviroService service;
	/**
	 * Set by setUp; read by the tap handler, the actions menu and action().
	 */
	private DoctorVisit mVisit;

    private CardViewListener listener;

	/** Constructors */
	public DoctorVisitCardView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The visit argument is not stored here, so setUp(visit) still has to be called.
	 */
	public DoctorVisitCardView(Context context, DoctorVisit visit) {
		super(context);
		init(context);
	}

	public DoctorVisitCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DoctorVisitCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by every constructor. It makes the whole card clickable with this card as its own
	 * listener, creates the model service, then inflates and binds the layout. Binding must follow
	 * inflation because the injected views exist only once card_doctor_visit is attached.
	 */
	private void init(Context context) {
        setClickable(true);
        setOnClickListener(this);

		// A failure here is only logged, so construction still succeeds, just without a service.
		try {
			service = new ModelService(context);
		} catch (Exception e) {
			Log.e(TAG, "Error while creating service for doctor visit card view", e);
		}

		mContext = new WeakReference<Context>(context);
		mRoot = (LinearLayout)inflate(context, R.layout.card_doctor_visit, this);

        // Fills the @InjectView fields and binds the actions button to more(); the fields stay
        // null until this runs.
        ButterKnife.inject(mRoot);
	}

	/**
	 * Resolves the visit's related records first, then updates the views. All lookups share one
	 * try block, so the first exception skips the remaining lookups and is logged. The views are
	 * still filled from whatever was resolved, and a missing doctor or beat shows as empty text.
	 */
	@SuppressLint("DefaultLocale")
	public void setUp(DoctorVisit _visit) {
		mVisit = _visit;

        Map<String, Boolean> mapDoctorBrands = new HashMap<String, Boolean>();

        try {
            mVisit.setDoctor(service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("referenceId", _visit.getDoctorRefId())));
            mVisit.setBeat(service.findOne(Beat.class, new NorviroCriteria<Beat>(Beat.class).where("referenceId", _visit.getBeatRefId())));

            // Each of the four optional manager slots is looked up only when its reference id is
            // set; an unset slot keeps whatever manager the visit already held.
            if (mVisit.getVisitedWithManagerRefId() != null) {
                mVisit.setVisitedWithManager(service.findOne( Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", _visit.getVisitedWithManagerRefId())));
            }

            if (mVisit.getVisitedWithManagerRefId1() != null) {
                mVisit.setVisitedWithManager1(service.findOne( Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", _visit.getVisitedWithManagerRefId1())));
            }

            if (mVisit.getVisitedWithManagerRefId2() != null) {
                mVisit.setVisitedWithManager2(service.findOne( Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", _visit.getVisitedWithManagerRefId2())));
            }

            if (mVisit.getVisitedWithManagerRefId3() != null) {
                mVisit.setVisitedWithManager3(service.findOne( Manager.class, new NorviroCriteria<Manager>(Manager.class).where("referenceId", _visit.getVisitedWithManagerRefId3())));
            }

            // Only brands whose deleted column is "0" are fetched, matched first on the visit's
            // server reference id.
            List<DoctorVisitBrand> result = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
                    .where("doctorVisitRefId", mVisit.getReferenceId()).where("deleted", "0"));

            // Visits not yet synced are only known by their local id
            if (result == null || result.isEmpty()) {
                result = service.find(DoctorVisitBrand.class, new NorviroCriteria<DoctorVisitBrand>(DoctorVisitBrand.class)
                        .where("doctorVisitLocalRefId", String.valueOf(mVisit.getId())).where("deleted", "0"));
            }

            if (result != null && !result.isEmpty()) {
                for (DoctorVisitBrand visitBrand : result) {
                    // Each kept brand adds its visit's local id as a key, and duplicates overwrite
                    // the same true entry. The map therefore works as a set of local visit ids
                    // that have detailed brands.
                    if (visitBrand.getDeleted() == 0) {
                        mapDoctorBrands.put(String.valueOf(visitBrand.getDoctorVisitLocalRefId()), true);
                    }
                }
            }
		} catch (Exception e) {
			Log.e(TAG, "Error while populating doctor visit card view", e);
		}

        mName.setText(mVisit.getDoctor() != null ? mVisit.getDoctor().getName() : "");
        if (mVisit.getDoctor() != null && StringUtils.hasLength(mVisit.getDoctor().getSpeciality())) {
            mSpeciality.setText(mVisit.getDoctor().getSpeciality());
        } else {
            mSpeciality.setVisibility(View.GONE);
        }

        // The session user's job role decides whether the brands alert can appear.
        User user = NorviroSessionManager.getNorviroSession(getContext()).getUser();

        String jobRole = user.getJobRole();

        // The alert shows only when all three conditions hold: no brand is keyed by this visit's
        // local id, the visit is marked visited, and the role equals "TM". Example: a visited
        // visit with id 42, no brand with local ref id 42, and a "TM" user shows the alert. The
        // same visit for any other role hides it.
        if (!mapDoctorBrands.containsKey(String.valueOf(mVisit.getId())) && mVisit.getVisited() == 1 && jobRole.equals("TM")) {
            mAlerts.setText("Enter brands detailed to sync");
            mAlerts.setVisibility(VISIBLE);
        } else {
            mAlerts.setVisibility(GONE);
        }

        mBeat.setText(mVisit.getBeat() != null ? mVisit.getBeat().getName() : "");
        // The synced badge needs both flags: synced 1 with visited 0 still hides it.
        mSynced.setVisibility(mVisit.getSynced() == 1 && mVisit.getVisited() == 1 ? View.VISIBLE : View.GONE);
        mJointVisit.setVisibility(mVisit.getJoined() == 1 ? View.VISIBLE : View.GONE);
        mHasVisited.setVisibility(mVisit.getVisited() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(final View v) {
        if (mVisit.getVisited() == 1) {
            Intent intent = new Intent(mContext.get(), DoctorVisitActivity.class);
            intent.putExtra("doctor_visit", mVisit);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; setting it keeps the start working whatever context the card
            // holds.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.get().startActivity(intent);
        } else {
            // Index 0 is the report entry for both planned and unplanned visits, so this reaches
            // DOCTOR_VISIT_REPORT whenever a listener is registered.
            action(0);
        }
	}

    /**
     * Replaces any earlier listener; null turns menu choices and taps on unvisited cards into
     * no-ops.
     */
    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards the chosen menu entry to the listener. Planned visits only
     * offer the first entry; unplanned visits offer two.
     *
     * @param actionIndex index of the selected menu entry
     */
    private void action(int actionIndex) {
        if (listener != null) {
            // Example: a planned visit with index 1 triggers no listener call.
            if (mVisit.getPlanned() == 1) {
                if (actionIndex == 0) {
                    listener.onAction(mVisit, CardViewListener.DOCTOR_VISIT_REPORT);
                }
            } else {
                // For unplanned visits, 0 sends DOCTOR_VISIT_REPORT, 1 sends DOCTOR_VISIT_DELETE,
                // and any other index sends nothing.
                switch (actionIndex) {
                    case 0:
                        listener.onAction(mVisit, CardViewListener.DOCTOR_VISIT_REPORT);
                        break;
                    case 1:
                        listener.onAction(mVisit, CardViewListener.DOCTOR_VISIT_DELETE);
                        break;
                }
            }
        }
    }
}
