// Stand-in for the Google Mobile Ads request, which is not served here: it carries no
// targeting, it is only built and handed to AdView.loadAd.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
