/*
 * Lists the device's photos in a four-column grid so the user can pick one for editing. On
 * creation, a GetPhotoAsk task loads the photos through DataUtil, shows the progress dialog until
 * it finishes, then binds a PhotoAdapter to the loaded list. A tapped grid cell, or a photo
 * returned from the system album opened by the title, is forwarded with the received action_type
 * to SetPhotoActivity or SetPhotoStyleActivity, and this page closes. onDestroy cancels the task
 * and drops its reference.
 */
package cn.com.evvitix.meiyan.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.PhotoAdapter;
import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.PhotoBean;
import cn.com.evvitix.meiyan.foundation.BaseActivity;
import cn.com.evvitix.meiyan.foundation.utils.AlbumHelper;
import cn.com.evvitix.meiyan.foundation.utils.DataUtil;
import cn.com.evvitix.meiyan.foundation.utils.DividerGridItemDecoration;
import cn.com.evvitix.meiyan.foundation.utils.StatusBarUtils;
import cn.com.evvitix.meiyan.foundation.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择照片
 */
public class SelectPhotoActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photo);
        StatusBarUtils.setStatusBarColor(this, R.color.white);
        StatusBarUtils.setLightStatusBar(this, true);
        initViews();
        // action_type defaults to 0 when the extra is absent; it is used only for routing and
        // forwarding in goToDealPhoto.
        mActionType = getIntent().getIntExtra("action_type", 0);
        mGetPhotoAsk = new GetPhotoAsk(this);
        // A fresh single-thread executor is created per page, so the photo scan runs off the main
        // thread; it is shut down at once and its thread ends when the scan is done.
        ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
        mGetPhotoAsk.executeOnExecutor(mExecutorService);
        mExecutorService.shutdown();
    }

    private int mActionType;
    private ImageView mImgClose;
    private TextView mTxtTitle;
    private RecyclerView mRcvPhotoList;

    private void initViews() {
        mImgClose = findViewById(R.id.img_close);
        mImgClose.setOnClickListener(this);
        mTxtTitle = findViewById(R.id.txt_title);
        mTxtTitle.setOnClickListener(this);
        mRcvPhotoList = findViewById(R.id.rcv_photo_list);
        // The grid shows four photos per row.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRcvPhotoList.setLayoutManager(manager);
        mRcvPhotoList.addItemDecoration(new DividerGridItemDecoration(this));
    }

    private void setPhotoListDatas() {
        // The adapter and the click handler both use mAllPhotoList, which GetPhotoAsk filled, so a
        // click position indexes the same list the grid shows.
        PhotoAdapter adapter = new PhotoAdapter(this, mAllPhotoList);
        adapter.listener = new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                PhotoBean itemBean = mAllPhotoList.get(pos);
                goToDealPhoto(itemBean);
            }
        };
        mRcvPhotoList.setAdapter(adapter);
    }

    private static final int SELECT_PHOTO_FROM_ALBUM = 4097;    // 从相册获取照片和图片

    private void goToDealPhoto(PhotoBean photoBean) {
        Intent goToDealPhoto;
        // action type 4 is handled by the style page, all others by the photo page
        if (mActionType != 4) {
            goToDealPhoto = new Intent(SelectPhotoActivity.this, SetPhotoActivity.class);
        } else {
            goToDealPhoto = new Intent(SelectPhotoActivity.this, SetPhotoStyleActivity.class);
        }
        // The received action type is passed on unchanged, so the next page sees the same value
        // this page was given.
        goToDealPhoto.putExtra("action_type", mActionType);
        goToDealPhoto.putExtra("item_bean", photoBean);
        startActivity(goToDealPhoto);
        // This page closes as soon as the next one starts, so going back skips the picker.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO_FROM_ALBUM && resultCode == RESULT_OK) {
            try {
                // A null bean from the album is passed on as is; on any exception the page stays
                // open and says so.
                goToDealPhoto(AlbumHelper.getPhotoFromAlbum(this, data));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                ViewUtils.showToast("读取照片失败，请重新选择。");
            }
        }
    }

    private List<PhotoBean> mAllPhotoList;
    private GetPhotoAsk mGetPhotoAsk;

    public static class GetPhotoAsk extends AsyncTask<Void, Void, Integer> {

        /**
         * The task holds the activity only through a weak reference, and every callback reaches it
         * through get().
         */
        private WeakReference<SelectPhotoActivity> weakReference = null;

        public GetPhotoAsk(SelectPhotoActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The progress dialog opens on the main thread before the background scan starts.
            weakReference.get().showProcessDialog();
        }

        @Override
        public Integer doInBackground(Void... voids) {
            // This runs on the executor thread and writes the loaded list straight into the
            // activity field that setPhotoListDatas reads later. The returned count is 0 for a
            // null or empty list.
            weakReference.get().mAllPhotoList = DataUtil.getAllPhotos(weakReference.get());
            if (weakReference.get().mAllPhotoList != null && weakReference.get().mAllPhotoList.size() != 0) {
                return weakReference.get().mAllPhotoList.size();
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // The dialog is closed before the isCancelled check; a cancelled task stops there
            // without binding the grid.
            weakReference.get().dismissProcessDialog();
            if (isCancelled()) {
                return;
            }
            weakReference.get().setPhotoListDatas();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            finish();
        } else if (v.getId() == R.id.txt_title) {
            // The title opens the system album as an alternative to the grid, and its result comes
            // back through onActivityResult.
            AlbumHelper.lauchAlbum(this, SELECT_PHOTO_FROM_ALBUM);
        }
    }

    @Override
    public void onDestroy() {
        if (mGetPhotoAsk != null) {
            // cancel(true) asks AsyncTask to interrupt the running scan. The field is then cleared
            // so the finished task is no longer referenced.
            mGetPhotoAsk.cancel(true);
            mGetPhotoAsk = null;
        }
        super.onDestroy();
    }
}
