/*
 * Contract for activities that run background work: progress dialogs with optional message and
 * cancelability, toasts, and a time-zone check that may throw.
 */
package com.norviro.android.apps.sfe;

public interface AsyncActivity {

    void showLoadingProgressDialog(boolean isCancellable);

    void showLoadingProgressDialog();

    void showProgressDialog(CharSequence message, boolean isCancellable);

    void showProgressDialog(CharSequence message);

    void dismissProgressDialog();

    void updateProggressDialogMessage(String msg);

    boolean isCorrectTimeZone() throws Exception;

    void toast(String message);
}
