/*
 * Shows one ReminderReport as a card with the person's name, event type, date, classification and
 * location, plus buttons to dial or text the report's contact. init inflates the layout and lets
 * ButterKnife bind the fields. setUp then fills the text and picks which pair of buttons shows.
 * call and sms read the stored report, so they work only after setUp has run. Activities are
 * started from the weakly held context with FLAG_ACTIVITY_NEW_TASK.
 */
package com.norviro.android.apps.sfe.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norviro.andriod.lib.masterblatser.widget.FontIconButton;
import com.norviro.android.apps.sfe.R;
import com.norviro.android.apps.sfe.model.ReminderReport;

import java.lang.ref.WeakReference;

public class ReminderCardView extends LinearLayout {

    /**
     * Held through a WeakReference so the card does not keep the context alive; get() yields null
     * once the context is garbage collected.
     */
    private WeakReference<Context> mContext;
    private LinearLayout mRoot;

    /**
     * Set by setUp and read by call and sms for the contact.
     */
    private ReminderReport mReminder;

    @InjectView(R.id.card_reminder_doctor_name)
    TextView mPersonName;

    @InjectView(R.id.card_reminder_event_type)
    TextView mNotifType;

    @InjectView(R.id.card_reminder_event_date)
    TextView mNotifDate;

    @InjectView(R.id.card_reminder_classification)
    TextView mClassification;

    @InjectView(R.id.card_reminder_location)
    TextView mlocation;

    @InjectView(R.id.card_reminder_call)
    FontIconButton mCall;

    @InjectView(R.id.card_reminder_call_disable)
    FontIconButton mCallDisabled;

    @InjectView(R.id.card_reminder_msg)
    FontIconButton mMessage;

    @InjectView(R.id.card_reminder_msg_disable)
    FontIconButton mMsgDisabled;

    @OnClick(R.id.card_reminder_call)
    public void call() {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call; a
        // contact of 5550100 gives the URI tel:5550100.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + mReminder.getContact()));
        // Starting an activity from a context that is not an Activity requires NEW_TASK, and the
        // card may be given such a context.
        callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(callIntent);
    }

    @OnClick(R.id.card_reminder_msg)
    public void sms() {
        // The smsto: scheme together with ACTION_SENDTO opens a messaging app already addressed to
        // the contact.
        String uri = "smsto:" + mReminder.getContact();
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        smsIntent.putExtra("compose_mode", true);
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.get().startActivity(smsIntent);
    }

    public ReminderCardView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Binds the report at once, so the card is ready to show; the other constructors leave the
     * call to setUp to the caller.
     */
    public ReminderCardView(Context context, ReminderReport event) {
        super(context);
        init(context);
        setUp(event);
    }

    public ReminderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReminderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = new WeakReference<Context>(context);
        // Inflating with this card as root attaches the layout beneath it. inflate then returns
        // the root, which is the card itself, so the cast to LinearLayout holds.
        mRoot = (LinearLayout) inflate(context, R.layout.card_reminder_report, this);
        // ButterKnife finds the injector for mRoot's class, which is this card, and fills the
        // annotated fields from the inflated children.
        ButterKnife.inject(mRoot);
    }

    /**
     * Every card gets the same white background, looked up from resources on each setUp.
     */
    private int getNotifBackgroundColor() {
        return getResources().getColor(R.color.white);
    }

    public void setUp(ReminderReport reminderReport) {
        mReminder = reminderReport;
        mPersonName.setText(mReminder.getDOCTOR_NAME());
        mNotifType.setText(mReminder.getEVENT_TYPE());
        // Appends a separator to the location, so a location of Ward 3 shows as "Ward 3 - ".
        mlocation.setText(mReminder.getLOCATION() + " - ");
        mNotifDate.setText(mReminder.getEVENT_DATE());
        mClassification.setText(mReminder.getCLASSIFICATION());
        // A contact that is null or empty can't be dialled or texted, so the live buttons are
        // hidden and the disabled ones shown in their place. Any other string counts as a contact,
        // even one of blanks. Both branches set all four buttons, so a card set up again never
        // shows both pairs.
        if (mReminder.getContact() != null && !mReminder.getContact().equals("")) {
            mCall.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.VISIBLE);
            mCallDisabled.setVisibility(View.GONE);
            mMsgDisabled.setVisibility(View.GONE);
        } else {
            mCallDisabled.setVisibility(View.VISIBLE);
            mCall.setVisibility(View.GONE);
            mMsgDisabled.setVisibility(View.VISIBLE);
            mMessage.setVisibility(View.GONE);
        }
        setBackgroundColor(getNotifBackgroundColor());
    }

}
