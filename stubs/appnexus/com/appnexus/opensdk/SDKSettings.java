// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) SDKSettings.
package com.appnexus.opensdk;

public final class SDKSettings {
    private SDKSettings() {
    }

    /**
     * Ignored here; the SDK switches its requests to HTTPS.
     */
    public static void useHttps(boolean useHttps) {
    }
}
