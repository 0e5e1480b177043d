/*
 * Shows photos in a RecyclerView and loads each item's path into an ImageView as a bitmap through
 * Glide. onCreateViewHolder inflates the row and keeps its image view. onBindViewHolder loads the
 * image and attaches a PhotoItemClickListener, with the bound position, to the image view rather
 * than to the whole row. Clicks reach the adapter's public listener field, which is read at click
 * time.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.PhotoBean;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PhotoBean> photos;
    public PhotoAdapter.OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PhotoAdapter(Context context, List<PhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lly_photo_item, parent, false);
        PhotoAdapter.PhotoViewHolder viewHolder = new PhotoAdapter.PhotoViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoAdapter.PhotoViewHolder viewHolder = (PhotoAdapter.PhotoViewHolder) holder;
        PhotoBean info = photos.get(position);
        // A null item or an empty path returns before loading or attaching a handler, so a
        // recycled image view keeps its previous picture and click handler.
        if (info == null || TextUtils.isEmpty(info.path)) {
            return;
        }
        // Glide is tied to the adapter's context, so the load follows that context's lifecycle.
        Glide.with(context).asBitmap().load(info.path).into(viewHolder.image);
        viewHolder.image.setOnClickListener(new PhotoItemClickListener(this, position));
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public PhotoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.img_photo_item);
        }
    }
}
