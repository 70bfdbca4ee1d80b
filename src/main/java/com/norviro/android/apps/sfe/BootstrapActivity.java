/*
 * Runs the login and first-time setup screen. onStart opens the model service and jumps straight
 * to MainActivity through go() when a logged-in user and at least one cache log are already
 * stored. Otherwise loginClickHandler checks permissions, validates the three fields and posts a
 * login request to the entered host. On success the user replaces any stored users, the session
 * and shared preferences are written, and fetchBootstrapData downloads either the full master
 * cache or one refreshed table. The network paths that succeed, and a failed table refresh, end by
 * dismissing the progress dialog and calling go(), which registers periodic sync and then starts
 * MainActivity in a cleared task.
 */
package com.norviro.android.apps.sfe;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.norviro.andriod.lib.masterblatser.widget.RippleBackgroundView;
import com.norviro.android.apps.sfe.constant.Consts;
import com.norviro.android.apps.sfe.cache.CacheLoader;
import com.norviro.android.apps.sfe.core.ZipBrandSync;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.LoginRequest;
import com.norviro.android.apps.sfe.model.MasterCache;
import com.norviro.android.apps.sfe.model.Request_table_content;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;
import com.norviro.android.apps.sfe.service.Util;
import com.norviro.android.apps.sfe.session.NorviroSessionManager;
import com.norviro.android.apps.sfe.sync.SyncAdapter;

import custom.dynamic.survey.sync.SyncSurvey;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The annotated view fields are filled by BootstrapActivity$$ViewInjector when onCreate calls
 * ButterKnife.inject, so they are null before that.
 */
public class BootstrapActivity extends AbstractAsyncActivity {
    private final static String TAG = BootstrapActivity.class.getSimpleName();
    @InjectView(R.id.__login_form)
    View vLoginForm;
    @InjectView(R.id.__ip_address)
    EditText nIPAddress;

    @InjectView(R.id.__user_name)
    EditText vUserName;
    @InjectView(R.id.__password)
    EditText vPassword;
    @InjectView(R.id.__ripples)
    RippleBackgroundView vRipples;
    /**
     * Created in onStart, not onCreate; every database call in the login and bootstrap callbacks
     * relies on onStart having run and the ModelService constructor not having thrown.
     */
    private NorviroService service;
    //request to update table content
    private Request_table_content request_to_Update_Table_Content = new Request_table_content();

    @OnClick(R.id.btn_login2)
    public void loginClickHandler(Button btn) {
        // When permission is missing, nothing below runs; the user only gets a dialog and must tap
        // login again afterwards.
        if (CheckGpsRequest()) {
            /**
             * Validation for Host URL or IP Address, user name and password
             */
            if (TextUtils.isEmpty(nIPAddress.getText())) {
                // Fields are checked in order host, user name, password; only the first empty one
                // is shaken, and no request is sent until all three are filled.
                YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(nIPAddress);
            } else if (TextUtils.isEmpty(vUserName.getText())) {
                YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(vUserName);
            } else if (TextUtils.isEmpty(vPassword.getText())) {
                YoYo.with(Techniques.Tada).duration(Consts.ANIM_VALIDATION_DURATION_MILLISECONDS).playOn(vPassword);
            } else {

                // The dialog stays up through the login call and the bootstrap fetch that follows;
                // the callbacks further down dismiss it.
                showProgressDialog("Signing in..\nHang in there!", false);
                // This client is aimed at the typed host and used for login only; later requests
                // go through getRestClient, which is built without a host argument.
                RestClient restClient = new RestClient(getApplicationContext(), nIPAddress.getText().toString());
                restClient.api().requestLogin(new LoginRequest(String.valueOf(vUserName.getText()), String.valueOf(vPassword.getText())), new Callback<User>() {
                    @Override
                    public void success(User mUser, Response response) {
                        // A successful HTTP response whose body maps to null is reported as bad
                        // credentials.
                        if (mUser != null) {
                            try {

                                mUser.setIpAddress(nIPAddress.getText().toString());
                                mUser.setLoggedIn(1);
                                // Deleting every stored User before saving leaves a single user
                                // row, which onStart later reads back with findOne to log in
                                // automatically.
                                service.deleteAll(new User());
                                service.save(mUser);

                                NorviroSessionManager.getNorviroSession(getApplicationContext()).setUser(mUser);
                                SharedPreferences pref = getApplicationContext().getSharedPreferences("infinity", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                // The token is read from the session right after setUser, so
                                // setUser must come first.
                                editor.putString("certificate", NorviroSessionManager.getNorviroSession(getApplicationContext()).getAuthToken());
                                editor.putString("BASE_URL", mUser.getIpAddress());
                                editor.putString("tenant_id", mUser.getTenantId());
                                // getPackageInfo can throw NameNotFoundException, which falls into
                                // the catch below and shows the generic error toast.
                                editor.putString("app.version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

                                editor.apply();

                                // fetchBootstrapData only starts another asynchronous request; its
                                // own callbacks dismiss the dialog and navigate, so returning here
                                // does not mean the data is loaded.
                                fetchBootstrapData();

                                /** get notifications from server */
                                Util.getNotifications(getRestClient(), getApplicationContext());

                            } catch (Exception e) {
                                dismissProgressDialog();
                                toast("Oops.. Facing some difficulties at the moment.\nPlease try again later.");
                                Log.e(TAG, "Error while completing login", e);
                            }

                        } else {
                            dismissProgressDialog();
                            toast("Please check your credentials!");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dismissProgressDialog();
                        toast(error.getMessage());
                    }
                });

            }
        }
    }

    /**
     * Returns true only when both checkPermisson and checkAndRequestPermission pass. When
     * checkPermisson fails, it shows a cancelable dialog whose positive button calls
     * checkAndRequestPermission and returns false at once, so granting in that dialog does not
     * resume the login.
     */
    private boolean CheckGpsRequest() {
        if (!checkPermisson()) {
            AlertDialog.Builder BuilderAlert = new AlertDialog.Builder(this);
            BuilderAlert.setCancelable(true);
            BuilderAlert.setTitle("Need Permission");
            BuilderAlert.setMessage("Infinity2.0 would like access your settings to send more contextual data related to your reports, reminders and notifications to help you perform better.");
            BuilderAlert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    checkAndRequestPermission();
                }
            });
            AlertDialog alert = BuilderAlert.create();
            alert.show();
            return false;

        } else if (checkAndRequestPermission())
            return true;
        else
            return false;
    }

