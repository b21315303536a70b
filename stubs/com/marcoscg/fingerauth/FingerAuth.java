/*
 * Stand-in for the FingerAuth library (com.marcoscg.fingerauth), written for this project with only
 * what the app calls: the support check and the listener that FingerAuthDialog reports to.
 */
package com.marcoscg.fingerauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    /** True when the device has a fingerprint reader and at least one enrolled finger. */
    public static boolean hasFingerprintSupport(Context context) {
        FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
