// Plain stand-in for Flexbox's JustifyContent (no support-library Flexbox is served).
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int CENTER = 2;

    private JustifyContent() {
    }
}
