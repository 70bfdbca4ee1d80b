/*
 * Shows one utility item given during a doctor visit, with its name, quantity and notes. A delete
 * request for it goes to a CardViewListener only after the user confirms it. init inflates and
 * binds the layout, and setUp must follow it to fill the views. registerActionListener must be
 * called before a delete is confirmed, because the confirm button calls the listener directly.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.text.TextUtils;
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
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;

import java.lang.ref.WeakReference;

public class DoctorVisitUtilityCardView extends RelativeLayout {
    @InjectView(R.id.card_doctor_visit_utility_name)
    FontIconTextView mName;
    @InjectView(R.id.card_doctor_visit_utlity_notes)
    FontIconTextView mNotes;
    @InjectView(R.id.card_doctor_visit_utility_items_left)
    FontIconTextView mItemsLeft;

    /**
     * Weak reference so the card does not keep its context alive; more() builds its dialog from
     * get().
     */
    private WeakReference<Context> mContext;
    private View mRoot;
    /**
     * Package-private; set by registerActionListener and read only by the confirm button.
     */
    CardViewListener listener;

    private DoctorVisitUtility mUtility;


    @OnClick(R.id.doctor_visit_utitlity_card_actions)
    public void more() {
        // Shows an agree/disagree confirmation; disagree just dismisses, and only agree forwards
        // the delete. setUp must have stored mUtility first.
        new MaterialDialog.Builder(mContext.get())
                .title(R.string.confirm_delete_title)
                .content(R.string.confirm_message_delete_item)
                .positiveText(R.string.button_agree)
                .negativeText(R.string.button_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Sends the stored utility entry with DOCTOR_VISIT_DELETE_UTILITY.
                        listener.onAction(mUtility, CardViewListener.DOCTOR_VISIT_DELETE_UTILITY);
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

    public DoctorVisitUtilityCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * setUp is called after init because it writes into views that exist only once the layout is
     * inflated and bound.
     */
    public DoctorVisitUtilityCardView(Context context, DoctorVisitUtility utility) {
        super(context);
        init(context);
        setUp(utility);
    }

    public DoctorVisitUtilityCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorVisitUtilityCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        mRoot = inflate(context, R.layout.card_doctor_visit_utility, this);
        ButterKnife.inject(mRoot);
    }

    /**
     * The item's utility must be present, since its name is read directly.
     */
    public void setUp(DoctorVisitUtility item) {
        mUtility = item;
        mName.setText(mUtility.getUtility().getName());
        // Concatenating with "" turns the quantity into text, so TextView does not treat a number
        // as a resource id; for example, quantity 5 shows as "5".
        mItemsLeft.setText("" + item.getQty());

        // TextUtils.isEmpty is true for both null and "", so absent notes hide the view instead of
        // showing blank text.
        if (TextUtils.isEmpty(mUtility.getNotes())) {
            mNotes.setVisibility(View.GONE);
        } else {
            mNotes.setText(mUtility.getNotes());
        }
    }

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }
}
