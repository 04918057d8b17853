// Stand-in for the uni-app runtime: a JavaScript callback that a module method answers through.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    /** Hands data (turned into JSON) to the page's callback. */
    void invoke(Object data);
}
