/*
 * Shows photo styles as rows with a preview image, a name, a membership tag and a highlight for
 * the selected style. onBindViewHolder reads styleIconId, isVipRight and isSelected from each
 * PhotoStyleBean. The adapter keeps no selection state of its own, so highlights change only when
 * the beans change and the rows are bound again. Each row gets a StyleItemClickListener holding
 * the bean and the view holder, which checks membership before passing the click on to the
 * adapter's public listener.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.com.evvitix.meiyan.R;
import cn.com.evvitix.meiyan.bean.PhotoStyleBean;

import java.util.List;

/**
 * 样式风格列表Adapter
 *
 * Lists photo styles with a preview, name, selection highlight and membership tag.
 */
public class StyleAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<PhotoStyleBean> styles;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public StyleAdapter(Context context, List<PhotoStyleBean> styles) {
        this.context = context;
        this.styles = styles;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return styles == null ? 0 : styles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lly_style_item, parent, false);
        StyleViewHolder viewHolder = new StyleViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StyleViewHolder viewHolder = (StyleViewHolder) holder;
        PhotoStyleBean styleBean = styles.get(position);
        // A null bean returns early, leaving the recycled row as it was.
        if (styleBean == null) {
            return;
        }
        viewHolder.styleSimple.setBackgroundResource(styleBean.styleIconId);
        // Position 0 never shows the tag, which matches the click rule that lets the first style
        // through without membership. At other positions the tag shows only when isVipRight is
        // false, so a bean at position 2 with isVipRight false shows it.
        if (position != 0) {
            viewHolder.vipTag.setVisibility(styleBean.isVipRight ? View.INVISIBLE : View.VISIBLE);
        } else {
            viewHolder.vipTag.setVisibility(View.INVISIBLE);
        }
        if (styleBean.isSelected) {
            viewHolder.root.setBackgroundResource(R.mipmap.bg_photo_style_selected);
        } else {
            // The background is cleared because rows are recycled: without this, a row that once
            // showed the selected style would keep the highlight.
            viewHolder.root.setBackground(null);
        }
        viewHolder.styleName.setText(styleBean.styleName);
        // Passes the holder rather than the position, so the click can ask the holder for its
        // current position.
        viewHolder.itemView.setOnClickListener(new StyleItemClickListener(this, styleBean, viewHolder));
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView styleSimple;
        public TextView vipTag;
        public TextView styleName;

        public StyleViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.lly_item_view);
            styleSimple = view.findViewById(R.id.img_style_simple);
            vipTag = view.findViewById(R.id.txt_vip);
            styleName = view.findViewById(R.id.txt_style_name);
        }
    }
}
