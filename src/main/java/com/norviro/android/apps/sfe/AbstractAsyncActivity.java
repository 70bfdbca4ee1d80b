/*
 * Base activity that the app's screens extend for shared helpers. On create it restyles the
 * platform action bar title and subtitle with the app's fonts, and it plays a slide transition on
 * create and on pause. It owns one reusable progress dialog: the show, update and dismiss methods
 * all work on it, and a destroyed flag stops late callbacks from touching it. Each start checks,
 * through BaseService, whether time zone and time sync automatically, and shows a non-cancelable
 * alert if they don't. It also requests five runtime permissions, sends the user to the app
 * settings page when any is denied, and fetches a single location fix into the static mlocation
 * before running an optional callback.
 */
package com.norviro.android.apps.sfe;

import android.Manifest;
import android.support.v4.app.FragmentActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.norviro.andriod.lib.masterblatser.fonts.FontFaceCode;
import com.norviro.andriod.lib.masterblatser.fonts.TypefaceLoader;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.util.LogUtils;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity that includes common progress dialog, permission and location helpers.
 */
public class AbstractAsyncActivity extends FragmentActivity implements AsyncActivity {

	/**
	 * Only setSavedInstanceState writes this field; onCreate does not store its parameter here, so
	 * getSavedInstanceState returns null until some caller sets it.
	 */
	private Bundle savedInstanceState;

	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult; results with any
	 * other request code fall through the switch untouched.
	 */
	private static final int REQUEST_ID_MULTIPLE_PERMISSION = 1;

	/**
	 * Use a ProgressDialog for AsyncTasks.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set after super.onDestroy; dismissProgressDialog and updateProggressDialogMessage check it
	 * so late async callbacks skip the dialog of a destroyed activity.
	 */
	private boolean destroyed = false;
	protected static final String TAG = LogUtils.makeLogTag(AbstractAsyncActivity.class);

	/** The alert dialog we show to indicate why the tx cannot happen. */
	private AlertDialog tzDialog;

	/** Whether the current device didn't have its date/time updated via network connection. */
	private boolean invalidTx;

	/**
	 * Static, so every instance of every subclass shares it; it holds the latest fix written by
	 * the getLocation listener and is null until the first fix arrives.
	 */
	public static Location mlocation;

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so when the user returns from system settings with automatic time
        // turned on, the alert from the earlier check is dismissed; exceptions are only printed so
        // a failed check does not stop the activity from starting.
        try {
            isCorrectTimeZone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar title view is looked up by its platform resource name at runtime; the
		// null check covers windows where no such view is found.
		final int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title","id","android");
        final TextView actionBarTitleView = (TextView) getWindow().findViewById(actionBarTitle);

		if(actionBarTitleView!=null)
			{
			actionBarTitleView.setTypeface(TypefaceLoader.getTypeface(FontFaceCode.FONT_BOLD.fontFaceCode()));
			if(!TextUtils.isEmpty(actionBarTitleView.getText()))
				{
				// Uppercases the existing title text, skipped when the title is empty.
				actionBarTitleView.setText(actionBarTitleView.getText().toString().toUpperCase());
				}
			}
		
		final int actionBarSubTitle = Resources.getSystem().getIdentifier("action_bar_subtitle","id","android");
        final TextView actionBarSubTitleView = (TextView) getWindow().findViewById(actionBarSubTitle);
        
        if(actionBarSubTitleView!=null)
			{
        	actionBarSubTitleView.setTypeface(TypefaceLoader.getTypeface(FontFaceCode.FONT_MEDIUM.fontFaceCode()));
			}
        
        // Replaces the default enter transition with the app's slide animations.
        overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The same animation pair is applied when the activity is paused, so leaving it also
		// slides.
		overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
	}

	@Override
	protected void onDestroy() {
		// Both dialogs are dismissed before super.onDestroy, because a dialog still showing when
		// its activity is destroyed leaks its window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (tzDialog != null && tzDialog.isShowing()) {
			tzDialog.dismiss();
		}
		super.onDestroy();
		
