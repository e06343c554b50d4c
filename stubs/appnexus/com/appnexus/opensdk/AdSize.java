// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) AdSize.
package com.appnexus.opensdk;

public class AdSize {
    /**
     * Width and height are dropped here; the SDK keeps them.
     */
    public AdSize(int width, int height) {
    }
}
