// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) ResultCode.
package com.appnexus.opensdk;

public enum ResultCode {
    UNABLE_TO_FILL
}
