/*
 * RecyclerView adapter for the notification list. Each bind turns a MessageListBean into a row:
 * the sender nick, a fixed action phrase chosen by notice type, the title, HTML content shown
 * through RichTextUtils, styling by notice state, and a relative time label worked out from the
 * notice's datetime string against the current clock. Taps on the detail link or anywhere on the
 * row go to the same ItemClickListener with the row position.
 */
package com.example.zongbu_small.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.bean.MessageListBean;
import com.example.zongbu_small.listener.ItemClickListener;
import com.example.zongbu_small.utils.RichTextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private ArrayList<MessageListBean> notices;
    private ItemClickListener listener;

    public NotificationAdapter(ArrayList<MessageListBean> notices, ItemClickListener listener, Activity activity) {
        this.notices = notices;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.work_order_notification_item, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        viewHolder.userName.setText(notices.get(position).getNoticeUserNick());
        // Types 0 to 24 each set a phrase. Type 0 clears the text, and 13 and 14 share one phrase.
        // Any other type matches no case, so a recycled row keeps the phrase from its previous
        // bind.
        switch (notices.get(position).getNoticeType()){
            case 0:
                viewHolder.userContent.setText("");
                break;
            case 1:
                viewHolder.userContent.setText("解答了你的工单");
                break;
            case 2:
                viewHolder.userContent.setText("关注了你的工单");
                break;
            case 3:
                viewHolder.userContent.setText("补充了工单描述，继续关注吧");
                break;
            case 4:
                viewHolder.userContent.setText("补充了工单描述，继续解答吧");
                break;
            case 5:
                viewHolder.userContent.setText("@你一个工单");
                break;
            case 6:
                viewHolder.userContent.setText("采纳了你的解答");
                break;
            case 7:
                viewHolder.userContent.setText("诚挚邀请你加入");
                break;
            case 8:
                viewHolder.userContent.setText("申请加入你管理的团队");
                break;
            case 9:
                viewHolder.userContent.setText("恭喜你获得了勋章");
                break;
            case 10:
                viewHolder.userContent.setText("解答了你关注的工单，继续关注吧");
                break;
            case 11:
                viewHolder.userContent.setText("追问了你解答的工单，继续解答吧");
                break;
            case 12:
                viewHolder.userContent.setText("被你关注的工单已有采纳答案，马上看看吧");
                break;
            case 13:
                viewHolder.userContent.setText("将工单与你的工单设置为关联工单，马上看看吧");
                break;
            case 14:
                viewHolder.userContent.setText("将工单与你的工单设置为关联工单，马上看看吧");
                break;
            case 15:
                viewHolder.userContent.setText("拒绝了加入团队的邀请");
                break;
            case 16:
                viewHolder.userContent.setText("拒绝了您加入的申请");
                break;
            case 17:
                viewHolder.userContent.setText("同意了您加入的申请");
                break;
            case 18:
                viewHolder.userContent.setText("退出了您的团队");
                break;
            case 19:
                viewHolder.userContent.setText("已经将您移出");
                break;
            case 20:
                viewHolder.userContent.setText("评论了你的解答工单");
                break;
            case 21:
                viewHolder.userContent.setText("解答了你的追问工单");
                break;
            case 22:
                viewHolder.userContent.setText("关闭了该工单,马上看看吧");
                break;
            case 23:
                viewHolder.userContent.setText("被你回答的工单已有采纳答案，马上看看吧");
                break;
            case 24:
                viewHolder.userContent.setText("发布的工单快到解决期限，需要马上协助");
                break;
        }
        viewHolder.title.setText(notices.get(position).getNoticeTitle());
        String html = notices.get(position).getNoticeContent();

        // The content string is handed to the helper as HTML along with the activity.
        RichTextUtils.showHtml(html,viewHolder.content,activity);
        // Only state 1 shows the red point, the notification_bg1 background and the tab_weidu
        // icon. Every other value hides the point and uses notification_bg2 and tab_yidu, and each
        // branch sets all three views so a recycled row gets no stale style.
        if (notices.get(position).getNoticeState() == 1) {
            viewHolder.redPoint.setVisibility(View.VISIBLE);
            viewHolder.notificationBg.setBackgroundResource(R.drawable.notification_bg1);
            viewHolder.stateIcon.setImageResource(R.mipmap.tab_weidu);
        } else {
            viewHolder.redPoint.setVisibility(View.INVISIBLE);
            viewHolder.notificationBg.setBackgroundResource(R.drawable.notification_bg2);
            viewHolder.stateIcon.setImageResource(R.mipmap.tab_yidu);
        }

        //查看详情
        viewHolder.openDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });

        // The detail link and the whole row both report the same position, so the listener tells
        // them apart by the view it gets.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(v, position);
            }
        });

        //消息时间计算
        String noticeDatetime = notices.get(position).getNoticeDatetime();
        // The last two characters are dropped before parsing with "yyyy-MM-dd HH:mm:ss", so the
        // stored text needs exactly two extra characters after the seconds. A string shorter than
        // two characters throws here, outside the try.
        noticeDatetime = noticeDatetime.substring(0, noticeDatetime.length()-2);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long startTimes = 0l;
        long time = 0l;
        long times = 0l;
        times = System.currentTimeMillis();
        try {
            Date d = df.parse(noticeDatetime);
            time = d.getTime();
            startTimes = Long.parseLong(time+"");
            // Bands by elapsed milliseconds: over one day shows MM-dd, under one minute shows 刚刚,
            // under one hour shows minutes and under one day shows hours, each rounded down. For
            // example, 150000 ms gives 150000*0.001/60 = 2.5, so "2分钟前", and 7500000 ms gives
            // about 2.08 hours, so "2小时前". A gap of exactly 86400000 ms matches no band, and
            // neither does a negative gap, so the text is left unchanged.
            if (times - startTimes > 24*60*60*1000){
                Date date = new Date(startTimes);
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                String regTime = sdf.format(date);
                viewHolder.userTime.setText(regTime);
            }else if (times - startTimes < 1*60*1000){
                viewHolder.userTime.setText("刚刚");
            }else if (times - startTimes >= 1*60*1000 && times - startTimes < 60*60*1000){
                viewHolder.userTime.setText((int)((times - startTimes)*0.001/60) + "分钟前");
            }else if (times - startTimes >= 60*60*1000 && times - startTimes < 24*60*60*1000){
                viewHolder.userTime.setText((int)((times - startTimes)*0.001/60/60) + "小时前");
            }
        } catch (ParseException e) {
            // On a parse failure the time view keeps whatever text the recycled row held.
            e.printStackTrace();
        }

    }

    /**
     * Holds the view lookups for one row so each bind avoids findViewById.
     */
    class NotificationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView userName;
        private TextView userContent;
        private ImageView redPoint;
        private TextView userTime;
        private LinearLayout notificationBg;
        private TextView title;
        private TextView content;
        private TextView openDetail;
        private ImageView stateIcon;

        public NotificationViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            userName = (TextView) view.findViewById(R.id.tv_username);
            userContent = (TextView) view.findViewById(R.id.tv_user_content);
            redPoint = (ImageView) view.findViewById(R.id.icon_red_point);
            userTime = (TextView) view.findViewById(R.id.tv_user_time);
            notificationBg = (LinearLayout) view.findViewById(R.id.ll_notification_bg);
            title = (TextView) view.findViewById(R.id.tv_title);
            content = (TextView) view.findViewById(R.id.tv_content);
            openDetail = (TextView) view.findViewById(R.id.tv_open_detail);
            stateIcon = (ImageView) view.findViewById(R.id.icon_state);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list passed to the constructor.
        return notices.size();
    }

}
