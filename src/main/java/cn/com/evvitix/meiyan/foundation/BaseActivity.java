/*
 * Base screen for the app's activities. onCreate installs a frame with a top bar and a middle
 * container, and subclasses add their own layout to the middle. It owns two progress dialogs, a
 * plain one and one whose title gains dots each second from a Timer. It also hides the soft
 * keyboard when a touch lands outside the focused text field. getUserInfo posts the user id, and
 * UserInfoCallback's runnables return on the UI thread to close the dialog and call
 * parseResponseBase, which reports the user's VIP status.
 */
package cn.com.evvitix.meiyan.foundation;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.callback.VipStatusCallback;

import cn.pedant.SweetAlert.SweetAlertDialog;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.UserInfoBean;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.ExitAppUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetUtil;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

    /**
     * Set to this in onCreate. UserInfoCallback checks it, together with isFinishing, before
     * posting results to the UI thread.
     */
    public BaseActivity mActivity;
    private SweetAlertDialog mProcessDialog;
    private SweetAlertDialog mChangeProcessDialog;
    /**
     * Drives the dot animation of mChangeProcessDialog. It is non-null only between startTimer and
     * stopTimer.
     */
    private Timer mTimer;
    /**
     * Each instance keeps its own count: onCreate adds one and onDestroy subtracts one, and the
     * value is never allowed to go below zero.
     */
    private int mActivityCount;
    private View mRlyTop;
    private ImageView mImgTopLeft;
    private TextView mTxtTopRight;
    private TextView mTxtTopTitle;
    private LinearLayout mLlyMidContent;
    /**
     * Base title text that the timer appends dots to. updateChangeText replaces it.
     */
    private String mChangeMsg;
    /**
     * Tick counter that picks how many dots to show. It cycles through 0 to 3 and is not reset
     * when the message changes.
     */
    private int mPointCount = 0;

    /**
     * Returns true when no expiry is given or when the parsed expiry instant is earlier than now.
     * The string must match yyyy/MM/dd HH:mm:ss in the device's default time zone. currentTime is
     * formatted only for the log line.
     */
    private boolean isVipOutOfDeadLine(String vipExpired) {
        if (TextUtils.isEmpty(vipExpired)) {
            return true;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        String currentTime = simpleDateFormat.format(date);
        Date vipExpiredDate = null;
        try {
            vipExpiredDate = simpleDateFormat.parse(vipExpired);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("MEI_YAN", "isVipOutOfDeadLine currentTime=" + currentTime + ",vipExpired=" + vipExpired);
        return vipExpiredDate.getTime() < date.getTime();
    }

    /**
     * Called by ResponseRunnable on the UI thread. If the JSON, its Detail or the callback is
     * null, it returns without calling anything. Otherwise it calls exactly one of onNoVip or
     * onVip, and then always calls onOther with the full bean.
     */
    final void parseResponseBase(String content, VipStatusCallback callback) {
        UserInfoBean userInfoBean = GsonUtil.fromJson(content, UserInfoBean.class);
        if (userInfoBean == null) {
            Log.d("MEI_YAN", "PersonCenterActivity parseResponse userInfoBean == null");
            return;
        }
        UserInfoBean.DetailBean detailBean = userInfoBean.Detail;
        if (detailBean == null) {
            Log.d("MEI_YAN", "PersonCenterActivity parseResponse Detail == null");
            return;
        }
        if (callback == null) {
            return;
        }
        if (isVipOutOfDeadLine(detailBean.VIPExpired)) {
            callback.onNoVip();
        } else {
            callback.onVip();
        }
        callback.onOther(userInfoBean);
    }

    /**
     * Cancels any running timer first, so repeated calls never leave two timers ticking. The first
     * tick fires at once and then every 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the dialog title must be
                // changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may be dismissed after a tick was posted but before it runs.
                        if (mChangeProcessDialog == null) {
                            return;
                        }
                        // Worked cycle: ticks 0, 1, 2 and 3 show the message followed by no dots,
                        // ".", ".." and "..." in turn. At the next tick the counter is 4, is reset
                        // to 0, and the cycle starts again.
                        if (mPointCount > 3) {
                            mPointCount = 0;
                        }
                        if (mPointCount == 0) {
                            mChangeProcessDialog.setTitleText(mChangeMsg);
                        } else if (mPointCount == 1) {
                            mChangeProcessDialog.setTitleText(mChangeMsg + ".");
                        } else if (mPointCount == 2) {
                            mChangeProcessDialog.setTitleText(mChangeMsg + "..");
                        } else {
                            mChangeProcessDialog.setTitleText(mChangeMsg + "...");
                        }
                        mPointCount++;
                    }
                });
            }
        };
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * purge drops cancelled tasks from the queue. Nulling the field lets startTimer and
     * dismissChangeDialog tell whether a timer is running.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * The override body is empty and super is not called, so this activity saves no instance
     * state.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Inflates with a null parent, so the layout's root params are ignored and the view is made to
     * fill the container instead. It needs onCreate to have run first, because mLlyMidContent is
     * looked up there.
     */
    public void addMidView(int layoutId) {
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mLlyMidContent.addView(view, layoutParams);
    }

    /**
     * 白色标题栏的子页面：布局放入中间区域，左上角返回
     */
    public void addMidPage(int layoutId, String title) {
        // setTopStyle(true) gives a white bar with a black title, and the left icon is shown and
        // closes the page.
        addMidView(layoutId);
        setTopTitle(title);
        setTopStyle(true);
        showTopLeftLayout(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stops the timer before dismissing, so no further ticks reach a dialog that is gone.
     * onDestroy also calls this.
     */
    public void dismissChangeDialog() {
        if (mChangeProcessDialog != null) {
            stopTimer();
            mChangeProcessDialog.dismiss();
            mChangeProcessDialog = null;
        }
    }

    /**
     * After dismissal the field is cleared, so a second call does nothing until showProcessDialog
     * runs again.
     */
    public void dismissProcessDialog() {
        if (mProcessDialog != null) {
            mProcessDialog.dismissWithAnimation();
            mProcessDialog = null;
        }
    }

    /**
     * 处理点击软键盘外的收起软件盘处理
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only a finger-down can close the keyboard. The event is still passed on normally after
        // that.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // All other actions go to the window's view tree first, and fall back to onTouchEvent when
        // no view consumes them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * If DataUtil.mUserId is empty, it first calls DataUtil.getUserInfoFromSp and then posts the
     * id as form field userId to NetUtil.UPDATE_USER_INFO_URL without blocking. A new OkHttpClient
     * is created for every call.
     */
    public void getUserInfo(VipStatusCallback callback) {
        if (TextUtils.isEmpty(DataUtil.mUserId)) {
            DataUtil.getUserInfoFromSp();
        }

        OkHttpClient okHttpClient = new OkHttpClient();

        String userId = DataUtil.mUserId;
        FormBody formBody = new FormBody.Builder().add("userId", userId).build();
        String url = NetUtil.UPDATE_USER_INFO_URL;
        Request.Builder request = new Request.Builder().url(url).post(formBody);
        Call call = okHttpClient.newCall(request.build());

        call.enqueue(new UserInfoCallback(this, callback));
        // Shown after enqueue. Because this runs on the UI thread, the runnable that dismisses the
        // dialog cannot run until this method has returned.
        showProcessDialog();
    }

    public void hideTopLayout() {
        mRlyTop.setVisibility(View.GONE);
    }

    /**
     * Returns true only for an EditText when the touch lies strictly outside its window bounds.
     * Example: a field at left 20 and top 100 that is 300 by 50 covers 20 to 320 and 100 to 150,
     * so a touch at (10, 120) returns true. A touch exactly on an edge also returns true.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mActivity = this;

        // The exit receiver is registered for every instance, so one exit broadcast finishes every
        // activity that is still alive.
        mActivityCount++;
        //注册应用退出广播接受者
        mExitAppReceiver = new ExitAppReceiver();
        ExitAppUtil.registerExitReceiver(this, mExitAppReceiver);
        // All subclasses share this frame. They must call super.onCreate before addMidView or any
        // top-bar method, or the view fields will still be null.
        setContentView(R.layout.base_activity);
        mRlyTop = findViewById(R.id.rly_top);
        mImgTopLeft = findViewById(R.id.img_top_left);
        mTxtTopRight = findViewById(R.id.txt_top_right);
        mTxtTopTitle = findViewById(R.id.txt_top_title);
        mLlyMidContent = findViewById(R.id.lly_mid_content);

    }

    /**
     * Registered in onCreate and unregistered in onDestroy through ExitAppUtil.
     */
    private ExitAppReceiver mExitAppReceiver;

    @Override
    public void onDestroy() {
        //销毁应用退出广播接受者
        ExitAppUtil.unRegisterExitReceiver(this, mExitAppReceiver);
        // Dismissing here also stops the timer, so it does not keep posting to a destroyed
        // activity.
        dismissChangeDialog();
        if (--mActivityCount < 0) {
            mActivityCount = 0;
        }
        super.onDestroy();
    }

    /**
     * On API 23 and above, marks the first child of the content frame (the base_activity root once
     * onCreate has run) to fit the system windows. On older versions it does nothing.
     */
    public void process(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View root = viewGroup.getChildAt(0);
            if (root != null) {
                root.setFitsSystemWindows(true);
            }
        }
    }


    public void setRightText(String content) {
        mTxtTopRight.setText(content);
    }

    /**
     * true gives a white bar with a black title. false gives the theme color with a white title.
     */
    public void setTopStyle(boolean hasBorder) {
        mTxtTopTitle.setTextColor(getResources().getColor(hasBorder ? R.color.black_color : R.color.white));
        mRlyTop.setBackgroundResource(hasBorder ? R.color.white : R.color.theme_color);
    }

    public void setTopTitle(String content) {
        mTxtTopTitle.setText(content);
    }

    /**
     * The title starts as the base text and then gains up to three dots each second from
     * startTimer.
     */
    public void showChangeProcessDialog() {
        mChangeProcessDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mChangeProcessDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        mChangeMsg = "请稍候";
        mChangeProcessDialog.setTitleText("请稍候");
        mChangeProcessDialog.setCancelable(true);
        mChangeProcessDialog.show();
        startTimer();
    }

    /**
     * Static title with no timer. It pairs with dismissProcessDialog, which getUserInfo's response
     * runnables call.
     */
    public void showProcessDialog() {
        mProcessDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mProcessDialog.getProgressHelper().setBarColor(getResources().getColor(R.color.theme_color));
        mProcessDialog.setTitleText("请稍候...");
        mProcessDialog.setCancelable(true);
        mProcessDialog.show();
    }

    public void showTopLeftLayout(View.OnClickListener listener) {
        mImgTopLeft.setVisibility(View.VISIBLE);
        mImgTopLeft.setOnClickListener(listener);
    }

    public void showTopRightLayout(View.OnClickListener listener) {
        mTxtTopRight.setVisibility(View.VISIBLE);
        mTxtTopRight.setOnClickListener(listener);
    }

    /**
     * Restarting the timer makes the new text appear at once, because the first tick has no delay.
     * The dot count carries on from where it was.
     */
    public void updateChangeText(String msg) {
        mChangeMsg = msg;
        startTimer();
    }


    /**
     * Finishes its activity on any broadcast it receives. Which broadcasts reach it is set by
     * ExitAppUtil's registration.
     */
    public class ExitAppReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }


}
