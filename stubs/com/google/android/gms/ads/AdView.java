// Stand-in for the Google Mobile Ads banner, which is not served here: a plain View that draws
// nothing and only keeps the last request given to loadAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }
}
