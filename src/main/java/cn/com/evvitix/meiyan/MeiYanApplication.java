/*
 * At startup, stores the running application in a static field and installs the crash handler as
 * the default uncaught-exception handler. The earlier handler is kept so crashes are still handed
 * on after logging.
 */
package cn.com.evvitix.meiyan;

import android.app.Application;

import app.callback.CrashHandler;

public class MeiYanApplication extends Application {

    public static MeiYanApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        CrashHandler.instance.context = this;
        // 崩溃日志写完后交给原来的默认处理器
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The check stops a repeated onCreate from chaining the crash handler to itself.
        if (defaultHandler != CrashHandler.instance) {
            CrashHandler.instance.defaultHandler = defaultHandler;
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler.instance);
        }
    }
}
