package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for Alipay's app and servers (a billing service), in place of the SDK's PayTask: the
 * real payV2 looks up Alipay's hosts and must never run here. It is a same-named class ahead of
 * the SDK on the test classpath (tests and the start run), because Robolectric cannot instrument
 * the SDK's PayTask for a shadow. payV2 answers unpaid (the SDK's user-cancelled status 6001)
 * unless a test's own call sets another result.
 */
public class PayTask {
    private static Map<String, String> result;
    private static Runnable whilePaying;

    /**
     * A test's own call: the result that payV2 answers from now on, and what happens meanwhile
     * (say, the server's paid notice), or null.
     */
    public static void setResult(String resultStatus, String memo, Runnable whilePaying) {
        result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        PayTask.whilePaying = whilePaying;
    }

    public static void reset() {
        setResult("6001", "用户中途取消", null);
    }

    public PayTask(Activity activity) {
    }

    /**
     * Unlike the SDK, this ignores orderInfo, shows nothing and answers the set result, 6001 by
     * default.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (result == null) {
            reset();
        }
        if (whilePaying != null) {
            whilePaying.run();
        }
        return new HashMap<>(result);
    }
}
