/*
 * Stand-in for the FingerAuth library's dialog (com.marcoscg.fingerauth), written for this project
 * with only what the app calls. While the dialog (its title only) is shown, the platform
 * FingerprintManager listens: a match dismisses it and calls onSuccess; a failed finger calls
 * onFailure until the maximum count of failures is reached, which dismisses it and calls onError
 * instead; an error from the reader also dismisses it and calls onError.
 */
package com.marcoscg.fingerauth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Each call to show() first ends any earlier session, so only one dialog and one listening signal
 * are live at a time, and the failure count restarts at zero. Every callback checks the signal it
 * was started with, so results that arrive after dismiss() or a newer show() are dropped.
 * Cancelling the dialog stops listening but calls no listener method. With no fingerprint service,
 * show() calls onError and opens no dialog.
 */
public class FingerAuthDialog {

    private final Activity activity;
    private String title;
    private boolean cancelable = true;
    private int maxFailedCount = 3;
    private FingerAuth.OnFingerAuthListener listener;
    private AlertDialog dialog;
    private CancellationSignal signal;
    private int failedCount;

    public FingerAuthDialog(Activity activity) {
        this.activity = activity;
    }

    public FingerAuthDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerAuthDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FingerAuthDialog setMaxFailedCount(int maxFailedCount) {
        this.maxFailedCount = maxFailedCount;
        return this;
    }

    public FingerAuthDialog setOnFingerAuthListener(FingerAuth.OnFingerAuthListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dismiss();
        FingerprintManager manager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (manager == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setCancelable(cancelable)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        dismiss();
                    }
                })
                .create();
        dialog.show();
        failedCount = 0;
        final CancellationSignal listening = new CancellationSignal();
        signal = listening;
        manager.authenticate(null, listening, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (listening.isCanceled()) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                if (listening.isCanceled()) {
                    return;
                }
                failedCount++;
                if (failedCount < maxFailedCount) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (listening.isCanceled()) {
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onError();
                }
            }
        }, null);
    }

    public void dismiss() {
        if (signal != null) {
            signal.cancel();
            signal = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
