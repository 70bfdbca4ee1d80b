/*
 * Menu screen for one non-call activity, whose name arrives in the "nca_title" extra and is shown
 * as the action bar subtitle. Each of the six rows opens its own detail screen: doctors, brands,
 * samples, POB, doctor inputs or products sold. The title is passed on under the "SubTitle" key,
 * and then this screen finishes. The up button also closes the screen.
 */
package com.norviro.android.apps.sfe;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class AddNonCallActivityDetails extends AbstractFragmentAsyncActivity implements View.OnClickListener {

	/**
	 * Clickable rows, one per detail screen. Each is bound in onCreate to a listener that opens
	 * that screen.
	 */
	TextView sampleText;
	TextView pobText;
	TextView brandText;
	TextView doctorText;
	TextView doctorInputText;
	TextView productSoldText;
	String subTitle;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_non_call_activity_details);
        resetActionBar();
        doctorText = (TextView) findViewById(R.id.nca_doctors);
        doctorText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All six handlers follow the same pattern and differ only in the target activity.
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallDoctors.class);
				// The "nca_title" extra is required here and in resetActionBar. If it is absent,
				// the toString() call throws.
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				// Finishing right after the start removes this menu from the back stack, so Back
				// on the detail screen does not return here.
				finish();
			}
		});
        brandText = (TextView) findViewById(R.id.nca_brands);
        brandText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallBrands.class);
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				finish();
			}
		});
        sampleText = (TextView) findViewById(R.id.nca_samples);
        sampleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallSamples.class);
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				finish();
			}
		});      
        pobText = (TextView) findViewById(R.id.nca_pob);
        pobText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallPob.class);
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				finish();
			}
		});
        doctorInputText = (TextView) findViewById(R.id.nca_DoctorInput);
        doctorInputText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallInputs.class);
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				finish();
			}
		});
        productSoldText = (TextView) findViewById(R.id.nca_productSold);
        productSoldText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(AddNonCallActivityDetails.this, AddNonCallActivityProductSold.class);
				i.putExtra("SubTitle", getIntent().getSerializableExtra("nca_title").toString());
				startActivity(i);
				finish();
			}
		});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    private void resetActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowHomeEnabled(true);
        // The subtitle is kept in a field and also shown in the action bar.
        subTitle = getIntent().getSerializableExtra("nca_title").toString();
        getActionBar().setSubtitle(subTitle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // The up arrow arrives as android.R.id.home and closes the screen. Every other item goes
        // to the superclass, whose return value is passed back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            flag = true;
        } else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
    }
	

}
