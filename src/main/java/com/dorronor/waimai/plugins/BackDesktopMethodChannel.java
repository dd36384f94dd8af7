/*
 * Method channel whose handler, installed by initCallHandler, answers every call by launching the
 * home screen and replying success(null).
 */
package com.dorronor.waimai.plugins;

import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BackDesktopMethodChannel extends MethodChannel {
    Context mContext;
    public static final String CHANNEL_NAME = "com.dorronor.waimai.plugins/backDesktop";
    public BackDesktopMethodChannel(Context context, BinaryMessenger messenger, String name) {
        super(messenger, name);
        mContext = context;
    }

    public void initCallHandler(){
        setMethodCallHandler(new MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, Result result) {
                Intent home = new Intent();
                home.setAction(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK lets the intent start from a context that is not an Activity, and it
                // opens the home activity in its own task.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(home);
                // The reply is sent after startActivity returns; the method name and arguments are
                // never read.
                result.success(null);
            }
        });
    }
}
