/*
 * Shows one chemist visit POB record as a card and lets the user ask to delete it. Each
 * constructor inflates the card layout into the view itself and injects the four text fields.
 * setUp keeps the record and copies its brand name, SKU name, ordered quantity and notes into
 * those fields. Tapping the actions view opens a confirmation dialog whose agree button hands the
 * stored record to the registered CardViewListener with the delete-POB action code. Both
 * registerActionListener and setUp (directly or through the record-taking constructor) must run
 * before the user agrees, since the agree handler uses the listener and the record.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.lang.ref.WeakReference;

public class ChemistVisitPobCardView  extends LinearLayout
{
	@InjectView(R.id.card_chemist_visit_pob_brand_name)
	FontIconTextView mBrandName;
	
	@InjectView(R.id.card_chemist_visit_pob_sku)
	FontIconTextView mSku;
	
	@InjectView(R.id.card_chemist_visit_pob_order_quantity)
	FontIconTextView mOrderQuantity;
	
	@InjectView(R.id.card_chemist_visit_pob_notes)
	FontIconTextView mNotes;
	
	private WeakReference<Context> mContext;
    private LinearLayout mRoot;
    private ChemistVisitPOB mPob;
    CardViewListener listener;
    
    public ChemistVisitPobCardView(Context context)
    {
        super(context);
        init(context);
    }
    
    public ChemistVisitPobCardView(Context context, ChemistVisitPOB pob)
    {
    	super(context);
        init(context);
        setUp(pob);
    }
    
    public ChemistVisitPobCardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChemistVisitPobCardView(Context context, AttributeSet attrs,
            int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context)
    {
        mContext = new WeakReference<Context>(context);
        // inflate attaches the layout to this view and returns it, so mRoot is the card itself and
        // ButterKnife finds the ids among its children.
        mRoot = (LinearLayout) inflate(context, R.layout.card_chemist_visit_pob, this);
        ButterKnife.inject(mRoot);
    }
    
    
    public void setUp(final ChemistVisitPOB pob)
    {
    	mPob = pob;
    	
    	mBrandName.setText(mPob.getBrand().getName());
    	mSku.setText(mPob.getSku().getName());
    	// The quantity goes through String.valueOf because setText with an int would be read as a
    	// string resource id.
    	mOrderQuantity.setText(String.valueOf(mPob.getSamplesOrdered()));
    	// Notes that StringUtils.hasLength rejects are shown as an empty string, so the field is
    	// cleared rather than keeping whatever text it held before.
    	mNotes.setText( StringUtils.hasLength(mPob.getNotes()) ? mPob.getNotes() : "");
    	
    }
    
    @OnClick(R.id.chemist_visit_pob_card_actions)
    public void more()
    {
    	// The cast requires the context given to the constructor to be an
    	// AbstractFragmentAsyncActivity.
    	new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext
                .get()).title(R.string.confirm_delete_title)
		.content(R.string.confirm_message_delete_item)
		.positiveText(R.string.button_agree)
		.negativeText(R.string.button_disagree)
		.callback(new MaterialDialog.ButtonCallback()
		{
			
			@Override
			public void onPositive(MaterialDialog dialog)
			{
				listener.onAction(mPob, CardViewListener.CHEMIST_VISIT_DELETE_POB);
			}
			
			@Override
			public void onNeutral(MaterialDialog dialog)
			{
				
			}
			
			@Override
			public void onNegative(MaterialDialog dialog)
			{
				// Disagree only closes the dialog and leaves the record in place.
				dialog.dismiss();
			}
		}).build().show();
    }
    
    public void registerActionListener(CardViewListener listener)
	{
		this.listener = listener;
	}

}
