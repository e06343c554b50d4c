// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) BannerAdView, usable in layouts.
package com.appnexus.opensdk;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

public class BannerAdView extends AdView {
    private ArrayList<AdSize> adSizes = new ArrayList<>();

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<AdSize> getAdSizes() {
        return adSizes;
    }

    public void setAdSizes(ArrayList<AdSize> adSizes) {
        this.adSizes = adSizes;
    }

    /**
     * Ignores the flag, unlike the SDK, which scales ads to fit.
     */
    public void setResizeAdToFitContainer(boolean resizeAdToFitContainer) {
    }
}