    /**
     * Sets up a local user without contacting a server. With no stored user it saves a new
     * logged-in user, fills the cache through CacheLoader.cache and navigates. With a stored user
     * it saves another blank User and navigates. Any exception shows an error toast instead.
     */
    private void fakeLogin() {
        try {
            User user = service.findOne(User.class, new NorviroCriteria<>(User.class));
            if (null == user) {
                showProgressDialog("Setting you up for the first time.\nPlease wait, it might take a while..", false);

                User newUser = new User();
                newUser.setLoggedIn(1);
                service.save(newUser);
                NorviroSessionManager.getNorviroSession(getApplicationContext()).setUser(newUser);

                //fill the local cache
                CacheLoader.getInstance(getApplicationContext()).cache();
                dismissProgressDialog();
                go();
            } else {
                dismissProgressDialog();
                service.save(new User());
                go();
            }
        } catch (Exception e) {
            dismissProgressDialog();
            toast("Oops.. Can't fetch bootstrap data currently.\nPlease try again later.");
        }
    }

    /**
     * The count of CacheLog rows picks the path: zero means no cache has ever been loaded, so the
     * whole master cache is downloaded. Any other count only requests the nonCallActivityTypes
     * table.
     */
    protected void fetchBootstrapData() throws Exception {
        //fetch bootstrap data
        int logs = service.count(CacheLog.class, new NorviroCriteria<>(CacheLog.class));
        Log.e("Testing : ", logs + " ");
        if (logs == 0) {
            updateProggressDialogMessage("Setting you up for the first time.\nPlease wait, it might take a while..");
            getRestClient().api().bootstrapcache(0l, new Callback<MasterCache>() {
                @Override
                public void success(MasterCache masterCache, Response res) {
                    try {

                        // If cacheAll throws, the outer catch shows an error and the user stays on
                        // this screen with no navigation.
                        CacheLoader.getInstance(getApplicationContext()).cacheAll(masterCache);
                        SyncSurvey mSyncSurvey;
                        // Survey and zip-brand syncs are best effort: their exceptions are
                        // swallowed, so navigation still proceeds after the cache is stored.
                        try {
                            mSyncSurvey = new SyncSurvey(getApplicationContext());
                            mSyncSurvey.getSyncSurveyList();
                            ZipBrandSync mZipBrandSync = new ZipBrandSync(getApplicationContext());
                            mZipBrandSync.saveZipFileList((ArrayList) masterCache.getZipBrands());
                        } catch (Exception e) {

                        }

                        dismissProgressDialog();
                        go();
                    } catch (Exception e) {
                        dismissProgressDialog();
                        toast("Oops.. Can't fetch bootstrap data currently.\nPlease try again later.");
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    dismissProgressDialog();
                    toast(retrofitError.getMessage());
                }
            });
        } else {
            //Load updated data to local memory by fetching  selected individual table form server
            request_to_Update_Table_Content.add_tableName(new String[]{"nonCallActivityTypes"});
            // In this branch the progress dialog is left open for Load_Table_Individual's
            // callbacks to close.
            Load_Table_Individual(request_to_Update_Table_Content);
        }

    }

    //Load updated data to local memory by fetching  selected individual table form server
    protected void Load_Table_Individual(final Request_table_content Table_Name) throws Exception {

        // Unlike the full bootstrap, both outcomes navigate: an exception in cacheSelected or a
        // failed request still calls go(), because an older cache already exists.
        getRestClient().api().notifySyncStartIndividual(Table_Name, new Callback<MasterCache>() {
            @Override
            public void success(MasterCache masterCache, Response res) {
                try {
                    CacheLoader.getInstance(getApplicationContext()).cacheSelected(masterCache, true, Table_Name);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dismissProgressDialog();
                go();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("Testing : 3", "Failure!");
                dismissProgressDialog();
                go();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bootstrap);
        // Must follow setContentView so the injector can find the ids in the inflated layout.
        ButterKnife.inject(this);
    }

    /**
     * Throws if the stored interval is not numeric, because Integer.parseInt raises
     * NumberFormatException; go() catches and logs that, so navigation still happens without sync
     * being scheduled.
     */
    private void setUpSyncAdapterToRunWhenNetworkIsAvailable() throws Exception {
        String syncInterval = BaseService.getSystemValue(getApplicationContext(), "sync.interval", "300");
        final Account account = SyncAdapter.getSyncAccount(getApplicationContext());
        final String authority = getResources().getString(R.string.content_authority);

        // setSyncAutomatically and setIsSyncable with 1 let the sync framework run the adapter for
        // this account and authority. addPeriodicSync repeats it every interval seconds; for
        // example, the default "300" gives a sync every five minutes.
        getContentResolver().setSyncAutomatically(account, authority, true);
        getContentResolver().setIsSyncable(account, authority, 1);
        getContentResolver().addPeriodicSync(account, authority, Bundle.EMPTY, Integer.parseInt(syncInterval));
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // A new service instance is built on every start and replaces the one used by the
            // login callbacks.
            service = new ModelService(getApplicationContext());
            User user = service.findOne(User.class, new NorviroCriteria<>(User.class));
            int cacheLogs = service.count(CacheLog.class, new NorviroCriteria<>(CacheLog.class));
            // Auto-login needs a stored user, a loggedIn value of 1 as set by a login, and at
            // least one cache log. A user whose login succeeded but whose first bootstrap failed
            // has no cache logs and sees the form again.
            if (null != user && user.getLoggedIn() == 1 && cacheLogs > 0) {
                NorviroSessionManager.getNorviroSession(getApplicationContext()).setUser(user);
                this.go();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating database service", e);
        }
    }

    /**
     * Set by the first back press and cleared by a delayed runnable; a second press while it is
     * set closes the screen.
     */
    private Boolean exit = false;

    @Override
    public void onBackPressed() {
        if (exit) {
            this.finish();
        } else {
            toast("Press Back again to Exit");
            exit = true;
            // The flag is reset after 3 * 1000 = 3000 ms, so two presses must fall within three
            // seconds to exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void go() {
        try {
            // A failure to schedule sync is only logged, so navigation to MainActivity always
            // follows.
            setUpSyncAdapterToRunWhenNetworkIsAvailable();
        } catch (Exception e) {
            Log.e(TAG, "Error while setting up SyncAdapter", e);
        }
        final Intent launchNextActivity = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this activity and the rest of the task, so
        // back from MainActivity does not return to the login screen.
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(launchNextActivity);
    }
    private RestClient restClient;

    /**
     * Creates the client lazily, once per activity instance, with only the application context;
     * the bootstrap and table requests share it.
     */
    private RestClient getRestClient() {
        if (null == restClient) {
            restClient = new RestClient(getApplicationContext());
            return restClient;
        } else {
            return restClient;
        }
    }
}
