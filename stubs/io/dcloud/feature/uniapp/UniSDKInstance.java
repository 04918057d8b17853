// Stand-in for the uni-app runtime: the page instance a module belongs to, with the page's context.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    /** The page's Activity. */
    public Context getContext() {
        return context;
    }
}
