// Stands in for the AppNexus Mobile SDK (com.appnexus.opensdk) ResultCode.
package com.appnexus.opensdk;

public enum ResultCode {
    SUCCESS, INVALID_REQUEST, UNABLE_TO_FILL, NETWORK_ERROR, INTERNAL_ERROR
}
