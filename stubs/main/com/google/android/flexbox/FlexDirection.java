// Plain stand-in for Flexbox's FlexDirection (no support-library Flexbox is served).
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
