// Stand-in for the unserved Nd (91) analytics SDK: its shared state; appContext is set by
// NdAnalytics.initialize.
package com.nd.analytics.internal;

import android.content.Context;

public class Constant {
    public static Context appContext;
}
