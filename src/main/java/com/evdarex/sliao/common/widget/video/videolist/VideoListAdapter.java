/*
 * Adapter that keeps its own copy of the models and binds each into a full-screen page. setData
 * replaces the whole list and redraws everything, while addData appends and announces only the new
 * range. Each bind sets the texts and re-attaches the four click handlers, since recycled holders
 * keep the ones from their previous model. Handlers read the holder's current adapter position at
 * tap time and pass it with the model captured at bind.
 */
package com.evdarex.sliao.common.widget.video.videolist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages of the home video list: the user's portrait under the spot where their video
 * plays, their name, whether they are online or when they last were, and add-friend (not for
 * friends), gift and chat buttons. Taps go to the interactive listener with the page's position.
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Filled only by copying from setData and addData, so callers' lists are never held.
     */
    private final List<BaseVideoSourceModel> list = new ArrayList<>();
    private VideoInteractiveListener interactiveListener;

    public VideoListAdapter(Context context) {
        this.context = context;
    }

    public void setInteractiveListener(VideoInteractiveListener interactiveListener) {
        this.interactiveListener = interactiveListener;
    }

    public void setData(List<BaseVideoSourceModel> data) {
        // Clearing before addAll means an empty data list empties the pages; a null one throws
        // NullPointerException from addAll after the clear.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<BaseVideoSourceModel> data) {
        // start is the old size, so the new rows are announced at their own indices: with 10
        // models and 5 added, rows 10 to 14 are inserted.
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    public BaseVideoSourceModel getItem(int position) {
        // Returns null for any out-of-range index, including -1, instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.app_item_video_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BaseVideoSourceModel model = list.get(position);
        // Each model must carry a non-null user, since portrait and name are read from it
        // unchecked.
        ImageUtil.getInstance().loadImage(context, model.getUser().getPortrait(), holder.cover, R.mipmap.app_tx_moren, null);
        holder.name.setText(model.getUser().getShowName());
        holder.online.setText(model.isOnline() ? context.getString(R.string.app_activity_user_home_title_online)
                : TimeUtil.getOnlineTime(model.getLastOnlineTime()));
        // GONE rather than INVISIBLE, so the button takes no space for friends; it is set either
        // way because recycled holders keep the last visibility.
        holder.add.setVisibility(model.isFriend() ? View.GONE : View.VISIBLE);
        holder.add.setOnClickListener((ThrottleClickListener) v -> {
            if (interactiveListener != null) {
                // getAdapterPosition is read at tap time because positions shift after inserts; it
                // is -1 (NO_POSITION) if the row is gone from the adapter.
                interactiveListener.onAddTapped(holder.getAdapterPosition(), model);
            }
        });
        holder.gift.setOnClickListener((ThrottleClickListener) v -> {
            if (interactiveListener != null) {
                interactiveListener.onSendGift(holder.getAdapterPosition(), model);
            }
        });
        holder.chat.setOnClickListener((ThrottleClickListener) v -> {
            if (interactiveListener != null) {
                interactiveListener.onToChat(holder.getAdapterPosition(), model);
            }
        });
        holder.itemView.setOnClickListener((ThrottleClickListener) v -> {
            if (interactiveListener != null) {
                interactiveListener.onItemOnClickListener(holder.getAdapterPosition(), model);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        /** Where the list view puts the player's video while this page plays. */
        public final FrameLayout video;
        final TextView name;
        final TextView online;
        final TextView add;
        final TextView gift;
        final TextView chat;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            video = itemView.findViewById(R.id.fl_video);
            name = itemView.findViewById(R.id.tv_name);
            online = itemView.findViewById(R.id.tv_online);
            add = itemView.findViewById(R.id.tv_add);
            gift = itemView.findViewById(R.id.tv_gift);
            chat = itemView.findViewById(R.id.tv_chat);
        }
    }

    public interface VideoInteractiveListener {
        void onAddTapped(int position, BaseVideoSourceModel data);

        void onSendGift(int position, BaseVideoSourceModel data);

        void onToChat(int position, BaseVideoSourceModel data);

        void onItemOnClickListener(int position, BaseVideoSourceModel data);
    }
}
