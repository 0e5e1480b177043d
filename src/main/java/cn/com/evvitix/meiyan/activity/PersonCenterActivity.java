/*
 * Shows the signed-in user's profile page. Head image, nickname and ID are read from SPUtils when
 * the page opens. A getUserInfo request then saves the returned token and switches the VIP card
 * between the never-opened, expired, expiring-soon and active looks. A head image change goes
 * through a dialog that launches the album or the camera, asking for permission first if it is
 * missing and resuming the chosen action in onRequestPermissionsResult. Album, camera and nickname
 * results return through onActivityResult, which stores the new value in SPUtils and redraws the
 * header.
 */
package cn.com.evvitix.meiyan.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.callback.VipStatusCallback;
import app.dialog.HeadImgDialog;
import app.support.dialog.OnDialogButtonClickListener;
import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.PhotoBean;
import cn.com.evvitix.meiyan.bean.UserInfoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.AlbumHelper;
import cn.com.evvitix.meiyan.foundation.utils.CameraHelper;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.ExitAppUtil;
import cn.com.evvitix.meiyan.foundation.utils.PermissionUtils;
import cn.com.evvitix.meiyan.foundation.utils.SPUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;
import cn.com.evvitix.meiyan.widget.MineItemView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import common.widget.dialog.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人中心
 */
