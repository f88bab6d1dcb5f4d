/*
 * A RecyclerView adapter that shows text items, one of which is highlighted. selectedPosition
 * starts at 0, changes when a row is tapped, and goes back to 0 through resetSelection. Colors are
 * applied only in onBindViewHolder, so each row shows the selection as it stood at that row's last
 * bind. A tap updates the selection and reaches the listener only when a listener is set.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.listener.ItemClickListener;

import java.util.List;

/**
 * 通告列表适配器
 */
public class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The highlighted index starts at 0, so the first item is highlighted before any tap.
     */
    private int selectedPosition = 0;// 选中项
    private List<String> items;
    private ItemClickListener listener;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticeViewHolder(parent, viewType);
    }

    public NoticeListAdapter(List<String> items, ItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    /**
     * This only resets the index. Rows show the change once they are bound again.
     */
    public void resetSelection() {
        selectedPosition = 0;
    }

    public NoticeViewHolder createNoticeViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_view_notice_list_adapter_item, parent, false);
        NoticeViewHolder noticeViewHolder = new NoticeViewHolder(inflate);
        return noticeViewHolder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The selected row uses deep_red and every other row uses black5. Both branches set a
        // color, so a recycled holder never keeps a stale highlight.
        if (selectedPosition == position) {
            ((NoticeViewHolder) holder).text.setTextColor(context.getResources().getColor(R.color.deep_red));

        } else {
            ((NoticeViewHolder) holder).text.setTextColor(context.getResources().getColor(R.color.black5));

        }

        ((NoticeViewHolder) holder).text.setText(items.get(position));
        ((NoticeViewHolder) holder).text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, a tap changes neither the selection nor anything else.
                if (listener != null) {
                    // Only the stored index changes here. The new color shows when rows are
                    // rebound.
                    selectedPosition = position;
                    listener.onItemClick(v, position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches of the conditional return items.size(), so the count is simply the list
        // size.
        return items.size() == 0 ? 0 : items.size();
    }

    /**
     * The holder caches the single TextView that gets both the item text and the click handler.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView text;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.tv_selector);
        }
    }
}