		destroyed = true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// FragmentActivity's default back handling pops the fragment back stack when it has
		// entries; calling finish afterwards closes the whole activity even in that case.
		finish();
	}


	@Override
	public boolean onNavigateUp() {
		// The activity is finished first, then the default up navigation runs.
		finish();
		
		return super.onNavigateUp();
	}


	@Override
	public void showLoadingProgressDialog() {
		showProgressDialog("Loading. Please wait...");
	}
	
	@Override
	public void showProgressDialog(CharSequence message) {
		// The dialog is created lazily once and reused; later calls only replace the message and
		// show it again, so the activity has at most one such dialog.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
		}
		
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		// progressDialog is null when no dialog was ever shown, so this is then a no-op.
		if (progressDialog != null && !destroyed) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public void toast(int message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	public Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	public void setSavedInstanceState(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void showLoadingProgressDialog(boolean closeable) {
		showLoadingProgressDialog();
		// Relies on showLoadingProgressDialog having created the dialog, which is why the
		// cancelable flag is set only after that call.
		progressDialog.setCancelable(closeable);
	}

	@Override
	public void showProgressDialog(CharSequence message, boolean closeable) {
		showProgressDialog(message);
		progressDialog.setCancelable(closeable);
	}

	@Override
	public void updateProggressDialogMessage(String msg) {
		// Ignored when the dialog was never created or the activity is destroyed.
		if (progressDialog != null && !destroyed) {
			progressDialog.setMessage(msg);
		}
	}

    /**
     * Checks whether the device time zone and time are set to sync automatically and,
     * if not, shows a non-cancelable alert.
     */
    @Override
    public boolean isCorrectTimeZone() throws Exception {
        // True when BaseService reports that the time zone settings, read through the content
        // resolver, are not valid.
        boolean propErrorInAutoTime = !BaseService.isValidTimeZone(getContentResolver());


        if (propErrorInAutoTime) {
            // invalidTx only ever becomes true in this class; it records that an alert has been
            // shown.
            if (!invalidTx)
                invalidTx = true;

			// Any alert from a previous check is closed first, so repeated onStart calls do not
			// stack alerts.
			if (tzDialog != null && tzDialog.isShowing()) {
				tzDialog.dismiss();
			}
			// With no buttons and cancelable false, the user cannot close this alert; it goes away
			// only when a later check passes or the activity is destroyed.
			tzDialog = new AlertDialog.Builder(this).
					setTitle("Alert").
					setCancelable(false).
					setMessage("Your device timezone and time is not set to sync automatically. Your data will not be synced with the server till the timezone and time are set correctly").show();
        } else {
            // tzDialog is non-null here because invalidTx and tzDialog are set in the same branch.
            // Example: start with auto time off shows the alert and sets invalidTx; the user
            // enables it, returns, onStart runs again, the check passes and the alert is
            // dismissed.
            if (invalidTx) {
                tzDialog.hide();
                tzDialog.dismiss();
                return true;
            }
            return true;
        }
        // Reached only on the invalid path, after the alert is shown.
        return false;
    }

    /**
     * Only reports status and never prompts; it is true only when all five permissions are
     * granted, and the chain stops at the first missing one.
     */
    public boolean checkPermisson() {
        boolean status = true;
        status = ContextCompat.checkSelfPermission(AbstractAsyncActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AbstractAsyncActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AbstractAsyncActivity.this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AbstractAsyncActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(AbstractAsyncActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        return status;
    }

    /**
     * Collects each permission not yet granted and asks for just those in one system prompt.
     * Example: if camera and fine location are missing, the request carries those two and the
     * method returns false. The answer arrives later in onRequestPermissionsResult; true means
     * nothing needed asking.
     */
    public boolean checkAndRequestPermission() {
        int telephone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int Contacts = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);
        int Camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int GPS = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int Vibrate = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<String>();

        if (telephone != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (Contacts != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.GET_ACCOUNTS);
        }
        if (Camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (GPS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (Vibrate != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSION);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // The super call forwards the result to fragments before this activity handles it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean reRequestFlag = false;
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSION: {

                // A single denied entry is enough to show the settings dialog; an empty
                // grantResults array, as delivered for an interrupted request, leaves the flag
                // false and shows nothing.
                for (int isPermitted : grantResults) {
                    if (isPermitted == PackageManager.PERMISSION_DENIED) {
                        reRequestFlag = true;
                    }
                }

                if (reRequestFlag) {
                    // The positive button opens this app's system details page, where the user can
                    // grant the missing permissions by hand; Cancel only closes the dialog.
                    new AlertDialog.Builder(this).setTitle("Allow Permissions.").setMessage("It seems that you had missed some permissions,\nPlease click on settings & then turn on all permission for successfully saving & uploading content/reports").setPositiveButton("Permission Setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            try {
                                // Open the app's settings page using its runtime package name
                                Intent requestIntent = new Intent();
                                requestIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                requestIntent.setData(uri);
                                // The settings screen opens in a new task and is kept out of
                                // history and recents, so leaving it returns to the app.
                                requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                requestIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                requestIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                startActivity(requestIntent);
                            } catch (Exception e) {
                                e.printStackTrace();

                                // The second attempt uses a literal package string instead of
                                // getPackageName; if it also throws, a toast tells the user the
                                // manual steps.
                                try {
                                    // Retry with the fixed package name
                                    Intent requestIntent = new Intent();
                                    requestIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", "com.norviro.android.apps.sfe", null);
                                    requestIntent.setData(uri);
                                    requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    requestIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    requestIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(requestIntent);
                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    toast("Failed to Open settings.\nPlease open \n`Phone Settings->Apps/Installed Apps/Infinity/Permissions`\n and allow all the permissions.");
                                }

                            }
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();
                }
            }
            break;
        }
    }

    /**
     * Because && short-circuits, the GPS provider is queried only when every permission is already
     * granted; when any is missing this requests them and returns false even if GPS is on.
     */
    protected boolean checkGpsStatus() {
        //Returns True if permissions are granted and gps is ON
        return (checkAndRequestPermission() && ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    public void getLocation() {
        // Defaults to no spinner.
        getLocation(false);
    }

    protected void getLocation(boolean showSpinner) {
        // Defaults to no callback.
        getLocation(showSpinner, null);
    }

    /*
    Gets the current location with a single fix, stores it in mlocation and runs the runnable
     */
    protected void getLocation(boolean showSpinner, final Runnable runnable) {
        // A local dialog separate from progressDialog, so waiting for a fix does not alter the
        // shared progress dialog; it is cancelable so the user can close it while waiting.
        final ProgressDialog GpsProgressDialog = new ProgressDialog(this);
        GpsProgressDialog.setIndeterminate(true);
        GpsProgressDialog.setCancelable(true);
        GpsProgressDialog.setMessage("Waiting for GPS Fix.");

        if (showSpinner) {
            GpsProgressDialog.show();
        }

        // oneFix requests a single update, and the listener is given the application context
        // rather than the activity.
        SmartLocation.with(getApplicationContext()).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(final Location location) {
                // Stored before the runnable runs, so the runnable reads the new fix through
                // mlocation.
                mlocation = location;
                if (runnable != null) {
                    runnable.run();
                }
                // The isShowing check covers the spinner never having been shown (showSpinner
                // false) or the user having cancelled it.
                if (GpsProgressDialog != null && GpsProgressDialog.isShowing()) {
                    GpsProgressDialog.dismiss();
                }
            }
        });
    }

    private void turnGPSOn() {
        final AlertDialog dialog = new AlertDialog.Builder(this).setMessage("Please TurnOn GPS, \n& Then Press Okay. \n\nInternet Connection is preferred to reduce GPS Locating Time.").setTitle("GPS is Off").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                // Okay starts a fresh one-shot location request, then shows a reminder toast if
                // the GPS provider is still disabled.
                getLocation();

                if (!service.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    toast("GPS is Still Off, Please Turn On it");
                } else {
                    dialogInterface.dismiss();
                }
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create();
        dialog.show();
    }

}
