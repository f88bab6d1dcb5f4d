/*
 * RecyclerView adapter that shows one row per YGHotBean, filling only the title. A tap on a row's
 * layout is forwarded to the ItemClickListener with the tapped view and the row position, and the
 * listener works out which item was meant.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.YGHotBean;
import com.example.zongbu_small.listener.ItemClickListener;

import java.util.ArrayList;

public class HotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is kept as passed, not copied, so the owner's later changes to it need a notify
     * call on this adapter before they show.
     */
    private ArrayList<YGHotBean> hots;
    private ItemClickListener listener;
    public HotAdapter (Context context,ItemClickListener listener,ArrayList<YGHotBean> hots){
        this.context = context;
        this.listener = listener;
        this.hots = hots;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_yg_hot_layout, parent, false);
        HotViewHolder holder = new HotViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        HotViewHolder viewHolder = (HotViewHolder) holder;

        // Rows are recycled, so the title and click handler are set again on every bind.
        viewHolder.title.setText(hots.get(position).getTitle());

        //item事件
        viewHolder.hotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes taps do nothing. The position is the one captured when the
                // row was bound.
                if (listener!=null){
                    listener.onItemClick(v,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the shared list.
        return hots.size();
    }

    class HotViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout hotLayout;
        private ImageView circleImage;
        private TextView title;

        public HotViewHolder(View itemView) {
            super(itemView);

            hotLayout = (RelativeLayout) itemView.findViewById(R.id.rl_hot);
            circleImage = (ImageView) itemView.findViewById(R.id.img_circle);
            title = (TextView) itemView.findViewById(R.id.tv_ygHotTitle);

        }
    }

}
