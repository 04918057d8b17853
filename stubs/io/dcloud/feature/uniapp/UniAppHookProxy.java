// Stand-in for the uni-app runtime: the hook a native plugin names in its descriptor, called as the app starts.
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    /** The app's main process has started. */
    void onCreate(Application application);

    /** Another process of the app has started. */
    void onSubProcessCreate(Application application);
}
