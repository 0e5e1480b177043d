/*
 * Wraps a private broadcast action for closing activities. Receivers register for it with the
 * given context, and sending it targets only this app's package.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 退出应用广播：每个 BaseActivity 注册接收者，收到后关闭自己
 */
public class ExitAppUtil {
    private static final String ACTION_EXIT_APP = "cn.com.evvitix.meiyan.ACTION_EXIT_APP";

    public static void registerExitReceiver(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(ACTION_EXIT_APP));
    }

    public static void unRegisterExitReceiver(Context context, BroadcastReceiver receiver) {
        // Must follow a register call with the same receiver; unregistering a receiver that was
        // never registered throws.
        context.unregisterReceiver(receiver);
    }

    public static void sendExitAppBroadcast(Context context) {
        // setPackage limits delivery to this app, so other apps do not receive the exit signal.
        context.sendBroadcast(new Intent(ACTION_EXIT_APP).setPackage(context.getPackageName()));
    }
}
