/*
 * Shows one clickable row that opens the brand picker with REQUEST_CODE_BRAND_PICKER, under the
 * subtitle passed in the "SubTitle" extra.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class AddNonCallBrands extends AbstractFragmentAsyncActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_BRAND_PICKER = 1;

    /**
     * A plain RelativeLayout is used as the clickable row, not a PickerView, so it has no title to
     * update.
     */
    private RelativeLayout mPickerBrand;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_non_call_brands);
        mPickerBrand = (RelativeLayout) findViewById(R.id.add_doc_visit_brand_brand_picker);
        mPickerBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), PickerBrandActivity.class), REQUEST_CODE_BRAND_PICKER);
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
    public void onClick(View v) {
    }
}