public class PersonCenterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page restored from saved state closes at once instead of rebuilding its views, so only
        // a fresh launch reaches the setup below.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_person_center);
        ViewUtils.fullScreen(this);
        // initViews has to run before the two data calls, because both of them write into the
        // views it looks up.
        initViews();
        setNickNameAndHeadImgViewDatas();
        getUserInfoFromNet();
    }

    private ImageView mImgClose;
    private View mRlyHead;
    private RoundedImageView mImgHead;
    private TextView mTxtNickName;
    private TextView mTxtUserId;
    private ImageView mImgModifyNickName;
    private TextView mTxtExit;
    /**
     * The VIP card views from here down are switched by changeVipViews: mTxtOpenVip shows for a
     * never-opened or expired VIP, while mTxtVip, mLlyOnlineVip and mTxtVipDeadline show for an
     * active one.
     */
    private View mRlyOpenVip;
    private TextView mTxtVip;
    private View mLlyOnlineVip;
    private TextView mTxtVipDeadline;
    private TextView mTxtOpenNow;
    private TextView mTxtOpenVip;

    private MineItemView mViewOrder;    // 个人账单
    private MineItemView mViewMessage;  // 消息通知
    private MineItemView mViewFK;       // 意见反馈
    private MineItemView mViewKF;       // 客服建议
    private MineItemView mViewYS;       // 隐私政策
    private MineItemView mViewAbout;    // 关于我们

    private void initViews() {
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mRlyHead = findViewById(R.id.rly_person_photo);
        mRlyHead.setOnClickListener(this);
        mImgHead = findViewById(R.id.img_user_head);
        mTxtNickName = findViewById(R.id.txt_nick_name);
        mTxtUserId = findViewById(R.id.txt_user_id);
        mImgModifyNickName = findViewById(R.id.img_modify_nick_name);
        mImgModifyNickName.setOnClickListener(this);
        mTxtExit = findViewById(R.id.txt_exit);
        mTxtExit.setOnClickListener(this);
        mRlyOpenVip = findViewById(R.id.rly_open_vip);
        mRlyOpenVip.setOnClickListener(this);
        mTxtVip = findViewById(R.id.txt_vip);
        mLlyOnlineVip = findViewById(R.id.lly_online_vip);
        mTxtVipDeadline = findViewById(R.id.txt_vip_deadline);
        mTxtOpenNow = findViewById(R.id.txt_open_now);
        mTxtOpenVip = findViewById(R.id.txt_open_vip);

        mViewOrder = findViewById(R.id.view_order);
        // Each of the six MineItemView rows gets its own index, 0 through 5, in the order the rows
        // are declared above.
        mViewOrder.setImgIconText(0);
        mViewOrder.setOnClickListener(this);
        mViewMessage = findViewById(R.id.view_message);
        mViewMessage.setImgIconText(1);
        mViewMessage.setOnClickListener(this);
        mViewFK = findViewById(R.id.view_fk);
        mViewFK.setImgIconText(2);
        mViewFK.setOnClickListener(this);
        mViewKF = findViewById(R.id.view_kf);
        mViewKF.setImgIconText(3);
        mViewKF.setOnClickListener(this);
        mViewYS = findViewById(R.id.view_ys);
        mViewYS.setImgIconText(4);
        mViewYS.setOnClickListener(this);
        mViewAbout = findViewById(R.id.view_about);
        mViewAbout.setImgIconText(5);
        mViewAbout.setOnClickListener(this);

        // The account cancellation entry keeps no field; its click is matched by ID in onClick.
        findViewById(R.id.zxzh).setOnClickListener(this);
    }

    /**
     * 昵称头像相关
     */
    private static final int SELECT_PHOTO_FROM_ALBUM = 4097;            // 从相册获取照片
    /**
     * These request codes are passed to startActivityForResult or the launch helpers, and
     * onActivityResult tells the three returns apart by them.
     */
    private static final int TAKE_PHOTO = 4098;                         // 拍照
    private static final int MODIFY_NICK_NAME = 4099;                   // 修改昵称

    /**
     * An empty stored head URL leaves the layout's default image in place. A missing nickname
     * shows the placeholder text. An empty user ID still shows the "ID：" prefix.
     */
    private void setNickNameAndHeadImgViewDatas() {
        String headimgurl = String.valueOf(SPUtils.getValue("headimgurl", ""));
        if (!TextUtils.isEmpty(headimgurl)) {
            Glide.with(this).load(headimgurl).into(mImgHead);
        }
        String nickName = String.valueOf(SPUtils.getValue("nickname", "再未设置昵称"));
        mTxtNickName.setText(nickName);
        String userID = String.valueOf(SPUtils.getValue("user_id", ""));
        mTxtUserId.setText("ID：" + userID);

    }

    /**
     * Each dialog action launches at once when its permission set is already granted. Otherwise it
     * records its flag value before asking, so the permission result can continue the same action
     * without the dialog.
     */
    private void updateHeadImg() {
        HeadImgDialog headImgDialog = new HeadImgDialog();
        headImgDialog.listener = new HeadImgDialog.OnHeadImgActionListener() {
            @Override
            public void goToAlbum() {
                if (PermissionUtils.hasRequiredPermissions(PersonCenterActivity.this, getRequiredPermissions())) {
                    AlbumHelper.lauchAlbum(PersonCenterActivity.this, SELECT_PHOTO_FROM_ALBUM);
                } else {
                    mPermissionFlag = 1;
                    PermissionUtils.requestRequiredPermissions(PersonCenterActivity.this, getRequiredPermissions());
                }
            }

            @Override
            public void takePhoto() {
                if (PermissionUtils.hasRequiredPermissions(PersonCenterActivity.this, getRequiredCammeraPermission())) {
                    CameraHelper.lauchCamera(PersonCenterActivity.this, TAKE_PHOTO);
                } else {
                    mPermissionFlag = 2;
                    PermissionUtils.requestRequiredPermissions(PersonCenterActivity.this, getRequiredCammeraPermission());
                }

            }
        };
        headImgDialog.show(getSupportFragmentManager(), "update_headimg_dialog");
    }

    @TargetApi(Build.VERSION_CODES.M)
    public String[] getRequiredCammeraPermission() {
        return new String[]{
                Manifest.permission.CAMERA,
        };
    }

    // 1: album permissions requested, 2: camera permission requested
    private int mPermissionFlag;

    @TargetApi(Build.VERSION_CODES.M)
    public String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The branch is chosen by mPermissionFlag, not by requestCode: a value of 1 continues to
        // the album, and any other value goes to the camera branch.
        if (mPermissionFlag == 1) {
            // Album access requires both storage grants. Any shorter or partly denied result
            // shows the settings hint.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                AlbumHelper.lauchAlbum(this, SELECT_PHOTO_FROM_ALBUM);
            } else {
                ViewUtils.showToast("你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能");
            }
        } else {
            // The camera needs only its one grant. An empty result, which Android gives when a
            // request is interrupted, shows the same settings hint.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CameraHelper.lauchCamera(this, TAKE_PHOTO);
            } else {
                ViewUtils.showToast("你拒绝了部分权限，或者申请失败，请去设置页开启相应权限才能使用相关功能");
            }
        }
        // The flag is cleared after every result, so the next request must set it again before
        // asking.
        mPermissionFlag = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The album branch does not check resultCode. A null bean or an empty path shows a failure
        // toast and keeps the current head image.
        if (requestCode == SELECT_PHOTO_FROM_ALBUM) {
            PhotoBean photoBean = AlbumHelper.getPhotoFromAlbum(this, data);
            if (photoBean == null) {
                ViewUtils.showToast("修改头像失败，未选择照片。");
                return;
            }
            String selectPath = photoBean.path;
            if (TextUtils.isEmpty(selectPath)) {
                ViewUtils.showToast("修改头像失败。");
                return;
            }
            // The local file path replaces the stored head URL, so later visits to this page load
            // this path in setNickNameAndHeadImgViewDatas.
            SPUtils.putValue("headimgurl", selectPath);
            Glide.with(this).load(selectPath).into(mImgHead);
        } else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
            // The camera result path is read from the saved "camera_path" value rather than from
            // the returned intent; a cancelled capture keeps the old head image.
            String cameraResultPath = (String) SPUtils.getValue("camera_path", "");
            if (!TextUtils.isEmpty(cameraResultPath)) {
                Glide.with(this).load(cameraResultPath).into(mImgHead);
                SPUtils.putValue("headimgurl", cameraResultPath);
            }
        } else if (requestCode == MODIFY_NICK_NAME && resultCode == RESULT_OK) {
            // The new nickname is read again from SPUtils, not from the returned intent, so it
            // only changes if the nickname page stored it there.
            String nickName = String.valueOf(SPUtils.getValue("nickname", "再未设置昵称"));
            mTxtNickName.setText(nickName);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.rly_person_photo) {
            updateHeadImg();
        } else if (v.getId() == R.id.img_modify_nick_name) {
            Intent gotoModifyNickNamePager = new Intent(this, ModifyNickNameActivity.class);
            startActivityForResult(gotoModifyNickNamePager, MODIFY_NICK_NAME);
        } else if (v.getId() == R.id.txt_exit) {
            // For logout, the exit broadcast goes out first, then SPUtils.clearSP runs, and then
            // the login page is started.
            ExitAppUtil.sendExitAppBroadcast(this);
            SPUtils.clearSP();
            startActivity(new Intent(mActivity, LoginActivity.class));
        } else if (v.getId() == R.id.rly_open_vip) {
            startActivity(new Intent(this, BuyVipActivity.class));
        } else if (v.getId() == R.id.view_order) {
            startActivity(new Intent(this, MyOrderListActivity.class));
        } else if (v.getId() == R.id.view_message) {
            startActivity(new Intent(this, MessageListActivity.class));
        } else if (v.getId() == R.id.view_fk) {
            startActivity(new Intent(this, SuggestActivity.class));
        } else if (v.getId() == R.id.view_kf) {
            startActivity(new Intent(this, KFActivity.class));
        } else if (v.getId() == R.id.view_ys) {
            // The boolean picks which text page ViewUtils.showTextActivity shows: false for the
            // privacy row and true for the about row.
            ViewUtils.showTextActivity(this, false);
        } else if (v.getId() == R.id.view_about) {
            ViewUtils.showTextActivity(this, true);
        } else if (v.getId() == R.id.zxzh) {
            // Cancellation asks for confirmation first. The left button only closes the dialog,
            // while the right button runs the same broadcast, clear and login steps as logout and
            // then closes the dialog.
            DialogUtils.showDialog(mActivity, "", "你确定要注销账号？账号注销后应用将销毁此账号的所有信息，请谨慎操作！", "取消", "确定", false, new OnDialogButtonClickListener() {
                @Override
                public void onLeftClick() {
                    DialogUtils.dismissDialog();
                }

                @Override
                public void onRightClick() {
                    ExitAppUtil.sendExitAppBroadcast(PersonCenterActivity.this);
                    SPUtils.clearSP();
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivity(intent);
                    DialogUtils.dismissDialog();
                }
            });
        }
    }

    /**
     * 会员中心相关
     */
    private void changeVipViews(int vipType, String vipDeadline) {
        // getUserInfoFromNet passes 1 for an empty expiry, 2 when the expiry is past, 3 for 0 to 2
        // days left and 4 otherwise. Only types 3 and above read vipDeadline, which is null for
        // types 1 and 2.
        if (vipType == 1) {
            // 未开通过
            mTxtVip.setVisibility(View.INVISIBLE);
            mLlyOnlineVip.setVisibility(View.INVISIBLE);
            mTxtOpenVip.setVisibility(View.VISIBLE);
            mTxtOpenVip.setText("立即开通");
            mTxtOpenVip.setBackgroundResource(R.mipmap.bg_open_vip);
            mRlyOpenVip.setBackgroundResource(R.mipmap.bg_unopen_vip);
        } else if (vipType == 2) {
            // The expired look uses the same layout as type 1, but with the renew text and the
            // expired backgrounds.
            mTxtVip.setVisibility(View.INVISIBLE);
            mLlyOnlineVip.setVisibility(View.INVISIBLE);
            mTxtOpenVip.setVisibility(View.VISIBLE);
            mTxtOpenVip.setText("立即续费");
            mTxtOpenVip.setBackgroundResource(R.mipmap.bg_continue_vip);
            mRlyOpenVip.setBackgroundResource(R.mipmap.bg_out_of_deadline_vip);
        } else {
            mTxtOpenVip.setVisibility(View.GONE);
            mTxtVip.setVisibility(View.VISIBLE);
            mLlyOnlineVip.setVisibility(View.VISIBLE);
            mTxtVipDeadline.setVisibility(View.VISIBLE);
            mTxtVipDeadline.setText(vipDeadline);
            // With fewer than three days left, the deadline uses 12dp text in lessthan_3_color; a
            // longer term uses 10dp text in morethan_3_color.
            if (vipType == 3) {
                mTxtVipDeadline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mTxtVipDeadline.setTextColor(getResources().getColor(R.color.lessthan_3_color));
            } else {
                mTxtVipDeadline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                mTxtVipDeadline.setTextColor(getResources().getColor(R.color.morethan_3_color));
            }
        }
    }

    private void getUserInfoFromNet() {
        // In the shown callbacks, only onOther reads the response. onVip and onNoVip only toggle
        // the open button and the deadline text.
        getUserInfo(new VipStatusCallback() {
            @Override
            public void onOther(UserInfoBean userInfoBean) {
                // The token from the response is saved before any VIP handling, whatever the
                // expiry value is.
                SPUtils.putValue("user_token", userInfoBean.Detail.Token);
                String VIPExpired = userInfoBean.Detail.VIPExpired;
                Log.d("MEI_YAN", "userInfoBean.Detail.VIPExpired=" + VIPExpired);
                // An empty expiry string is treated as never opened and gives type 1.
                if (!TextUtils.isEmpty(VIPExpired)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    // Both times are formatted with the same pattern before
                    // DataUtil.get2TimesDistance compares them. This means the server expiry must
                    // also match yyyy/MM/dd HH:mm:ss to parse.
                    String startTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(VIPExpired);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    String endTime = simpleDateFormat.format(date);
                    Log.d("MEI_YAN", "startTime=" + startTime + ",endTime=" + endTime);
                    int days = DataUtil.get2TimesDistance(startTime, endTime);
                    Log.d("MEI_YAN", "days=" + days);
                    // Worked example: days = 2 gives type 3 with the text 仅剩2天到期, days = -1 gives
                    // type 2, and days = 3 or more gives type 4 with the expiry reformatted as
                    // yyyy-MM-dd after the prefix 有效期至.
                    if (days < 3 && days >= 0) {
                        changeVipViews(3, "仅剩" + days + "天到期");
                    } else if (days < 0) {
                        changeVipViews(2, null);
                    } else {
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        changeVipViews(4, new StringBuilder("有效期至 ").append(simpleDateFormat.format(date)).toString());
                    }
                } else {
                    changeVipViews(1, null);
                }
            }

            @Override
            public void onVip() {
                // This only hides the open button; the other VIP views keep whatever state they
                // had before.
                mTxtOpenVip.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onNoVip() {
                mTxtVipDeadline.setVisibility(View.INVISIBLE);
                mTxtOpenVip.setVisibility(View.VISIBLE);
                mTxtOpenVip.setText("立即开通");
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the page is reopened on an existing instance, only the user info is fetched again
        // and the VIP card redrawn. The header values from SPUtils are not reloaded here.
        getUserInfoFromNet();
    }
}
