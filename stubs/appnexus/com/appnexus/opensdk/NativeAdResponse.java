// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) NativeAdResponse.
package com.appnexus.opensdk;

public interface NativeAdResponse {
}
