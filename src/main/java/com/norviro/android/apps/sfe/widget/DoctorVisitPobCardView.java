/*
 * Shows one order entry of a doctor visit, with brand, SKU, ordered quantity and notes. A delete
 * request for it goes to a CardViewListener only after the user confirms it. init inflates and
 * binds the layout, and setUp must follow it to fill the views. registerActionListener must be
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
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.lang.ref.WeakReference;

public class DoctorVisitPobCardView extends RelativeLayout {
    @InjectView(R.id.card_doctor_visit_pob_brand_name)
    FontIconTextView mBrandName;
    @InjectView(R.id.card_doctor_visit_pob_sku)
    FontIconTextView mSku;
    @InjectView(R.id.card_doctor_visit_pob_order_quantity)
    FontIconTextView mOrderQuantity;
    @InjectView(R.id.card_doctor_visit_pob_notes)
    FontIconTextView mNotes;

    /**
     * Weak reference so the card does not keep its context alive; more() builds its dialog from
     * get().
     */
    private WeakReference<Context> mContext;
    private View mRoot;
    /**
     * Package-private; set by registerActionListener and used only by the confirm button.
     */
    CardViewListener listener;

    private DoctorVisitPOB mPob;

    @OnClick(R.id.doctor_visit_pob_card_actions)
    public void more() {
        // Shows an agree/disagree confirmation; disagree just dismisses, and only agree forwards
        // the delete. setUp must have stored mPob first.
        new MaterialDialog.Builder(mContext.get())
                .title(R.string.confirm_delete_title)
                .content(R.string.confirm_message_delete_item)
                .positiveText(R.string.button_agree)
                .negativeText(R.string.button_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Sends the stored order entry with DOCTOR_VISIT_DELETE_POB.
                        listener.onAction(mPob, CardViewListener.DOCTOR_VISIT_DELETE_POB);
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

    public DoctorVisitPobCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * setUp is called after init because it writes into views that exist only once the layout is
     * inflated and bound.
     */
    public DoctorVisitPobCardView(Context context, DoctorVisitPOB pob) {
        super(context);
        init(context);
        setUp(pob);
    }

    public DoctorVisitPobCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorVisitPobCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        mRoot = inflate(context, R.layout.card_doctor_visit_pob, this);
        ButterKnife.inject(mRoot);
    }

    /**
     * The entry's brand and SKU must both be present, since their names are read directly.
     */
    public void setUp(DoctorVisitPOB pob) {

        mPob = pob;

        mBrandName.setText(mPob.getBrand().getName());

        mSku.setText(mPob.getSku().getName());

        // Passing a String keeps the quantity on the text overload; TextView.setText(int) would
        // treat a number as a resource id.
        mOrderQuantity.setText(String.valueOf(mPob.getSamplesOrdered()));

        // Falls back to an empty string when StringUtils.hasLength rejects the notes, so earlier
        // text is overwritten.
        mNotes.setText(StringUtils.hasLength(mPob.getNotes()) ? mPob.getNotes() : "");
    }

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }
}
