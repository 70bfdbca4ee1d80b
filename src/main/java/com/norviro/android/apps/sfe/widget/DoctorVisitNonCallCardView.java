/*
 * Shows one non-call activity as a card with the names of its type and duration. Before a delete
 * request for it reaches a CardViewListener, the user must confirm it. init inflates the layout
 * and binds the fields, and setUp must follow it to fill the views. registerActionListener must be
 * called before a delete is confirmed.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.NonCallActivity;

import java.lang.ref.WeakReference;

public class DoctorVisitNonCallCardView extends RelativeLayout {

    @InjectView(R.id.card_doctor_visit_non_call_activity_name)
    FontIconTextView mActivityName;

    @InjectView(R.id.card_doctor_visit_non_call_activity_duration)
    FontIconTextView duration;

    /**
     * Held weakly so the card does not keep its context alive; the dialog in more() reads it
     * through get().
     */
    private WeakReference<Context> mContext;
    private View mRoot;
    /**
     * Package-private; set by registerActionListener and read only when a delete is confirmed.
     */
    CardViewListener listener;

    private NonCallActivity mnca;

    @OnClick(R.id.doctor_visit_non_call_activity_card_actions)
    public void more() {
        // Opens an agree/disagree confirmation dialog in which only the positive button reaches
        // the listener. setUp must have run so that mnca is set.
        new MaterialDialog.Builder(mContext.get())
                .title(R.string.confirm_delete_title)
                .content(R.string.confirm_message_delete_item)
                .positiveText(R.string.button_agree)
                .negativeText(R.string.button_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Sends the activity stored by setUp together with
                        // DOCTOR_VISIT_DELETE_NON_CALL.
                        listener.onAction(mnca, CardViewListener.DOCTOR_VISIT_DELETE_NON_CALL);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }
                })
                .build()
                .show();
    }

    public DoctorVisitNonCallCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Calls setUp only after init, because setUp writes into views that exist only once the layout
     * is inflated and bound.
     */
    public DoctorVisitNonCallCardView(Context context, NonCallActivity nca) {
        super(context);
        init(context);
        setUp(nca);
    }

    public DoctorVisitNonCallCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorVisitNonCallCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        mRoot = inflate(context, R.layout.card_doctor_visit_non_call_activity, this);
        ButterKnife.inject(mRoot);
    }

    /**
     * The activity's type and duration must both be present, since their names are read directly.
     */
    public void setUp(NonCallActivity nonCallActivity) {
        mnca = nonCallActivity;
        mActivityName.setText(mnca.getNonCallActivityType().getName());
        duration.setText(mnca.getNonCallActivityDuration().getName());
    }

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }
}
