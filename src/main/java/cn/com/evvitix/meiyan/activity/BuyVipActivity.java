/*
 * Lets the user pick a VIP plan and pay for it with WeChat Pay or Alipay, then confirms the
 * payment by looking it up in the server's order list. On create, the activity fetches the plans
 * and parses them into mVipList, which is shown in a horizontal list whose taps set
 * mVipSelectIndex; the two payment rows set mPaySelectIndex. Tapping commit posts the chosen plan
 * to the pay endpoint for that method, stores the returned trade number in mTradeNo and hands the
 * signed details to the WeChat or Alipay SDK. The Alipay result comes back through mHandler, while
 * a WeChat payment is checked in onResume when isPayying is still set; both paths end in
 * getAllOrderList, which opens the personal center once the matching order shows a pay time.
 */
package cn.com.evvitix.meiyan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.VipAdapter;
import app.callback.HttpCallback;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.BuyVipBean;
import cn.com.evvitix.meiyan.bean.OrderBean;
import cn.com.evvitix.meiyan.bean.VipBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.AppUtils;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.DisplayUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.HorItemDecoration;
import cn.com.evvitix.meiyan.foundation.utils.NetUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;
import cn.com.evvitix.meiyan.foundation.utils.zhifubao.PayResult;
import cn.com.evvitix.meiyan.widget.VipRightView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network replies arrive on OkHttp's threads, so UI work from them is posted back with
 * runOnUiThread or through mHandler.
 */
public class BuyVipActivity extends BaseActivity implements View.OnClickListener {
    /**
     * What code of the message that carries Alipay's result map from the pay thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1; 
    private VipRightView mViewSetColor;//照片上色
    private VipRightView mViewSetSize;//照片拉伸
    private VipRightView mViewSetKaTong;//卡通化
    private VipRightView mViewSetStyle;//风格化

    private RecyclerView mRcvVipList;//vip套餐列表
    private VipAdapter mVipAdapter;//vip套餐适配器
    private List<VipBean> mVipList;
    /**
     * Index into mVipList used to build the pay request; it starts at 0 and only the adapter's
     * item-click listener changes it.
     */
    private int mVipSelectIndex = 0;//当前选择的Vip套餐下标

    private View mLlyWeixin;//微信
    private ImageView mImgWeixinSelect;//微信选择按钮
    private View mLlyZFB;//支付宝
    private ImageView mImgZFBSelect;//支付宝选择按钮
    private int mPaySelectIndex = 1;//当前支付方式选择，1-微信支付，2-支付宝支付

    private TextView mTxtCommit;//提交按钮
    private ImageView mImgTopLeft;//顶部左键

    /**
     * WeChat SDK handle, created and registered in onCreate; payByWeixin sends the pay request
     * through it.
     */
    private IWXAPI api;

    //支付进行中标志
    private boolean isPayying = false;

    /**
     * Set by payByWeixin or payByZFB from the pay reply, matched against each order's
     * TransactionNo in getAllOrderList, and cleared once a match is found.
     */
    private String mTradeNo;//当前交易码

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may show dialogs and start requests; the Alipay pay thread posts its result to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the Map that PayTask.payV2 returned in payByZFB; the cast holds
                    // only for SDK_PAY_FLAG messages.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status decides the branch: success is confirmed by getAllOrderList
                    // against the server's orders, and any other status shows the whole PayResult
                    // text in an alert while isPayying stays set.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        getAllOrderList();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ViewUtils.showAlert(mActivity, "支付宝支付失败" + payResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        ViewUtils.fullScreen(this);

        // Registration must happen before payByWeixin calls sendReq on this handle.
        api = WXAPIFactory.createWXAPI(this, null, true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        initViews();
        // Starts the async plan fetch; the list stays empty until parseResponse attaches an
        // adapter.
        getVipList();

        // Logs an analytics event recording that the buy page was opened.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("gotobuy", "vipbuy");
        MobclickAgent.onEventObject(this, "gotobuy", hashMap);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("MEI_YAN", "BuyVipActivity onResume()");
        // isPayying is set on commit and cleared by the getAllOrderList callbacks. For WeChat, the
        // order check starts when the user comes back to this screen, and the flag is cleared at
        // once so a second resume does not start another check; Alipay payments are checked from
        // mHandler instead.
        if (isPayying) {
            if (mPaySelectIndex == 1) {
                getAllOrderList();
                isPayying = false;
            }
        }
    }

