// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) AdSize.
package com.appnexus.opensdk;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
