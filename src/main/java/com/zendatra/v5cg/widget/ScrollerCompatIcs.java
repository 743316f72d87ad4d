/*
 * Calls Scroller.getCurrVelocity, marked with TargetApi so lint accepts it for Ice Cream Sandwich
 * and later.
 */
package com.zendatra.v5cg.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
