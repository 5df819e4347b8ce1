// Stand-in for the uni-app runtime (host program): a JavaScript callback handed to a native method.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