    /**
     * Binds the four benefit rows, the horizontal plan list and the click targets; the plan
     * adapter is attached later in parseResponse, not here.
     */
    private void initViews() {
        mViewSetColor = findViewById(R.id.view_set_color);
        mViewSetColor.setImgIcon(R.mipmap.vip_right_set_color_icon);
        mViewSetColor.setTxtName("照片上色");

        mViewSetSize = findViewById(R.id.view_set_size);
        mViewSetSize.setImgIcon(R.mipmap.vip_right_set_size_icon);
        mViewSetSize.setTxtName("照片拉伸");

        mViewSetKaTong = findViewById(R.id.view_set_katong);
        mViewSetKaTong.setImgIcon(R.mipmap.vip_right_set_katong_icon);
        mViewSetKaTong.setTxtName("照片卡通化");

        mViewSetStyle = findViewById(R.id.view_set_style);
        mViewSetStyle.setImgIcon(R.mipmap.vip_right_set_style_icon);
        mViewSetStyle.setTxtName("照片风格化");

        mRcvVipList = findViewById(R.id.rcv_vip_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRcvVipList.setLayoutManager(manager);
        // 30dp of spacing between plan cards, converted to pixels for the decoration.
        mRcvVipList.addItemDecoration(new HorItemDecoration(DisplayUtil.dp2px(mActivity, 30), LinearLayoutManager.HORIZONTAL));

        mLlyWeixin = findViewById(R.id.lly_weixin);
        mImgWeixinSelect = findViewById(R.id.img_weixin_select);
        mLlyWeixin.setOnClickListener(this);
        mLlyZFB = findViewById(R.id.lly_zfb);
        mImgZFBSelect = findViewById(R.id.img_zfb_select);
        mLlyZFB.setOnClickListener(this);

        mTxtCommit = findViewById(R.id.txt_commit);
        mTxtCommit.setOnClickListener(this);
        mImgTopLeft = findViewById(R.id.img_top_left);
        mImgTopLeft.setOnClickListener(this);
    }

    /**
     * Resets both radio icons, then marks the one for mPaySelectIndex; for example, 2 leaves
     * WeChat unmarked and marks Alipay. A value other than 1 or 2 leaves both unmarked.
     */
    private void changeVipPayViewsBySelect() {
        mImgWeixinSelect.setBackgroundResource(R.mipmap.icon_unselected_pay);
        mImgZFBSelect.setBackgroundResource(R.mipmap.icon_unselected_pay);
        if (mPaySelectIndex == 1) {
            mImgWeixinSelect.setBackgroundResource(R.mipmap.icon_selected_pay);
        } else if (mPaySelectIndex == 2) {
            mImgZFBSelect.setBackgroundResource(R.mipmap.icon_selected_pay);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_top_left) {
            finish();
        } else if (v.getId() == R.id.lly_weixin) {
            mPaySelectIndex = 1;
            changeVipPayViewsBySelect();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("buytype", "wx");
            MobclickAgent.onEventObject(this, "buytype", hashMap);
        } else if (v.getId() == R.id.lly_zfb) {
            mPaySelectIndex = 2;
            changeVipPayViewsBySelect();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("buytype", "zfb");
            MobclickAgent.onEventObject(this, "buytype", hashMap);
        } else if (v.getId() == R.id.txt_commit) {
            //支付状态标志
            isPayying = true;
            // isPayying has just been set so that onResume and getAllOrderList know a payment is
            // open; any index other than 1 goes to Alipay, in line with the two values the payment
            // rows set.
            if (mPaySelectIndex == 1) {
                getWeixinPayInfoFromNet();
            } else {
                getZFBPayInfoFromNet();
            }
            HashMap<String, Object> hashMap = new HashMap<>();
            // Logs the method code, 1 or 2, as the event value.
            hashMap.put("buyclick", mPaySelectIndex);
            MobclickAgent.onEventObject(this, "buyclick", hashMap);
        }
    }

    /**
     * Posts the package name, version name and version code to the plan endpoint, then reads and
     * parses the reply on the UI thread. A new OkHttpClient is built for each call.
     */
    private void getVipList() {
        OkHttpClient client = new OkHttpClient();
        String pkgName = AppUtils.getPackageName(this);

        RequestBody body = new FormBody.Builder()
                .add("pkgName", pkgName)
                .add("appVersion", AppUtils.getVersionName(this))
                .add("appCode", String.valueOf(AppUtils.getVersionCode(this)))
                .build();

        final Request request = new Request.Builder()
                .url(NetUtil.GET_VIP_LIST_URL)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                Log.d("MEI_YAN", "onFailure: " + e.getMessage());
                // Skips UI work once the activity is finishing, since the reply may arrive after
                // the user has left.
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        ViewUtils.showToast("网络错误，请确认网络连接。");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                if (null == response) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        // Only HTTP 200 reaches the parser; other codes show the HTTP reason
                        // phrase as a toast.
                        if (response.code() == 200) {
                            String responseString = null;
                            try {
                                // The body can be read only once; an I/O error leaves the string
                                // null, and the empty check below then drops it without notice.
                                responseString = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(responseString)) {
                                return;
                            }

                            Log.d("MEI_YAN", "获取vip列表，服务端返回内容：" + responseString);
                            parseResponse(responseString);

                        } else {
                            String msg = response.message();
                            ViewUtils.showToast(msg);
                        }
                    }
                });
            }
        });
        // Shown after enqueue; the callbacks dismiss it on the UI thread unless the activity is
        // finishing.
        showProcessDialog();
    }

    /**
     * Expects an object with Code, Detail and Msg. Code 200 rebuilds mVipList from Detail, where
     * each item must carry all eight string fields or getString throws and the catch ends parsing
     * with no adapter set; any other code shows Msg.
     */
    private void parseResponse(String resultStr) {
        JSONObject object;
        try {
            object = new JSONObject(resultStr);
            int Code = object.getInt("Code");
            if (Code == 200) {
                JSONArray detailArray = object.getJSONArray("Detail");
                mVipList = new ArrayList<>();
                // A missing-length or empty Detail array still produces an empty list and an
                // adapter with no items.
                if (null != detailArray && detailArray.length() > 0) {
                    for (int i = 0; i < detailArray.length(); i++) {
                        JSONObject detailObject = (JSONObject) detailArray.get(i);
                        if (detailObject != null) {
                            VipBean vipBean = new VipBean();

                            vipBean.goodsId = detailObject.getString("goodsId");
                            vipBean.goodsName = detailObject.getString("goodsName");
                            vipBean.goodsDescription = detailObject.getString("goodsDescription");
                            vipBean.price = detailObject.getString("price");
                            vipBean.priceNow = detailObject.getString("priceNow");
                            vipBean.discountDescription = detailObject.getString("discountDescription");
                            vipBean.vipDays = detailObject.getString("vipDays");
                            vipBean.OrderField = detailObject.getString("OrderField");
                            // Marks the first parsed item as selected; the flag is set before
                            // sorting, so it stays with that item wherever the sort moves it.
                            if (i == 0) {
                                vipBean.isSelected = true;
                            }
                            mVipList.add(vipBean);
                        }
                    }
                }

                // Relies on VipBean's Comparable ordering; the positions after this sort are what
                // the adapter and mVipSelectIndex refer to.
                Collections.sort(mVipList);
                mVipAdapter = new VipAdapter(this, mVipList);
                mVipAdapter.listener = new VipAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        mVipSelectIndex = index;
                        for (int i = 0; i < mVipList.size(); i++) {
                            VipBean vipBean = mVipList.get(i);
                            vipBean.isSelected = false;
                            if (i == index) {
                                vipBean.isSelected = true;
                            }
                        }
                        mVipAdapter.notifyDataSetChanged();
                    }
                };
                // Replaces any earlier adapter, so a repeated fetch shows the fresh list.
                mRcvVipList.setAdapter(mVipAdapter);
            } else {
                String msg = object.getString("Msg");
                ViewUtils.showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the chosen plan's id, name and current price, with the stored user token and id, to
     * the WeChat pay endpoint and parses the reply on the UI thread. It reads mVipList at
     * mVipSelectIndex, so it relies on parseResponse having built the list; the log line lists the
     * same fields except the token.
     */
    private void getWeixinPayInfoFromNet() {
        VipBean vipBean = mVipList.get(mVipSelectIndex);

        OkHttpClient client = new OkHttpClient();
        String pkgName = AppUtils.getPackageName(this);

        RequestBody body = new FormBody.Builder()
                .add("pkgName", pkgName)
                .add("goodsId", vipBean.goodsId)
                .add("goodsName", vipBean.goodsName)
                .add("money", vipBean.priceNow)
                .add("token", DataUtil.mUserToken)
                .add("tradetype", "APP")
                .add("userId", DataUtil.mUserId)
                .build();

        final Request request = new Request.Builder()
                .url(NetUtil.WEIXIN_PAY_URL)
                .post(body)
                .build();

        Log.d("MEI_YAN", "微信支付入参："
                + "pkgName=" + pkgName
                + ",goodsId=" + vipBean.goodsId
                + ",goodsName=" + vipBean.goodsName
                + ",money=" + vipBean.priceNow
                + ",tradetype=" + "APP"
                + ",userId=" + DataUtil.mUserId);

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                Log.d("MEI_YAN", "onFailure: " + e.getMessage());
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        ViewUtils.showToast("网络错误，请确认网络连接。");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                if (null == response) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        if (response.code() == 200) {
                            String responseString = null;
                            try {
                                responseString = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            if (TextUtils.isEmpty(responseString)) {
                                return;
                            }

                            Log.d("MEI_YAN", "微信支付，服务端返回内容：" + responseString);
                            parseWeixinPayResponse(responseString);
                        } else {
                            String msg = response.message();
                            ViewUtils.showToast(msg);
                        }
                    }
                });
            }
        });
        showProcessDialog();
    }

    /**
     * Maps the reply onto BuyVipBean; a null result stops the flow without any message.
     */
    private void parseWeixinPayResponse(String resultString) {
        BuyVipBean buyVipBean = GsonUtil.fromJson(resultString, BuyVipBean.class);
        if (null == buyVipBean) {
            return;
        }
        payByWeixin(buyVipBean);
    }

    private void payByWeixin(BuyVipBean buyVipBean) {
        // The trade number is stored even if the details below turn out empty, so a later order
        // check can still match it.
        mTradeNo = buyVipBean.TradeNo;
        if (TextUtils.isEmpty(buyVipBean.Detail)) {
            Log.d("MEI_YAN", "payByWeixin buyVipBean.Detail==null");
            return;
        }

        // Detail is itself a JSON string, decoded a second time into the WeChat prepay fields.
        BuyVipBean.DetailBean detailBean = GsonUtil.fromJson(buyVipBean.Detail, BuyVipBean.DetailBean.class);
        if (null == detailBean) {
            Log.d("MEI_YAN", "payByWeixin detailBean==null");
            return;
        }

        // Copies the server's lowercase fields onto the SDK request; the sign comes from the
        // server with the other fields and is passed on unchanged.
        PayReq wxPayReq = new PayReq();
        wxPayReq.appId = detailBean.appid;
        wxPayReq.partnerId = detailBean.partnerid;
        wxPayReq.prepayId = detailBean.prepayid;
        // Fixed package value that WeChat Pay app requests use.
        wxPayReq.packageValue = "Sign=WXPay";
        wxPayReq.nonceStr = detailBean.noncestr;
        wxPayReq.timeStamp = detailBean.timestamp;
        wxPayReq.sign = detailBean.sign;

        // Hands control to the WeChat app; the outcome is checked later through onResume.
        api.sendReq(wxPayReq);
    }

    /**
     * Sends the same form as the WeChat request, but to the Alipay endpoint. Unlike the other two
     * requests, its callback reads and parses the body on the OkHttp thread and posts only the
     * dialog dismissal and error toast to the UI thread.
     */
    private void getZFBPayInfoFromNet() {
        VipBean vipBean = mVipList.get(mVipSelectIndex);

        OkHttpClient client = new OkHttpClient();
        String pkgName = AppUtils.getPackageName(this);

        RequestBody body = new FormBody.Builder()
                .add("pkgName", pkgName)
                .add("goodsId", vipBean.goodsId)
                .add("goodsName", vipBean.goodsName)
                .add("money", vipBean.priceNow)
                .add("token", DataUtil.mUserToken)
                .add("tradetype", "APP")
                .add("userId", DataUtil.mUserId)
                .build();

        final Request request = new Request.Builder()
                .url(NetUtil.ZFB_PAY_URL)
                .post(body)
                .build();

        Log.d("MEI_YAN", "支付宝支付入参："
                + "pkgName=" + pkgName
                + ",goodsId=" + vipBean.goodsId
                + ",goodsName=" + vipBean.goodsName
                + ",money=" + vipBean.priceNow
                + ",tradetype=" + "APP"
                + ",userId=" + DataUtil.mUserId);

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                Log.d("MEI_YAN", "onFailure: " + e.getMessage());
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                        ViewUtils.showToast("网络错误，请确认网络连接。");
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                if (null == response) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProcessDialog();
                    }
                });
                // The body is read here on the callback thread; payByZFB only stores mTradeNo and
                // starts another thread, so no view is touched on this path.
                if (response.code() == 200) {
                    String responseString = null;
                    try {
                        responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(responseString)) {
                        return;
                    }

                    Log.d("MEI_YAN", "支付宝支付，服务端返回内容：" + responseString);
                    parseZFBPayResponse(responseString);
                } else {
                    BuyVipActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String msg = response.message();
                            ViewUtils.showToast(msg);
                        }
                    });
                }
            }
        });
        // Shown after enqueue; the posted runnable above dismisses it.
        showProcessDialog();
    }

    /**
     * Maps the reply onto BuyVipBean; a null result ends the flow without any message.
     */
    private void parseZFBPayResponse(String resultString) {
        BuyVipBean buyVipBean = GsonUtil.fromJson(resultString, BuyVipBean.class);
        if (null == buyVipBean) {
            return;
        }
        payByZFB(buyVipBean);
    }

    /**
     * Here Detail is the signed Alipay order string, passed to payV2 as it is.
     */
    private void payByZFB(final BuyVipBean buyVipBean) {
        mTradeNo = buyVipBean.TradeNo;

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until Alipay's payment screen returns, which is why it runs on its
                // own thread; the true argument asks the SDK to show its loading view.
                Map<String, String> result = alipay.payV2(buyVipBean.Detail, true);
                Log.i("msp", result.toString());

                // The result map goes to mHandler so that handleMessage can act on it on the main
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fetches the user's orders and looks for the one whose TransactionNo equals mTradeNo,
     * ignoring case; for example, a stored "ABC12" matches "abc12". A match with a non-empty PayDT
     * counts as paid and opens the personal center, while a match without PayDT only clears
     * mTradeNo.
     */
    private void getAllOrderList() {
        NetworkHelper.getAllOrderList(mActivity, new HttpCallback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Both outcomes clear isPayying, so onResume will not start another check.
                isPayying = false;
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) {
                isPayying = false;
                String responseString = null;
                // A non-200 reply leaves responseString null, and it is still passed to the parse
                // step below.
                if (response.code() == 200) {
                    try {
                        responseString = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // An empty 200 body returns before anything is posted.
                    if (TextUtils.isEmpty(responseString)) {
                        return;
                    }

                    Log.d("MEI_YAN", "获取订单列表，服务端返回内容：" + responseString);
                }
                final String finalResponseString = responseString;
                BuyVipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OrderBean orderBean = GsonUtil.fromJson(finalResponseString, OrderBean.class);
                        if (orderBean == null) {
                            Log.d("MEI_YAN", "BuyVipActivity orderBean==null");
                            return;
                        }
                        // Code is the API status inside the body, separate from the HTTP code; any
                        // other value shows Msg.
                        if (orderBean.Code == 200) {
                            if (DataUtil.isEmptyList(orderBean.Detail)) {
                                Log.d("MEI_YAN", "BuyVipActivity orderBean.Detail是空列表");
                            } else {
                                for (OrderBean.ItemBean itemBean : orderBean.Detail) {
                                    if (itemBean == null) {
                                        continue;
                                    }

                                    // Orders with other numbers are skipped; clearing mTradeNo on
                                    // the first match stops a later check from handling the same
                                    // order again.
                                    if (!TextUtils.isEmpty(mTradeNo) && mTradeNo.equalsIgnoreCase(itemBean.TransactionNo)) {
                                        mTradeNo = null;

                                        // A set PayDT marks the order as paid; without it nothing
                                        // is shown and the user stays on this screen.
                                        if (!TextUtils.isEmpty(itemBean.PayDT)) {
                                            //状态为已支付，表示支付成功
                                            ViewUtils.showToast("支付成功");

                                            // Opens the personal center and closes this screen, so
                                            // Back does not return to the purchase page.
                                            Intent intent = new Intent(BuyVipActivity.this, PersonCenterActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        return;
                                    }
                                }
                            }
                        } else {
                            ViewUtils.showToast(orderBean.Msg);
                        }
                    }
                });
            }
        });
    }
}
