// Stand-in for Umeng push's com.umeng.message.PushAgent: no push service and no network; onAppStart only logs.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
        Log.i("PushAgent", "onAppStart (push stand-in: nothing is sent)");
    }
}
