/*
 * Shows a card for one DailyActivity; a tap anywhere on the card opens DoctorVisitActivity with
 * that activity as an extra. init makes the card its own click listener, inflates the layout under
 * it and lets ButterKnife wire the actions button. The activity reaches the card only through the
 * two-argument constructor, so cards built any other way pass null under the extra.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norviro.android.apps.sfe.DoctorVisitActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.lang.ref.WeakReference;

public class ReportingCardView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = LogUtils.makeLogTag(ReportingCardView.class);

    private WeakReference<Context> mContext;
    private NorviroService service;
    private LinearLayout mRoot;

    private DailyActivity activity;

    @OnClick(R.id.doctor_visit_doc_actions)
    public void more() {
    }

    public ReportingCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Stores the activity after init has run, so the tap handler can pass it on.
     */
    public ReportingCardView(Context context, DailyActivity activity) {
        super(context);
        init(context);
        this.activity = activity;
    }

    public ReportingCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReportingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // setClickable makes the whole card respond to taps, which land in onClick below.
        setClickable(true);
        setOnClickListener(this);
        mContext = new WeakReference<>(context);
        mRoot = (LinearLayout) inflate(context, R.layout.fragment_reporting, this);
        ButterKnife.inject(mRoot);
    }

    @SuppressLint("DefaultLocale")
    public void setUp(DailyActivity activity) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext.get(), DoctorVisitActivity.class);
        // The activity travels under the key doctor_visit; this putExtra overload exists only for
        // Parcelable or Serializable values, so DailyActivity is one of them.
        intent.putExtra("doctor_visit", activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(intent);
    }

    private CardViewListener listener;

    /**
     * Keeps a single listener and replaces any earlier one; passing null clears it.
     */
    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }

    private void action(int actionIndex) {
        if (listener != null) {
        }
    }
}
