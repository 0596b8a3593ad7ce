/*
 * Shows a list of LocalMedia as RecyclerView grid cells. getItemCount and getItemViewType decide
 * whether one extra add cell follows the pictures, and onBindViewHolder fills each ViewHolder for
 * its type. The list is shared with callers through getData and setList, so outside changes need a
 * notify before they show. The item and delete listeners can be set at any time, because each
 * click reads them when it happens.
 */
package com.evdarex.sliao.ui.view.picselector;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked pictures of a screen as a grid, with an add cell after them while fewer than the
 * maximum are picked. A picture shows its compressed file if there is one, else its real path,
 * else its path. Its delete button goes to the delete listener, or removes the picture when
 * there is none.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * The default cap is nine pictures; at the cap the add cell disappears.
     */
    private int selectMax = 9;
    private OnItemClickListener itemClickListener;
    private OnDeleteItemClickListener deleteItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener addPicClickListener) {
        this.context = context;
        this.addPicClickListener = addPicClickListener;
    }

    /** The adapter's own list: changes to it show after a notify. */
    public List<LocalMedia> getData() {
        return list;
    }

    public void setList(List<LocalMedia> list) {
        // A null list becomes an empty one, so later size and get calls need no null check.
        this.list = list == null ? new ArrayList<>() : list;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener deleteItemClickListener) {
        this.deleteItemClickListener = deleteItemClickListener;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, four pictures give five cells, the last one being the add cell; nine
        // pictures give nine cells and no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is the position just past the last picture; when the list is full no
        // position equals list.size(), so every cell is a picture.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            // A recycled holder may have shown a picture before, so its image load is cancelled
            // before the add icon is set.
            ImageUtil.getInstance().cancelLoadImage(context, holder.image);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(R.drawable.app_ic_add);
            holder.delete.setVisibility(View.GONE);
            // Each bind sets the click listener again because picture cells put their own listener
            // on the same recycled itemView.
            holder.itemView.setOnClickListener(v -> addPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // Example: if a picture is marked compressed but has an empty compress path, the real path
        // is used, and if that is also empty, the plain path is used.
        String path = media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath()) ? media.getCompressPath()
                : !TextUtils.isEmpty(media.getRealPath()) ? media.getRealPath() : media.getPath();
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageUtil.getInstance().loadImageLocal(context, path, holder.image, null);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(v -> {
            // The position is read at click time rather than at bind time because removals shift
            // cells after binding; it can be NO_POSITION, which only the built-in removal branch
            // checks.
            int index = holder.getAdapterPosition();
            if (deleteItemClickListener != null) {
                deleteItemClickListener.onDeleteItemClick(holder, v, index);
            } else if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                notifyItemRemoved(index);
                // Rebinds the cells from the removed index to the end so their click handlers and
                // contents match their new positions.
                notifyItemRangeChanged(index, getItemCount() - index);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    /**
     * Holds the picture and its delete button for one grid cell.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            delete = itemView.findViewById(R.id.iv_del);
        }
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(RecyclerView.ViewHolder holder, View v, int position);
    }
}
