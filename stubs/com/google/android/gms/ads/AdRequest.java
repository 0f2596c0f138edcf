// Stand-in for the Google Mobile Ads service, which no registry here serves.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
