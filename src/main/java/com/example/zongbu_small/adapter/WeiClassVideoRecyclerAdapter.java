/*
 * Shows video cards in a RecyclerView, each built from a WeiClassVideoListBean. onCreateViewHolder
 * inflates one card layout and caches its views in the holder. onBindViewHolder then sets the
 * duration badge, title, author avatar and name, and background image for the position, and wires
 * the card tap to the listener.
 */
package com.example.zongbu_small.adapter;

import com.example.zongbu_small.base.BaseApplication;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.WeiClassVideoListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.AvatarTransform;

import java.util.ArrayList;

/**
 * Binds WeiClassVideoListBean items into cards. Clicks are passed to
 * ItemClickListener.onItemClick with the adapter position.
 */
public class WeiClassVideoRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ItemClickListener listener;
    private ArrayList<WeiClassVideoListBean> items;

    public WeiClassVideoRecyclerAdapter(Context context, ItemClickListener listener, ArrayList<WeiClassVideoListBean> items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the card takes its layout parameters from
        // the RecyclerView, which adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wei_class_video_adapter_item, parent, false);
        return new WeiClassVideoRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WeiClassVideoRecyclerViewHolder viewHolder = (WeiClassVideoRecyclerViewHolder) holder;
        // Both badges get an explicit visibility in each branch because holders are reused: type 0
        // shows the length in the time badge at 0.8 alpha, and any other type hides both badges.
        if (items.get(position).getViedoType() == 0) {
            viewHolder.time.setVisibility(View.VISIBLE);
            viewHolder.type.setVisibility(View.GONE);
            viewHolder.time.setText(items.get(position).getViedoLength());
            viewHolder.time.setAlpha(0.8f);
        } else {
            viewHolder.time.setVisibility(View.GONE);
            viewHolder.type.setVisibility(View.GONE);
            viewHolder.type.setAlpha(0.8f);
        }
        viewHolder.videoTitle.setText(items.get(position).getViedoTitle());
        // The avatar comes from SERVER_10 plus "/kfs/res/img/temp/" and userImg, runs through
        // AvatarTransform and fades in over 1000 ms; the background uses the "/itHelpService"
        // prefix with imgUrl instead.
        Glide.with(context).load(BaseApplication.SERVER_10 + "/kfs/res/img/temp/" + items.get(position).getUserImg())
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new AvatarTransform(context)}).crossFade(1000).into(viewHolder.avatar);
        viewHolder.userName.setText(items.get(position).getUserNick());
        Glide.with(context).load(BaseApplication.SERVER_10 + "/itHelpService" + items.get(position).getImgUrl())
                .into(viewHolder.background);
        // The listener is replaced on every bind; with a null listener taps do nothing.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Finds each card view once per inflation so that binding only sets values.
     */
    class WeiClassVideoRecyclerViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView background;
        private TextView time, type;
        private TextView videoTitle;
        private ImageView avatar;
        private TextView userName;

        public WeiClassVideoRecyclerViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            background = (ImageView) itemView.findViewById(R.id.icon_bg);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            type = (TextView) itemView.findViewById(R.id.tv_type);
            videoTitle = (TextView) itemView.findViewById(R.id.tv_title_video);
            avatar = (ImageView) itemView.findViewById(R.id.icon_people);
            userName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
