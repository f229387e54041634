// Stand-in for the uni-app/Weex host's page instance, which no registry here serves. With no page
// here, a global event is printed as one line: its name and its params as JSON.
package com.taobao.weex;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.Map;

public class WXSDKInstance {

    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        System.out.println("event " + eventName + " " + JSON.toJSONString(params));
    }
}
