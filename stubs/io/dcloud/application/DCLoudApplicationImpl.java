// Stand-in for the uni-app runtime: its application object, giving plugin code the app's context.
package io.dcloud.application;

import android.app.Application;
import android.content.Context;

public class DCLoudApplicationImpl {
    private static final DCLoudApplicationImpl SELF = new DCLoudApplicationImpl();
    private Context context;

    public static DCLoudApplicationImpl self() {
        return SELF;
    }

    /** The runtime calls this as the app starts. */
    public void onCreate(Application application) {
        context = application;
    }

    public Context getContext() {
        return context;
    }
}
