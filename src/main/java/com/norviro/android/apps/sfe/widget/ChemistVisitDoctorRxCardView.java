/*
 * Card that shows one doctor's prescription record from a chemist visit: the doctor, the beat, the
 * own-brand prescription count and the competitor counts. init inflates and binds the layout and
 * reads the SHOW_OLD_RCPA system value once. setUp then shows either four separate competitor rows
 * or a single summed competitor row, and hides row wrappers that have nothing to show. Each count
 * gets a circle background from Styler, applied with setBackground on API 16 and above and
 * setBackgroundDrawable below that. The actions view asks for delete confirmation and reports
 * CHEMIST_VISIT_DELETE_DOC_RX to the registered listener.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.Styler;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.service.BaseService;

import java.lang.ref.WeakReference;

public class ChemistVisitDoctorRxCardView extends LinearLayout {

    @InjectView(R.id.card_chemist_visit_doctor_rx_doc_name)
    FontIconTextView mDoctorName;
    @InjectView(R.id.card_chemist_visit_doctor_rx_doc_beat)
    FontIconTextView mBeat;
    @InjectView(R.id.card_chemist_visit_doctor_rx_own_brand)
    FontIconTextView mOwnBrand;
    @InjectView(R.id.card_chemist_visit_doctor_rx_own_brand_pres)
    FontIconTextView mOwnBrandNoOfPres;

    @InjectView(R.id.card_chemist_visit_doctor_rx_comp1_brand)
    FontIconTextView mComp1Brand;
    @InjectView(R.id.card_chemist_visit_doctor_rx_comp1_brand_pres)
    FontIconTextView mComp1BrandNoOfPres;

    @InjectView(R.id.card_chemist_visit_doctor_rx_comp2_brand)
    FontIconTextView mComp2Brand;
    @InjectView(R.id.card_chemist_visit_doctor_rx_comp2_brand_pres)
    FontIconTextView mComp2BrandNoOfPres;

    @InjectView(R.id.card_chemist_visit_doctor_rx_comp3_brand)
    FontIconTextView mComp3Brand;
    @InjectView(R.id.card_chemist_visit_doctor_rx_comp3_brand_pres)
    FontIconTextView mComp3BrandNoOfPres;

    @InjectView(R.id.card_chemist_visit_doctor_rx_comp4_brand)
    FontIconTextView mComp4Brand;
    @InjectView(R.id.card_chemist_visit_doctor_rx_comp4_brand_pres)
    FontIconTextView mComp4BrandNoOfPres;


    /**
     * True only when the system value SHOW_OLD_RCPA equals "1", ignoring case. The default "0" and
     * any read failure both leave it false.
     */
    private boolean oldRCPAScreen = false;


    private ChemistVisitDoctorRx mDocRx;
    private WeakReference<Context> mContext;

    /**
     * inflate with this card as root returns the card itself, so findViewById on mRoot searches
     * the inflated card layout.
     */
    private View mRoot;

    public ChemistVisitDoctorRxCardView(Context context) {
        super(context);
        init(context);
    }

    public ChemistVisitDoctorRxCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChemistVisitDoctorRxCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * This is the only constructor that also fills the card; the others leave setUp to the caller.
     */
    public ChemistVisitDoctorRxCardView(Context context, ChemistVisitDoctorRx docRx) {
        super(context);
        init(context);
        setUp(docRx);
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        // Inflation has to come before inject, or the required views cannot be found.
        mRoot = inflate(context, R.layout.card_chemist_visit_doctor_rx, this);
        ButterKnife.inject(mRoot);
        try {
            // Read once per card at construction, so a changed system value affects only cards
            // created afterwards.
            oldRCPAScreen = BaseService.getSystemValue(context, "SHOW_OLD_RCPA", "0").equalsIgnoreCase("1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUp(ChemistVisitDoctorRx docRx) {
        this.mDocRx = docRx;

        // Doctor and beat are read without null checks, so every record passed in must carry both.
        mDoctorName.setText(mDocRx.getDoctor().getName());
        mBeat.setText(mDocRx.getBeat().getName());
        if (mDocRx.getOwnBrand() != null) {
            mOwnBrand.setText(mDocRx.getOwnBrand().getName());
            mOwnBrandNoOfPres.setText(String.valueOf(mDocRx.getOwnBrandNoOfPrescription()));
            // setBackground exists from API 16; older devices fall back to the deprecated
            // setBackgroundDrawable with the same drawable.
            if (Build.VERSION.SDK_INT >= 16) {
                mOwnBrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.theme_primary));
            } else {
                mOwnBrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.theme_primary));
            }
        }else{
            // When there is no own brand, the whole wrapper row is hidden, not just its two text
            // views.
            mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_own_brand_wrapper).setVisibility(GONE);
        }

        // Old screen: each of the four slots is shown or hidden on its own, depending on whether
        // its brand is set. Example: brands 1 and 3 set and 2 and 4 null leaves rows 1 and 3
        // visible and hides rows 2 and 4.
        if(oldRCPAScreen) {
            if (mDocRx.getCompetitionBrand1() != null) {
                mComp1Brand.setText(mDocRx.getCompetitionBrand1().getName());
                mComp1BrandNoOfPres.setText(String.valueOf(mDocRx.getCompetitionBrand1NoOfPrescription()));
                if (Build.VERSION.SDK_INT >= 16) {
                    // Each competitor slot passes its own colour resource: q_bg, r_bg, s_bg and
                    // t_bg for slots 1 to 4.
                    mComp1BrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.q_bg));
                } else {
                    mComp1BrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.q_bg));
                }
            } else {
                mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp1_brand_wrapper).setVisibility(GONE);
            }

            if (mDocRx.getCompetitionBrand2() != null) {
                mComp2Brand.setText(mDocRx.getCompetitionBrand2().getName());
                mComp2BrandNoOfPres.setText(String.valueOf(mDocRx.getCompetitionBrand2NoOfPrescription()));
                if (Build.VERSION.SDK_INT >= 16) {
                    mComp2BrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.r_bg));
                } else {
                    mComp2BrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.r_bg));
                }
            } else {
                mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp2_brand_wrapper).setVisibility(GONE);
            }

            if (mDocRx.getCompetitionBrand3() != null) {
                mComp3Brand.setText(mDocRx.getCompetitionBrand3().getName());
                mComp3BrandNoOfPres.setText(String.valueOf(mDocRx.getCompetitionBrand3NoOfPrescription()));
                if (Build.VERSION.SDK_INT >= 16) {
                    mComp3BrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.s_bg));
                } else {
                    mComp3BrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.s_bg));
                }
            } else {
                mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp3_brand_wrapper).setVisibility(GONE);
            }

            if (mDocRx.getCompetitionBrand4() != null) {
                mComp4Brand.setText(mDocRx.getCompetitionBrand4().getName());
                mComp4BrandNoOfPres.setText(String.valueOf(mDocRx.getCompetitionBrand4NoOfPrescription()));
                if (Build.VERSION.SDK_INT >= 16) {
                    mComp4BrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.t_bg));
                } else {
                    mComp4BrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.t_bg));
                }
            } else {
                mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp4_brand_wrapper).setVisibility(GONE);
            }

        }else{
            // Newer screen shows only the summed competitor prescriptions in the first slot
            if (mDocRx.getCompetitionBrandSumNoOfPrescription() >= 0) {

                // This branch runs for any sum of zero or more, so a zero total still shows as
                // "0". A fixed label stands in for a brand name.
                mComp1Brand.setText("Comp Brand Rx");
                mComp1BrandNoOfPres.setText(String.valueOf(mDocRx.getCompetitionBrandSumNoOfPrescription()));
                if (Build.VERSION.SDK_INT >= 16) {
                    mComp1BrandNoOfPres.setBackground(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.q_bg));
                } else {
                    mComp1BrandNoOfPres.setBackgroundDrawable(Styler.getDrawableWithRandomBackground(mContext.get(), Styler.DrawableType.CIRCLE, R.color.q_bg));
                }
            } else {
                // Only a negative sum hides the first competitor row.
                mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp1_brand_wrapper).setVisibility(GONE);
            }
            // Slots 2 to 4 are always hidden on the newer screen, whatever brands the record
            // holds.
            mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp2_brand_wrapper).setVisibility(GONE);

            mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp3_brand_wrapper).setVisibility(GONE);

            mRoot.findViewById(R.id.card_chemist_visit_doctor_rx_comp4_brand_wrapper).setVisibility(GONE);
        }
    }

    @OnClick(R.id.card_chemist_visit_doctor_rx_actions)
    public void more() {
        // The context is cast to AbstractFragmentAsyncActivity, so the card must be created with
        // such an activity for this dialog to open.
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext.get())
                .title(R.string.confirm_delete_title)
                .content(R.string.confirm_message_delete_item)
                .positiveText(R.string.button_agree)
                .negativeText(R.string.button_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The listener is called without a null check, so registerActionListener
                        // must run before the agree button can be pressed.
                        listener.onAction(mDocRx, CardViewListener.CHEMIST_VISIT_DELETE_DOC_RX);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Disagree only closes the dialog; the listener is not told.
                        dialog.dismiss();
                    }

                    // No neutral text is set on the builder, so this callback has no button that
                    // triggers it.
                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Package-private and assigned only through registerActionListener; it is read when the delete
     * is confirmed.
     */
    CardViewListener listener;

    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }
}
