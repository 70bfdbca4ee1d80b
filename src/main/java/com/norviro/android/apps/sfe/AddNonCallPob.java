/*
 * Collects a brand and then an SKU of that brand through two picker screens, for a product-order
 * entry. The brand picker opens at any time. The SKU picker opens only once a brand is held, and
 * it receives that brand's reference id. Both pickers reply through onActivityResult, where the
 * request code tells them apart, and a new brand clears the SKU picked earlier. The action bar
 * shows up navigation and a subtitle from the launching intent.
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

public class AddNonCallPob extends AbstractFragmentAsyncActivity implements View.OnClickListener {

	private PickerView mPickerBrand;
	private PickerView mPickerSku;
	private EditText mSamplesOrdered;

	private Brand mPickedBrand;
	private Sku mPickedSku;

	/**
	 * The two codes must differ, since onActivityResult tells the brand reply from the SKU reply
	 * by this value alone.
	 */
	private static final int REQUEST_CODE_BRAND_PICKER = 1;
	private static final int REQUEST_CODE_SKU_PICKER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_non_call_pob);
		mPickerBrand = (PickerView) findViewById(R.id.add_non_call_pob_brand_picker);
		mPickerSku = (PickerView) findViewById(R.id.add_non_call_pob_sku_picker);

		mPickerBrand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(getApplicationContext(), PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
			}
		});
		mPickerSku.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no brand there is no reference id to pass, so the brand picker plays a Tada
				// shake to point the user at it instead.
				if (mPickedBrand == null) {
					YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(mPickerBrand);
				} else {
					Intent intent = new Intent(getApplicationContext(), PickerSkuActivity.class);
					// Sends the chosen brand's reference id under "brand_ref_id" with the SKU
					// picker launch.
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
		// The launching intent must carry a "SubTitle" extra.
		getActionBar().setSubtitle(getIntent().getSerializableExtra("SubTitle").toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK replies are used. The picked object comes back serialized under
		// "picked_item" for both pickers.
		if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_BRAND_PICKER) {
			mPickedBrand = (Brand) data.getSerializableExtra("picked_item");
			mPickerBrand.setTitle(mPickedBrand.getName());
			// An SKU picked before belongs to the previous brand.
			mPickedSku = null;
			// The placeholder prompt replaces the old SKU name, so that the screen matches the
			// cleared mPickedSku.
			mPickerSku.setTitle(getString(R.string.label_picker_select_sku));
		} else if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SKU_PICKER) {
			mPickedSku = (Sku) data.getSerializableExtra("picked_item");
			mPickerSku.setTitle(mPickedSku.getName());
		}
	}

	@Override
	public void onClick(View view) {
	}

}
