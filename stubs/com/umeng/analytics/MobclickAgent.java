// Plain stand-in for Umeng analytics' MobclickAgent: writes each event to android.util.Log (tag "MobclickAgent") instead of uploading it.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.i("MobclickAgent", "onEvent " + eventId + " " + attributes);
    }
}
