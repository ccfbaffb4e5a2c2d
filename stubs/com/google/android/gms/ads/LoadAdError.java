// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK); noFill() is the error
// every stand-in ad load fails with unless a test made loads fill.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
