/*
 * Applies one of a fixed list of server-side art styles to a chosen photo and lets the user save
 * the shown result. onCreate decodes and rotates the file into mInitBitmap, builds ten style
 * entries, attaches them to a horizontal list through StyleAdapter, and then asks for the user's
 * VIP status, which can mark every style as allowed. Tapping entry 0 restores the original bitmap
 * locally. Any other entry uploads mInitBitmap with that entry's style key, and parseResponse
 * shows the returned image and moves the selection mark. mCurrentBitmap holds what the save button
 * writes to the gallery.
 */
package cn.com.evvitix.meiyan.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.HttpCallback;
import app.callback.VipStatusCallback;
import app.ui.adapter.StyleAdapter;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.DealPhotoBean;
import cn.com.evvitix.meiyan.bean.PhotoBean;
import cn.com.evvitix.meiyan.bean.PhotoStyleBean;
import cn.com.evvitix.meiyan.bean.UserInfoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.GsonUtil;
import cn.com.evvitix.meiyan.foundation.utils.NetworkHelper;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import com.bumptech.glide.Glide;

import okhttp3.Call;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 改变照片风格
public class SetPhotoStyleActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mImgTopLeft;
    private TextView mTxtSave;
    private PhotoBean mPhotoBean;
    private ImageView mImgPhoto;
    private List<PhotoStyleBean> mStyleList;
    private RecyclerView mRcvStyleList;
    private StyleAdapter mAdapter;
    /**
     * mInitBitmap is the decoded, rotated original and is the source for every style request, so
     * styles never stack. mCurrentBitmap is what the view shows after a style and what saving
     * writes.
     */
    private Bitmap mInitBitmap, mCurrentBitmap;
    /**
     * Position of the last tapped entry, used when the server answers to mark that entry as
     * selected.
     */
    private int mCurrentClickIndex;

    private void dealPhotoByStyle(String style) {
        // The original bitmap is encoded again on each tap; the string is not cached.
        String imgBase64 = DataUtil.bitmapToBase64(mInitBitmap);
        if (TextUtils.isEmpty(imgBase64)) {
            Log.d("MEI_YAN", "bitmap转base64字符串失败。");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("token", DataUtil.mUserToken);
        params.put("img", imgBase64);
        // The style key comes from the tapped PhotoStyleBean; for example, position 2 sends
        // "pencil".
        params.put("style", style);
        Log.d("MEI_YAN", "图片处理接口请求,params：act=" + "style" + ",img=" + imgBase64);
        // Uses the same endpoint helper as the edit screen, with the action fixed to "style".
        NetworkHelper.dealPhotoByNetwork(mActivity, "style", params, new HttpCallback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only logs: no toast appears, and the selection mark stays on the
                // previous entry.
                Log.d("MEI_YAN", "网络错误：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    String res = null;
                    try {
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
                    parseResponse(res);
                } else {
                    // A non-200 reply only logs its message; no toast is shown here.
                    Log.d("MEI_YAN", response.message());
                }
            }
        });
    }

    private void getUserInfoFromNet() {
        // Only the VIP branch changes anything here; the other two callbacks do nothing.
        getUserInfo(new VipStatusCallback() {
            @Override
            public void onVip() {
                // Marks every style as allowed and redraws the list. mAdapter must already exist,
                // which onCreate ensures by calling setViewDatas first.
                for (int i = 0; i < mStyleList.size(); i++) {
                    PhotoStyleBean psb = mStyleList.get(i);
                    psb.isVipRight = true;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNoVip() {
            }

            @Override
            public void onOther(UserInfoBean userInfoBean) {

            }
        });
    }

    private void initStyleList() {
        // Order matters because the list position is what onItemClick receives. Position 0, the
        // "原画" entry with an empty style, is handled locally and is never sent to the server.
        mStyleList = new ArrayList<>();
        PhotoStyleBean psb;

        psb = new PhotoStyleBean();
        psb.styleId = 1;
        psb.styleName = "原画";
        // Only the first entry starts selected, matching mCurrentBitmap starting as the original.
        psb.isSelected = true;
        psb.style = "";
        psb.styleIconId = R.mipmap.icon_set_photo_style_init;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 2;
        psb.styleName = "卡通画";
        psb.style = "cartoon";
        psb.styleIconId = R.mipmap.icon_set_photo_style_katong;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 3;
        psb.styleName = "铅笔";
        psb.style = "pencil";
        psb.styleIconId = R.mipmap.icon_set_photo_style_qb;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 4;
        psb.styleName = "彩铅画";
        psb.style = "color_pencil";
        psb.styleIconId = R.mipmap.icon_set_photo_style_cqb;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 5;
        psb.styleName = "彩色糖块油画";
        psb.style = "warm";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 6;
        psb.styleName = "神奈川冲浪里油画";
        psb.style = "wave";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh1;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 7;
        psb.styleName = "薰衣草油画";
        psb.style = "lavender";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh2;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 8;
        psb.styleName = "奇异油画";
        psb.style = "mononoke";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh3;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 9;
        psb.styleName = "呐喊油画";
        psb.style = "scream";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh4;
        mStyleList.add(psb);

        psb = new PhotoStyleBean();
        psb.styleId = 10;
        psb.styleName = "哥特油画";
        psb.style = "gothic";
        psb.styleIconId = R.mipmap.icon_set_photo_style_yh5;
        mStyleList.add(psb);
    }

    /**
     * Needs mPhotoBean already set, since the preview loads from its path.
     */
    private void initViews() {
        mImgTopLeft = findViewById(R.id.img_top_left);
        mImgTopLeft.setOnClickListener(this);
        mTxtSave = findViewById(R.id.txt_top_right);
        mTxtSave.setOnClickListener(this);
        mImgPhoto = findViewById(R.id.img_photo);
        Glide.with(this).asBitmap().load(mPhotoBean.path).into(mImgPhoto);
        // 滑动图标
        mRcvStyleList = findViewById(R.id.rcv_photo_style_list);
        // Horizontal and not reversed, so the styles scroll left to right in list order.
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRcvStyleList.setLayoutManager(llm);
    }

    private void parseResponse(String res) {
        final DealPhotoBean dealPhotoBean = GsonUtil.fromJson(res, DealPhotoBean.class);
        if (dealPhotoBean == null) {
            Log.d("MEI_YAN", "SetPhotoStyleActivity dealPhotoBean==null");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dealPhotoBean.code == 0) {
                    // A decode that yields null leaves the view on its previous image but still
                    // sets mCurrentBitmap to null.
                    mCurrentBitmap = DataUtil.base64ToBitmap(dealPhotoBean.newimg);
                    if (mCurrentBitmap != null) {
                        mImgPhoto.setImageBitmap(mCurrentBitmap);
                    }
                    ViewUtils.showToast("图片处理成功。");
                    // Marks the tapped entry as selected, then resets the stored index to 0.
                    refreshStyleList(mCurrentClickIndex);
                    mCurrentClickIndex = 0;
                } else {
                    ViewUtils.showToast("图片处理失败。");
                }
            }
        });
    }

    /**
     * Exactly the entry at currentIndex ends up selected; for example, 3 marks "彩铅画". An index
     * outside the list clears every mark.
     */
    private void refreshStyleList(int currentIndex) {
        for (int i = 0; i < mStyleList.size(); i++) {
            PhotoStyleBean psb = mStyleList.get(i);
            if (psb != null) {
                psb.isSelected = (i == currentIndex);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setViewDatas() {
        mAdapter = new StyleAdapter(this, mStyleList);
        mAdapter.listener = new StyleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Stored before the request so parseResponse knows which entry to mark when the
                // reply arrives.
                mCurrentClickIndex = position;
                PhotoStyleBean psb = mStyleList.get(position);
                if (position == 0) {
                    // 原画
                    mCurrentBitmap = mInitBitmap;
                    mImgPhoto.setImageBitmap(mCurrentBitmap);
                    refreshStyleList(0);
                } else {
                    dealPhotoByStyle(psb.style);
                }
            }
        };
        mRcvStyleList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_top_left) {
            finish();
        } else if (v.getId() == R.id.txt_top_right) {
            // Saves whatever mCurrentBitmap holds, which is the original if no style has been
            // applied, and passes no callback.
            DataUtil.saveBitmap2Gallery(mActivity, mCurrentBitmap, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_photo_style);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        mPhotoBean = (PhotoBean)getIntent().getSerializableExtra("item_bean");
        if (mPhotoBean == null) {
            finish();
            return;
        }
        // Decoded from the file at full size; this copy is the one sent for every style.
        mInitBitmap = BitmapFactory.decodeFile(mPhotoBean.path);
        int degree = DataUtil.getExifOrientation(mPhotoBean.path);

        if (degree != 0) {
            // Same rule as the edit screen: the rotation is the EXIF orientation.
            mInitBitmap = DataUtil.rotateBitmap(mInitBitmap, degree);
        }
        // A photo that cannot be decoded closes the screen before any list or view is set up.
        if (mInitBitmap == null) {
            finish();
            return;
        }
        // Starts with the untouched photo, so saving before choosing a style saves the original.
        mCurrentBitmap = mInitBitmap;
        // Order matters: the list must exist before setViewDatas builds the adapter, initViews
        // must set mRcvStyleList before the adapter is attached, and the VIP update needs
        // mAdapter.
        initStyleList();
        initViews();
        setViewDatas();
        getUserInfoFromNet();
    }
}
