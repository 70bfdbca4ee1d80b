/*
 * Shows one stock and sales statement line of a stockist visit as a card: the brand name, the SKU
 * name and the opening and closing stock counts. init creates a ModelService and inflates the
 * layout. setUp resolves the brand and the SKU from their reference ids before filling the text.
 * The actions button asks for confirmation and, on agreement, hands the item to the registered
 * CardViewListener. So both registerActionListener and setUp must have run before the user can
 * confirm.
 */
package com.norviro.android.apps.sfe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.andriod.lib.masterblatser.widget.FontIconTextView;
import com.norviro.android.apps.sfe.AbstractFragmentAsyncActivity;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.listener.CardViewListener;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.util.LogUtils;

import java.lang.ref.WeakReference;

public class StockistVisitStockSaleStatementCardView extends RelativeLayout {

    private static final String TAG = LogUtils.makeLogTag(StockistVisitCardView.class);

    private WeakReference<Context> mContext;
    /**
     * Stays null if the ModelService constructor throws. setUp then logs the failed lookups and
     * shows empty names.
     */
    private NorviroService service;
    private RelativeLayout mRoot;

    private StockistVisitStockAndSalesStatement mItem;

    @InjectView(R.id.card_stocksalestatement_brand_name)
    FontIconTextView mBrandName;

    @InjectView(R.id.card_stocksalestatement_sku)
    FontIconTextView mSku;

    @InjectView(R.id.card_stocksalestatement_opening_stocks)
    FontIconTextView mOpeningStcoks;

    @InjectView(R.id.card_stocksalestatement_closing_stocks)
    FontIconTextView mClosingStcoks;

    @OnClick(R.id.card_stockist_visit_stocksalestatement_actions)
    public void showActions() {
        // The cast requires the card's context to be an AbstractFragmentAsyncActivity.
        new MaterialDialog.Builder((AbstractFragmentAsyncActivity) mContext.get())
                .title(R.string.confirm_delete_title)
                .content(R.string.confirm_message_delete_item)
                .positiveText(R.string.button_agree)
                .negativeText(R.string.button_disagree)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // 11 is the request code passed to the listener for deleting the item
                        listener.onAction(mItem, 11);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        // Disagreeing only closes the dialog and leaves the item as it is.
                        dialog.dismiss();
                    }

                    // The builder sets no neutral text, so no button fires this callback.
                    @Override
                    public void onNeutral(MaterialDialog dialog) {

                    }
                })
                .build().show();
    }

    public StockistVisitStockSaleStatementCardView(Context context) {
        super(context);
        init(context);
    }

    public StockistVisitStockSaleStatementCardView(Context context, StockistVisitStockAndSalesStatement item) {
        super(context);
        init(context);
    }

    public StockistVisitStockSaleStatementCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StockistVisitStockSaleStatementCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        try {
            // A failure to build the service is logged, and the card still inflates its layout.
            service = new ModelService(context);
        } catch (Exception e) {
            Log.e(TAG, "Error while creating service for stockist visit card view", e);
        }
        mContext = new WeakReference<>(context);
        mRoot = (RelativeLayout) inflate(context, R.layout.card_stocksalestatement, this);
        ButterKnife.inject(mRoot);
    }

    @SuppressLint("DefaultLocale")
    public void setUp(StockistVisitStockAndSalesStatement item) {
        mItem = item;
        try {
            // The brand and the Sku are each matched on their own referenceId.
            mItem.setBrand(service.findOne(Brand.class, new NorviroCriteria<Brand>(Brand.class).where("referenceId", mItem.getBrandRefId())));
            mItem.setSku(service.findOne(Sku.class, new NorviroCriteria<Sku>(Sku.class).where("referenceId", mItem.getSkuRefId())));
        } catch (Exception e) {
            Log.e(TAG, "Error while populating stockist visit stock and sales statement card view", e);
        }
        // A brand or SKU that wasn't found shows as empty text.
        mBrandName.setText(mItem.getBrand() != null ? mItem.getBrand().getName() : "");
        mSku.setText(mItem.getSku() != null ? mItem.getSku().getName() : "");
        // The counts are shown as plain decimal text, so an opening stock of 120 reads "120".
        mOpeningStcoks.setText(String.valueOf(mItem.getOpeningStocks()));
        mClosingStcoks.setText(String.valueOf(mItem.getClosingStocks()));
    }

    /**
     * Package-private like the injected fields; set through registerActionListener and read when
     * the user confirms the delete.
     */
    CardViewListener listener;

    /**
     * Replaces any earlier listener, which leaves this one as the only receiver of the
     * confirmation.
     */
    public void registerActionListener(CardViewListener listener) {
        this.listener = listener;
    }
}
