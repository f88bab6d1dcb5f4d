/*
 * Feeds a ListView of chat-style rows built from CreamRecommendListBean items, choosing one of
 * five row layouts per item from its robot/mine value and current flag. getItemViewType decides
 * the type, and getView inflates or reuses the matching layout through a view holder. It then
 * fills in sender, time and avatar, and either a rich-text answer or a list of tappable
 * recommendation entries. Type 4 rows forward confirm and cancel taps to the PageListener with the
 * row position. Tapping an entry stores its id in BaseApplication.demandId, posts a session record
 * through updateRecord when the type and QA lists exist, and opens ProblemDetailActivity.
 */
package com.example.zongbu_small.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.ProblemDetailActivity;
import com.example.zongbu_small.base.BaseApplication;
import com.example.zongbu_small.bean.CreamRecommendListBean;
import com.example.zongbu_small.listener.PageListener;
import com.example.zongbu_small.utils.AvatarTransform;
import com.example.zongbu_small.utils.DensityUtils2;
import com.example.zongbu_small.utils.RichTextUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

public class CreamRecommendAdapter extends BaseAdapter {

    /**
     * The activity inflates layouts, resolves colours, loads images and starts the detail screen.
     * items is read in place on every call, so changes to it need notifyDataSetChanged. listener
     * may be null, in which case type 4 buttons get no click handlers.
     */
    private Activity activity;
    private ArrayList<CreamRecommendListBean> items;
    private PageListener listener;

    public CreamRecommendAdapter(Activity activity, ArrayList<CreamRecommendListBean> items,PageListener listener) {
        super();
        this.activity = activity;
        this.items = items;
        this.listener=listener;
    }

