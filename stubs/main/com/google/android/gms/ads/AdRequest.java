// Plain stand-in for the ad SDK's AdRequest (the SDK can't be had here): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** The SDK's "no fill" error code, which every load of this stand-in answers. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
