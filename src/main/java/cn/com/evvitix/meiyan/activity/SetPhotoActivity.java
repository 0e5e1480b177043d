/*
 * Sends one chosen photo to a server-side editing action and lets the user save the returned
 * image. onCreate reads the action type and PhotoBean from the intent. Tapping the edit area
 * decodes and rotates the file, encodes it as Base64 and posts it through NetworkHelper. The HTTP
 * callback reads the body, and parseResponse decodes the returned image on the UI thread and shows
 * it. The isSettedPhoto flag ties these steps to the buttons: saving works only while it is true,
 * and back or re-select ask for confirmation only then.
 */
package cn.com.evvitix.meiyan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.HttpCallback;
import app.callback.SaveCallback;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.DealPhotoBean;
import cn.com.evvitix.meiyan.bean.PhotoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import app.support.dialog.OnDialogButtonClickListener;
import common.widget.dialog.DialogUtils;

import com.bumptech.glide.Glide;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.HashMap;

// 二次修图页面，可在此进行各项处理
public class SetPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "item_bean" intent extra in onCreate. Its path is used both for the preview
     * and for the upload, and a null bean closes the screen before any view data is set.
     */
    private PhotoBean mPhotoBean;
    private TextView mTxtTopSave;
    /**
     * From the "action_type" extra, defaulting to 0. Only 1, 2 and 3 map to a server action and a
     * title; for any other value the action stays null and the title keeps whatever the layout
     * sets.
     */
    private int mActionType;
    private ImageView mImgPhoto;
    /**
     * Holds the last server result that was decoded, and is the bitmap saveBmp writes to the
     * gallery.
     */
    private Bitmap mSettedBmp;
    private View mViewReSelect, mViewSetPhoto;
    private ImageView mImgTopLeft;
    /**
     * Set only after the server reports success with an image that decodes, and cleared on every
     * new response and after a save. It decides whether saving is allowed and whether leaving asks
     * for confirmation first.
     */
    private boolean isSettedPhoto = false;

    // 将图片上传到服务端，按当前处理类型（上色、变形还原、动漫化）进行处理
    private void dealPhotoByNetwork(String imgBase64) {
        // The action name is chosen from mActionType; for example, 2 gives "stretch". It stays
        // null for any other value and is passed on unchanged.
        String action = null;
        if (mActionType == 1) {
            action = "color";
        } else if (mActionType == 2) {
            action = "stretch";
        } else if (mActionType == 3) {
            action = "anime";
        }
        // The request carries the stored user token and the whole Base64 image. The full image
        // string is also written to the debug log.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", DataUtil.mUserToken);
        params.put("img", imgBase64);
        Log.d("MEI_YAN", "图片处理接口请求,params：act=" + action + ",img=" + imgBase64);
        NetworkHelper.dealPhotoByNetwork(mActivity, action, params, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure clears the flag, so an earlier result can no longer be saved
                // and leaving asks for no confirmation.
                isSettedPhoto = false;
                Log.d("MEI_YAN", "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The flag is cleared before the body is read, so only a response that
                // parseResponse accepts sets it again. A non-200 reply or an unreadable body
                // leaves nothing to save.
                isSettedPhoto = false;
                if (response.code() == 200) {
                    String res = null;
                    try {
                        // If reading the body throws, res stays null and the empty check below
                        // shows the network toast.
                        res = response.body().string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(res)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ViewUtils.showToast("图片处理失败，网络异常，请稍候再试。");
                            }
                        });
                        return;
                    }
                    Log.d("MEI_YAN", "图片处理，服务端返回内容：" + res);
                    // parseResponse is called on this callback's thread and posts its own UI work.
                    parseResponse(res);
                } else {
                    // Toasts are posted to the UI thread because this callback is not run
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.showToast("图片处理失败。");
                        }
                    });
                    Log.d("MEI_YAN", "图片处理失败，" + response.message());
                }
            }
        });
    }

    private void parseResponse(String res) {
        // A null result from GsonUtil only logs and returns, so no toast is shown for a body that
        // cannot be parsed.
        final DealPhotoBean dealPhotoBean = GsonUtil.fromJson(res, DealPhotoBean.class);
        if (dealPhotoBean == null) {
            Log.d("MEI_YAN", "SetPhotoActivity dealPhotoBean==null");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 0 means success. The flag is set only if the image decodes; otherwise the
                // view keeps its previous image and saving stays blocked.
                if (dealPhotoBean.code == 0) {
                    // The previous result is overwritten even when decoding yields null, so
                    // mSettedBmp can become null while the view still shows the earlier image.
                    mSettedBmp = DataUtil.base64ToBitmap(dealPhotoBean.newimg);
                    if (mSettedBmp != null) {
                        mImgPhoto.setImageBitmap(mSettedBmp);
                        isSettedPhoto = true;
                    }
                    // The success toast is shown for code 0 whether or not the image decoded.
                    ViewUtils.showToast("图片处理成功。");
                } else {
                    ViewUtils.showToast("图片处理失败。");
                }
            }
        });
    }

    private void saveBmp() {
        // Only reached while isSettedPhoto is true, which is set only together with a non-null
        // mSettedBmp.
        DataUtil.saveBitmap2Gallery(mActivity, mSettedBmp, new SaveCallback() {
            @Override
            public void saveSuccessCallback() {
                // Clearing the flag after a save lets back and re-select leave without the unsaved
                // dialog.
                isSettedPhoto = false;
                // The left button "确定" only closes the dialog and stays on the result. The right
                // button "再修一张" opens SelectPhotoActivity with the same action type and closes
                // this screen.
                DialogUtils.showDialog(mActivity, "", "照片保存成功", "确定", "再修一张", true, new OnDialogButtonClickListener() {
                    @Override
                    public void onLeftClick() {
                        DialogUtils.dismissDialog();
                    }

                    @Override
                    public void onRightClick() {
                        DialogUtils.dismissDialog();
                        Intent intent = new Intent(mActivity, SelectPhotoActivity.class);
                        intent.putExtra("action_type", mActionType);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Each edit is built from the original file, not from mSettedBmp, so repeated edits start from
     * the chosen photo instead of stacking results.
     */
    private void setPhoto() {
        // The EXIF orientation of the same file decides the rotation, which is that value.
        Bitmap bm = BitmapFactory.decodeFile(mPhotoBean.path);
        int degree = DataUtil.getExifOrientation(mPhotoBean.path);

        if (degree != 0) {
            bm = DataUtil.rotateBitmap(bm, degree);
        }
        // A decode failure ends the edit with only a log entry and no toast.
        if (bm == null) {
            Log.d("MEI_YAN", "bm == null");
            return;
        }
        String imgBase64 = DataUtil.bitmapToBase64(bm);
        if (TextUtils.isEmpty(imgBase64)) {
            Log.d("MEI_YAN", "bitmap转base64字符串失败。");
            return;
        }
        dealPhotoByNetwork(imgBase64);
    }

    /**
     * Must run before setViewDatas and before any click, since both use these view fields.
     */
    private void initViews() {
        mImgTopLeft = findViewById(R.id.img_top_left);
        mImgTopLeft.setOnClickListener(this);
        mTxtTopSave = findViewById(R.id.txt_top_right);
        mTxtTopSave.setOnClickListener(this);
        mViewReSelect = findViewById(R.id.lly_re_select);
        mViewReSelect.setOnClickListener(this);
        mViewSetPhoto = findViewById(R.id.lly_set_photo);
        mViewSetPhoto.setOnClickListener(this);
        mImgPhoto = findViewById(R.id.img_photo);
    }

    private void setViewDatas() {
        // Shows the original file at once; the processed result replaces it only in parseResponse.
        Glide.with(this).asBitmap().load(mPhotoBean.path).into(mImgPhoto);
        TextView txt = findViewById(R.id.txt_top_title);
        if (mActionType == 1) {
            txt.setText("黑白照片上色");
        } else if (mActionType == 2) {
            txt.setText("变形照片还原");
        } else if (mActionType == 3) {
            txt.setText("人像动漫化");
        }
    }

    @Override
    public void onClick(View v) {
        // Back and re-select both go through showUnsavedDialog while an unsaved result exists.
        if (v.getId() == R.id.img_top_left) {
            if (isSettedPhoto) {
                showUnsavedDialog();
            } else {
                finish();
            }
        } else if (v.getId() == R.id.txt_top_right) {
            // Saving is refused until a decoded result exists, and again once that result has been
            // saved.
            if (!isSettedPhoto) {
                ViewUtils.showToast("请先处理图片，再保存。");
                return;
            }
            saveBmp();
        } else if (v.getId() == R.id.lly_re_select) {
            if (isSettedPhoto) {
                showUnsavedDialog();
            } else {
                // 重新选择
                Intent intent = new Intent(this, SelectPhotoActivity.class);
                intent.putExtra("action_type", mActionType);
                startActivity(intent);
                finish();
            }
        } else if (v.getId() == R.id.lly_set_photo) {
            // 修图
            setPhoto();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_photo_color_activity);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        initViews();
        // Read after initViews but before the null check, so the views already exist even when the
        // screen closes at once.
        mActionType = getIntent().getIntExtra("action_type", 0);
        mPhotoBean = (PhotoBean)getIntent().getSerializableExtra("item_bean");
        if (mPhotoBean == null) {
            finish();
            return;
        }
        // Only reached with a non-null bean, since setViewDatas dereferences its path.
        setViewDatas();
    }

    /**
     * The flag is left set on cancel, so the result stays saveable. When this is reached from
     * re-select, confirming only finishes the screen and does not open the picker.
     */
    private void showUnsavedDialog() {
        // The right button "确定" leaves without saving. The left button only closes the dialog.
        DialogUtils.showDialog(mActivity, "", "你还没有保存，确认退出吗？", "取消", "确定", false, new OnDialogButtonClickListener() {
            @Override
            public void onLeftClick() {
                DialogUtils.dismissDialog();
            }

            @Override
            public void onRightClick() {
                DialogUtils.dismissDialog();
                finish();
            }
        });
    }
}
