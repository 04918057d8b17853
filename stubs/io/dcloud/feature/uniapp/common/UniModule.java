// Stand-in for the uni-app runtime: the base of a native module, bound by the runtime to its page instance.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public abstract class UniModule {
    /** Set by the runtime when it creates the module for a page. */
    public UniSDKInstance mUniSDKInstance;
}
