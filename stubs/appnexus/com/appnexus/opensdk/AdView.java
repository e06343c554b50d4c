// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) AdView. It serves no ad: every request
// ends, a moment later, in onAdRequestFailed(UNABLE_TO_FILL), as the SDK reports when no ad is found.
package com.appnexus.opensdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AdView extends FrameLayout {
    private static final long REQUEST_TIME_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable reportNoFill = () -> {
        if (getAdListener() != null) getAdListener().onAdRequestFailed(this, ResultCode.UNABLE_TO_FILL);
    };
    private AdListener adListener;
    private String inventoryCode;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setInventoryCodeAndMemberID(int memberId, String inventoryCode) {
        this.inventoryCode = inventoryCode;
    }

    public String getInventoryCode() {
        return inventoryCode;
    }

    /**
     * Keywords are dropped here; the SDK sends them with each ad request.
     */
    public void addCustomKeywords(String key, String value) {
    }

    public void clearCustomKeywords() {
    }

    /** Returns false when there is nothing to ask for (no inventory code), like the SDK. */
    public boolean loadAd() {
        if (inventoryCode == null) return false;
        handler.removeCallbacks(reportNoFill);
        handler.postDelayed(reportNoFill, REQUEST_TIME_MS);
        return true;
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }
}
