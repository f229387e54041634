// Stand-in for the uni-app/Weex host's module base class, which no registry here serves. The host
// sets mWXSDKInstance and calls the lifecycle methods.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }
}
