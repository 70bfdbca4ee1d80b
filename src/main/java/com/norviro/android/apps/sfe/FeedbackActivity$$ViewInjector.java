/*
 * Binds the feedback screen's views to FeedbackActivity fields by looking up each id through the
 * ButterKnife Finder, and clears those fields again. inject must run after the layout is in place,
 * because every view is required and the description string passed with each lookup names the
 * field or method it was meant for. Only the date view gets a click handler.
 */
package com.norviro.android.apps.sfe;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class FeedbackActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.norviro.android.apps.sfe.FeedbackActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.feedback_scroll_view, "field 'scrollView'");
        target.scrollView = (ScrollView) view;
        view = finder.findRequiredView(source, R.id.feedback_outer_container, "field 'outerContainer'");
        target.outerContainer = view;
        view = finder.findRequiredView(source, R.id.feedback_container, "field 'feedbackContainerView'");
        target.feedbackContainerView = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.feedback_loader, "field 'loaderView'");
        target.loaderView = view;
        view = finder.findRequiredView(source, R.id.feedback_employee_spinner, "field 'employeeSpinnerView'");
        target.employeeSpinnerView = (Spinner) view;
        view = finder.findRequiredView(source, R.id.feedback_date, "field 'dateView' and method 'pickFeedbackDate'");
        target.dateView = (TextView) view;
        // The debouncing listener forwards taps to pickFeedbackDate, so the activity's date picker
        // opens from here, not from any listener set in the activity itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.pickFeedbackDate();
            }
        });
        view = finder.findRequiredView(source, R.id.btn_show_form, "field 'btnShowForm'");
        target.btnShowForm = (Button) view;
        view = finder.findRequiredView(source, R.id.feedback_submit_btn, "field 'submitButton'");
        target.submitButton = (Button) view;
    }

    /**
     * Nulls the same eight fields that inject assigns, dropping the activity's references to its
     * views.
     */
    public static void reset(com.norviro.android.apps.sfe.FeedbackActivity target) {
        target.scrollView = null;
        target.outerContainer = null;
        target.feedbackContainerView = null;
        target.loaderView = null;
        target.employeeSpinnerView = null;
        target.dateView = null;
        target.btnShowForm = null;
        target.submitButton = null;
    }
}
