/*
 * Shows a notification about a person with its type and date, and offers call, message and email
 * shortcuts. Each shortcut first checks that the matching contact detail has text, then asks for
 * confirmation in a dialog. On yes, it starts the phone, messaging or email app with an intent
 * built from that detail. setUp must run before any shortcut because all of them read the stored
 * notification; the constructor that takes a notification calls it at once.
 */
package com.norviro.android.apps.sfe.widget;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.util.StringUtils;

import java.lang.ref.WeakReference;

public class NotificationCardView extends LinearLayout {

	private LinearLayout mRoot;
	private Notification mNotif;
	@InjectView(R.id.card_notification_event_person)
	TextView mPersonName;
	@InjectView(R.id.card_notification_event_type)
	TextView mNotifType;
	@InjectView(R.id.card_notification_event_date)
	TextView mNotifDate;

	/**
	 * Held weakly so the card does not keep its context alive; the dialogs are built and the
	 * intents started through it.
	 */
	private WeakReference<Context> mContext;

	public NotificationCardView(Context context) {
		super(context);
		init(context);
	}

	public NotificationCardView(Context context, Notification event) {
		super(context);
		init(context);
		setUp(event);
	}

	public NotificationCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NotificationCardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = new WeakReference<Context>(context);
		mRoot = (LinearLayout) inflate(context, R.layout.card_notification,
				this);
		ButterKnife.inject(mRoot);
	}

	/**
	 * Returns white for every notification, whatever its content.
	 */
	private int getNotifBackgroundColor() {
		
			return getResources().getColor(R.color.white);
	}

	public void setUp(Notification notif) {
		mNotif = notif;
		mPersonName.setText(mNotif.getPersonName());
		mNotifType.setText(mNotif.getNotifType());
		mNotifDate.setText(mNotif.getNotifDate());
		setBackgroundColor(getNotifBackgroundColor());
	}

	@OnClick(R.id.card_notification_call)
	public void call() {
		// No dialog appears when the mobile number is empty, so the tap does nothing.
		if (StringUtils.hasText(mNotif.getMobile())) {
			new MaterialDialog.Builder(mContext.get())
					.content(
							"Do you want to call " + mNotif.getPersonName()
									+ "?").positiveText(R.string.button_yes)
					.negativeText(R.string.button_no)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							final Intent callIntent = new Intent(
									Intent.ACTION_CALL);
							callIntent.setData(Uri.parse("tel:"
									+ mNotif.getMobile()));
							// The new-task flag lets the intent start from a context that is not
							// an activity.
							callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Without the CALL_PHONE permission granted, the call intent is
							// dropped silently; no permission request is made here.
							if (ActivityCompat.checkSelfPermission(getContext(),
									Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

								mContext.get().startActivity(callIntent);
							}
						}

						// No neutral button is set on the dialog, so this handler has nothing to
						// do.
						@Override
						public void onNeutral(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}
					}).build().show();
		}
	}

	@OnClick(R.id.card_notification_msg)
	public void sms() {
		if (StringUtils.hasText(mNotif.getMobile())) {
			new MaterialDialog.Builder(mContext.get())
					.content(
							"Do you want to message " + mNotif.getPersonName()
									+ "?").positiveText(R.string.button_yes)
					.negativeText(R.string.button_no)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							// With ACTION_SENDTO, the smsto scheme opens a message composer
							// addressed to the number; nothing is sent from here.
							String uri = "smsto:" + mNotif.getMobile();
							Intent sms = new Intent(
									Intent.ACTION_SENDTO, Uri.parse(uri));
							sms.putExtra("compose_mode", true);
							sms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.get().startActivity(sms);
						}

						@Override
						public void onNeutral(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}
					}).build().show();
		}
	}

	@OnClick(R.id.card_notification_email)
	public void email() {
		// Same pattern as call and sms, but gated on the email address instead of the mobile
		// number.
		if (StringUtils.hasText(mNotif.getEmail())) {
			new MaterialDialog.Builder(mContext.get())
					.content(
							"Do you want to email " + mNotif.getPersonName()
									+ "?").positiveText(R.string.button_yes)
					.negativeText(R.string.button_no)
					.callback(new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							// Uri.fromParts builds the mailto address from the raw email and
							// encodes characters that would break the URI. The chooser lets the
							// user pick the mail app each time.
							Intent emailIntent = new Intent(
									Intent.ACTION_SENDTO, Uri.fromParts(
											"mailto", mNotif.getEmail(), null));
							emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.get().startActivity(
									Intent.createChooser(emailIntent,
											"Send email..."));
						}

						@Override
						public void onNeutral(MaterialDialog dialog) {
						}

						@Override
						public void onNegative(MaterialDialog dialog) {
							dialog.dismiss();
						}
					}).build().show();
		}
	}

}
