/*
 * Lets the user pick a brand and then one SKU of that brand, each through its own picker screen.
 * The choices are held in fields and shown as the picker titles. The SKU picker opens only after a
 * brand is picked and receives that brand's reference id. Picking a brand again clears the earlier
 * SKU.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.PickerView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.Sku;

public class AddNonCallActivityProductSold extends AbstractFragmentAsyncActivity implements  View.OnClickListener {

    private static final int REQUEST_CODE_BRAND_PICKER = 1;
    private static final int REQUEST_CODE_SKU_PICKER = 2;

    private EditText mSamplesOrdered;
    private PickerView mPickerBrand;
    /**
     * Must be set before the SKU picker can open. It is replaced by each OK result from the brand
     * picker.
     */
    private Brand mPickedBrand;
    private PickerView mPickerSku;

    private Sku mPickedSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_non_call_product_sold);

        mPickerBrand = (PickerView) findViewById(R.id.add_non_call_product_sold_brand_picker);
        mPickerSku = (PickerView) findViewById(R.id.add_non_call_product_sold_sku_picker);
        mPickerBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
            }
        });

        mPickerSku.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a brand, the brand picker is shaken instead of opening the SKU picker.
                if(mPickedBrand == null) {
                    YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
                } else {
                    Intent intent = new Intent(getApplicationContext(), PickerSkuActivity.class);
                    // The SKU picker receives the chosen brand's reference id under
                    // "brand_ref_id".
                    intent.putExtra("brand_ref_id", mPickedBrand.getReferenceId());
                    startActivityForResult(intent, REQUEST_CODE_SKU_PICKER);
                }
            }
        });
        resetActionBar();
    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        
        // Requires the "SubTitle" extra. If it is absent, the toString() call throws.
        getActionBar().setSubtitle(getIntent().getSerializableExtra("SubTitle").toString());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are applied. Each branch assumes the intent carries a non-null
        // "picked_item", because getName() is called on it directly.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BRAND_PICKER) {
            mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
            mPickerBrand.setTitle(mPickedBrand.getName());
            // An SKU picked before belongs to the previous brand.
            mPickedSku = null;
            // Puts the SKU picker title back to its prompt text to match the cleared choice.
            mPickerSku.setTitle(getString(R.string.label_picker_select_sku));
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SKU_PICKER) {
            mPickedSku = (Sku) data.getSerializableExtra("picked_item");
            mPickerSku.setTitle(mPickedSku.getName());
        }
    }
    @Override
    public void onClick(View v) {
    }
}