    /**
     * ListView indexes its recycle bins by view type, so every value getItemViewType returns (0 to
     * 4) must lie below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        CreamRecommendListBean bean = items.get(position);
        // A non-zero getSmallRobot_Mine always gives type 2, whatever the flag. Otherwise flag 0
        // gives type 0, 1 gives type 1, 5 gives type 4, and every other flag falls to type 3.
        // Example: robot/mine 0 with flag 3 yields type 3; robot/mine 1 with flag 5 yields type 2.
        return bean.getSmallRobot_Mine() == 0 ? (bean.getSmallCurrent_flag() == 0 ? 0 : (bean.getSmallCurrent_flag() == 1 ? 1 : (bean.getSmallCurrent_flag() == 5 ? 4 : 3))) : 2;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CreamRecommendViewHolder viewHolder;
        int type = getItemViewType(position);
        // ListView only passes back a convertView of the same view type, so a non-null view
        // already carries a holder whose fields match this type's layout.
        if (view == null) {
            viewHolder = new CreamRecommendViewHolder();
            // Types 1 and 3 share the container layout, which is filled with generated children
            // later; types 0, 2 and 4 each have their own layout with one content view. content
            // stays null for types 1 and 3, and container stays null for the rest.
            switch (type) {
                case 0:
                    view = LayoutInflater.from(activity).inflate(R.layout.history_message_item, null);
                    viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
                    break;
                case 1:
                    view = LayoutInflater.from(activity).inflate(R.layout.history_message_item1, null);
                    viewHolder.container = (LinearLayout) view.findViewById(R.id.ll_container);
                    break;
                case 2:
                    view = LayoutInflater.from(activity).inflate(R.layout.history_message_item2, null);
                    viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
                    break;
                case 3:
                    view = LayoutInflater.from(activity).inflate(R.layout.history_message_item1, null);
                    viewHolder.container = (LinearLayout) view.findViewById(R.id.ll_container);
                    break;
                case 4:
                    view = LayoutInflater.from(activity).inflate(R.layout.history_message_item3, null);
                    viewHolder.content = (TextView) view.findViewById(R.id.tv_content);
                    break;
            }
            // Both ids must exist in all four layouts; a missing one leaves the field null and the
            // setText below throws.
            viewHolder.userIcon = (ImageView) view.findViewById(R.id.icon_user);
            viewHolder.userName = (TextView) view.findViewById(R.id.tv_username);
            // Only the type 4 layout has the confirm and cancel buttons; on other types these
            // holder fields stay null and are never touched.
            if (type == 4) {
                viewHolder.buttonLayout=(RelativeLayout) view.findViewById(R.id.rl_button);
                viewHolder.confirm = (TextView) view.findViewById(R.id.tv_confirm);
                viewHolder.cancel = (TextView) view.findViewById(R.id.tv_cancel);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (CreamRecommendViewHolder) view.getTag();
        }
        viewHolder.userName.setText(items.get(position).getSendUser() + "  " + items.get(position).getSmallCurrent_time());
        if (type == 2) {
            // Type 2 loads its avatar from a server path ending in BaseApplication.userMidHeaderImage.
            // Every other type shows the bundled robot icon.
            Glide.with(activity).load(BaseApplication.SERVER_10 + "/kfs/res/img/temp/" + BaseApplication.userMidHeaderImage)
                    .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new AvatarTransform(activity)}).crossFade(1000).into(viewHolder.userIcon);
        } else {
            viewHolder.userIcon.setImageResource(R.mipmap.robot_pre);
        }
        if (type == 0 || type == 2||type==4) {
            final CreamRecommendListBean bean = items.get(position);
            items.get(position).getAnswer();
            RichTextUtils.setRichText(items.get(position).getAnswer(), viewHolder.content, activity);
            // The click listeners capture this bind's position and are set again on each bind, so
            // a reused type 4 row reports the position it now shows.
            if(type==4&&listener!=null){
                viewHolder.confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSatisfied(position);
                    }
                });
                viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onUnsatisfied(position);
                    }
                });
            }
        } else if (type == 1 || type == 3) {
            // A reused container still holds the previous row's title and entries; clearing it
            // first stops children piling up on every rebind.
            viewHolder.container.removeAllViews();
            if (type == 1) {
                TextView titleView = new TextView(activity);
                titleView.setText("【精华推荐】");
                titleView.setTextColor(activity.getResources().getColor(R.color.black7));
                titleView.setPadding(DensityUtils2.dpToPx(5), DensityUtils2.dpToPx(15), DensityUtils2.dpToPx(8), DensityUtils2.dpToPx(5));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                viewHolder.container.addView(titleView);
            } else {
                TextView titleView = new TextView(activity);
                int tag= items.get(position).getSmallCurrent_flag();
                // Type 3 covers every flag other than 0, 1 and 5, but only flags 2, 3, 4 and 6 get
                // a title string; any other flag still adds the title view, with no text.
                if(tag==2){
                    titleView.setText("【为您推送以下相似知识】");
                }else if(tag==3){
                    titleView.setText("【为您推送以下热门知识】");
                }else if(tag==4){
                    titleView.setText("【为您推送以下最近更新】");
                }
                else if(tag==6){
                    titleView.setText("【为您推送以下相关知识】");
                }
                titleView.setTextColor(activity.getResources().getColor(R.color.black7));
                titleView.setPadding(DensityUtils2.dpToPx(5), DensityUtils2.dpToPx(15), DensityUtils2.dpToPx(8), DensityUtils2.dpToPx(5));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                viewHolder.container.addView(titleView);
            }
            // One horizontal row per entry in getList(), which must be non-null for types 1 and 3.
            // The index i is the key into the parallel lists getId, getKnowLedgeType and getQa_Id
            // used by the click handler.
            for (int i = 0; i < items.get(position).getList().size(); i++) {
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setPadding(DensityUtils2.dpToPx(5), DensityUtils2.dpToPx(5), DensityUtils2.dpToPx(8), DensityUtils2.dpToPx(5));
                if (type == 1) {
                    TextView indexTextView = new TextView(activity);
                    // The index is "0" followed by the 1-based number, so the first entry reads
                    // "01." and the tenth reads "010.".
                    indexTextView.setText("0" + (i + 1) + ".");
                    indexTextView.setTextColor(activity.getResources().getColor(R.color.black7));
                    indexTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                    linearLayout.addView(indexTextView);
                } else {
                    ImageView imageView=new ImageView(activity);
                    imageView.setImageResource(R.mipmap.red_point_status);
                    imageView.setPadding(DensityUtils2.dpToPx(20), DensityUtils2.dpToPx(10), DensityUtils2.dpToPx(5), DensityUtils2.dpToPx(5));
                    linearLayout.addView(imageView);
                }
                TextView textView = new TextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                textView.setTextColor(activity.getResources().getColor(R.color.blue3));
                RichTextUtils.setRichText(items.get(position).getList().get(i), textView, activity);
                // Selectable text lets a long press start selection; the touch listener below
                // keeps that long press from also counting as a click.
                textView.setTextIsSelectable(true);
                // Stores the entry index, read back in onClick to find the matching id, type and
                // QA id.
                textView.setTag(i);
                textView.setLineSpacing(0F, 1.4F);
                // 按住超过1秒后抬起时消费事件，不触发点击
                textView.setOnTouchListener(new View.OnTouchListener() {
                    private long downTime;
                    private long upTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_UP:
                                upTime = System.currentTimeMillis();

                                break;
                        }
                        // Checked on every event, not only ACTION_UP, and both timestamps persist
                        // across gestures. During a new press upTime still holds the last release,
                        // so the difference is negative and events pass through. Example: down at
                        // 0 ms and up at 1500 ms gives 1500 > 1000, so the up is consumed and no
                        // click fires; up at 400 ms returns false and the click goes ahead.
                        if ((upTime - downTime) > 1000) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tag = (int) v.getTag();
                        // The id must be a decimal string, or parseInt throws. The intent below
                        // carries no extras; the tapped id is left in BaseApplication.demandId
                        // before the detail screen starts.
                        BaseApplication.demandId = Integer.parseInt(items.get(position).getId()
                                .get(tag));
                        // Elements are read as String, so both lists must hold strings at the
                        // tapped index.
                        if (items.get(position).getKnowLedgeType() != null && items.get(position).getQa_Id() != null) {
                            // The record request runs in the background; the detail screen starts
                            // right away without waiting for it.
                            updateRecord(BaseApplication.demandId,
                                    items.get(position).getKnowLedgeType().get(tag),
                                    items.get(position).getQa_Id().get(tag));
                        }
                        Intent intent = new Intent(activity, ProblemDetailActivity.class);
                        activity.startActivity(intent);
                    }
                });
                linearLayout.addView(textView);
                viewHolder.container.addView(linearLayout);
            }
        }
        return view;
    }

    /**
     * 提交所点击推荐知识的会话记录
     */
    private void updateRecord(int code, String knowledgeType, String qaId) {
        // The knowledge code is sent as its decimal string, with the QA id and knowledge type, all
        // as form body parameters.
        RequestParams params = new RequestParams();
        params.addBodyParameter("knowledgeCode", code + "");
        params.addBodyParameter("qaID", qaId);
        params.addBodyParameter("knowledgeType", knowledgeType);
        HttpUtils httpClient=new HttpUtils();
        // A new HttpUtils is created per call; the call returns at once and its response is not
        // used.
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/nRebootSessionRecord/updateNRebootSessionRecord.do", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> httpResponse) {

            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }

        });
    }

    /**
     * Holds the views found once per inflated row and is stored as the row's tag; which fields are
     * set depends on the row's type.
     */
    class CreamRecommendViewHolder {
        ImageView userIcon;
        TextView userName, content, confirm, cancel;
        LinearLayout container;
        RelativeLayout buttonLayout;
    }
}
