// Plain stand-in for Flexbox's layout manager (no support-library Flexbox is served): it lays the
// items out as a vertical list and ignores the flex settings.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class FlexboxLayoutManager extends LinearLayoutManager {
    public FlexboxLayoutManager(Context context) {
        super(context);
    }

    public void setFlexDirection(int flexDirection) {
    }

    public void setJustifyContent(int justifyContent) {
    }
}
