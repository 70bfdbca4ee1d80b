/*
 * Shows one doctor visit brand entry as a card and lets the user ask to delete it. Each
 * constructor inflates the card layout into the view and injects five text fields. setUp stores
 * the entry and fills those fields with the brand name, message name, samples left, sequence
 * number and level name. Tapping the actions view opens a confirmation dialog whose agree button
 * passes the stored entry to the registered CardViewListener with the delete-brand action code.
 * setUp and registerActionListener must both run before the user agrees, since the agree handler
 * uses the entry and the listener.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;

import java.lang.ref.WeakReference;

public class DoctorVisitBrandCardView extends RelativeLayout
{
	
	 @InjectView(R.id.card_doctor_visit_brand_name)
	 FontIconTextView mName;
	 
	 @InjectView(R.id.card_brand_message)
	 FontIconTextView mMessage;
	 
	 @InjectView(R.id.card_brand_samples_left)
	 FontIconTextView mSamplesLeft;
	 
	 @InjectView(R.id.card_brand_sequence)
	 FontIconTextView mSequence;
	 
	 @InjectView(R.id.card_brand_level_of_res)
	 FontIconTextView mLevelOfPres;
	 
	 private RelativeLayout mRoot;
	 
	 private WeakReference<Context> mContext;
	 
	 private DoctorVisitBrand doctorVisitBrand;
	
	 CardViewListener listener;
	 
	 public DoctorVisitBrandCardView( Context context )
	 {
		 super(context);
		 init( context );
	 }
	 
	 public DoctorVisitBrandCardView( Context context, DoctorVisitBrand brand )
	 {
		 super(context);
		 init( context );
	 }
	 
	 public DoctorVisitBrandCardView( Context context, AttributeSet attrs)
	 {
		 super(context, attrs);
		 init( context );
	 }
	 
	 public DoctorVisitBrandCardView( Context context, AttributeSet attrs, int defStyle)
	 {
		 super( context, attrs, defStyle );
		 init( context );
	 }
	 
	 private void init( Context context)
	 {
		 mContext = new WeakReference<Context>(context);
		 // inflate attaches the layout to this view and returns it, so mRoot is the card itself
		 // and injection searches its children.
		 mRoot = (RelativeLayout) inflate(context, R.layout.card_doctor_visit_brand,
                 this);
		 
		 ButterKnife.inject( mRoot );
	 }
	 
	 @SuppressLint("DefaultLocale")
	public void setUp(final DoctorVisitBrand docVisitBrand)
	 {
		 this.doctorVisitBrand = docVisitBrand;
		 
		 // Each getter chain needs its nested brand, message, sequence or level object to be
		 // present, or setUp stops partway with the remaining fields unfilled.
		 mName.setText(doctorVisitBrand.getBrand().getName());
		 mMessage.setText(doctorVisitBrand.getMessage().getName());
		 // Numbers go through String.valueOf because setText with an int would be read as a string
		 // resource id.
		 mSamplesLeft.setText(String.valueOf(doctorVisitBrand.getSamplesLeft()));
		 mSequence.setText(String.valueOf(doctorVisitBrand.getSequence().getSequence()));
		 mLevelOfPres.setText(doctorVisitBrand.getLevel().getName());
		
	 }
	 
	 @OnClick(R.id.doctor_visit_brand_card_actions)
	 public void more()
	 {
		 // The dialog is built on the context the card was created with, taken from the weak
		 // reference.
		 MaterialDialog md = new MaterialDialog.Builder(mContext.get())
			.title(R.string.confirm_delete_title)
			.content(R.string.confirm_message_delete_item)
			.positiveText(R.string.button_agree)
			.negativeText(R.string.button_disagree)
			 .callback(new MaterialDialog.ButtonCallback(){

				@Override
				public void onPositive(MaterialDialog dialog)
				{
					listener.onAction(doctorVisitBrand, CardViewListener.DOCTOR_VISIT_DELETE_BRAND);
				}

				@Override
				public void onNegative(MaterialDialog dialog)
				{
					// Disagree only closes the dialog and leaves the entry in place.
					dialog.dismiss();
				}

				@Override
				public void onNeutral(MaterialDialog dialog)
				{
				}}).build();
		 
		 md.show();
	 }
	 
	 public void registerActionListener(CardViewListener listener)
		{
			this.listener = listener;
		}

}
