/*
 * Lists video entries in a ListView and, when a row is tapped, fetches that video's details from
 * the server before choosing a screen. getView fills each reused row from its
 * WeiClassDetailListBean and attaches a click handler that passes the video id to loadVideoDetail.
 * loadVideoDetail posts the id and parses the JSON reply. For a successful reply it opens
 * WeiClassVideoDetailActivity for video type 0 or WorkWebViewActivity for any other type.
 */
package com.example.zongbu_small.adapter;

import com.example.zongbu_small.base.BaseApplication;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zongbu_small.R;
import com.example.zongbu_small.activity.WeiClassVideoDetailActivity;
import com.example.zongbu_small.activity.WorkWebViewActivity;
import com.example.zongbu_small.bean.WeiClassDetailListBean;
import com.example.zongbu_small.utils.RichTextUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.exception.HttpException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiClassVideoAdapter extends BaseAdapter {
    /**
     * The activity inflates rows, loads thumbnails and starts the next screen; items is read in
     * place, so changes to it need notifyDataSetChanged.
     */
    private Activity activity;
    private List<WeiClassDetailListBean> items;

    public WeiClassVideoAdapter(Activity activity, List<WeiClassDetailListBean> items) {
        super();
        this.activity = activity;
        this.items = items;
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
        WeiClassVideoViewHolder viewHolder;
        // Rows are inflated once and reused; the holder kept in the tag spares repeated
        // findViewById calls.
        if (view == null) {
            viewHolder = new WeiClassVideoViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.wei_class_video_item_adapter, null);
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.time = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.count=(TextView) view.findViewById(R.id.tv_count);
            view.setTag(viewHolder);
        } else {
            viewHolder = (WeiClassVideoViewHolder) view.getTag();
        }
        RichTextUtils.setRichText(items.get(position).getViedoDescription(), viewHolder.title, activity);
        // Time and count get fixed suffixes appended to the raw bean values, e.g. a count of 12
        // shows as "12次播放".
        viewHolder.time.setText(items.get(position).getViedoCreateDateTime()+" 发布");
        viewHolder.count.setText(items.get(position).getViedoViewerCount()+"次播放");
        // The thumbnail URL is SERVER_10, then "/itHelpService", then imgUrl joined directly, so
        // imgUrl needs its own leading slash.
        Glide.with(activity).load(BaseApplication.SERVER_10 + "/itHelpService" + items.get(position).getImgUrl())
                .into(viewHolder.icon);
        // A fresh listener is set on each bind, so a reused row opens the video it currently
        // shows.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideoDetail(items.get(position).getViedoId());
            }
        });
        return view;
    }

    //加载视频详情信息
    private void loadVideoDetail(String id) {
        // Posts the id as a form body parameter; the request runs in the background and only the
        // success callback acts on the reply.
        RequestParams params=new RequestParams();
        params.addBodyParameter("id",id);
        HttpUtils httpClient=new HttpUtils();
        httpClient.send(HttpRequest.HttpMethod.POST, BaseApplication.SERVER_10 + "/helpyourself/ViedoDetial/getViedoDetial.do",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> httpResponse) {
                String result=httpResponse.result;
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Only a reply whose code is 200 opens a screen. Any other code, a network
                    // failure, or a missing or mistyped JSON field (which throws JSONException)
                    // leaves the user on this list.
                    if(jsonObject.getInt("code")==200){
                        JSONObject detailObject=jsonObject.getJSONObject("data");
                        // Type 0 plays in the app: the detail screen gets the URL prefixed with
                        // SERVER_10 and "/itHelpService", plus title, class id, author and
                        // description extras. Every other type opens the raw viedoUrl in
                        // WorkWebViewActivity.
                        if(detailObject.getInt("viedoType")==0){
                            Intent intent=new Intent(activity, WeiClassVideoDetailActivity.class);
                            intent.putExtra("title",detailObject.getString("viedoTitle"));
                            intent.putExtra("videoClassId",detailObject.getInt("viedoClassifyId"));
                            intent.putExtra("url",BaseApplication.SERVER_10 + "/itHelpService"+detailObject.getString("viedoUrl"));  //视频路径
                            intent.putExtra("CreateTime",detailObject.getString("createTime"));  //创建时间
                            intent.putExtra("UserNick",detailObject.getString("userNick"));  //用户昵称
                            intent.putExtra("UserImg",detailObject.getString("userImg"));  //用户头像路径
                            intent.putExtra("UserName",detailObject.getString("userName"));   //用户名
                            intent.putExtra("ViedoLength",detailObject.getString("viedoLength"));   //视频长度
                            intent.putExtra("ViedoDescription",detailObject.getString("viedoDescription"));   //视频描述
                            intent.putExtra("viedoClassifyName",detailObject.getString("viedoClassifyName"));   //视频分类名称
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }else {
                            Intent intent =new Intent(activity,WorkWebViewActivity.class);
                            intent.putExtra("title", detailObject.getString("viedoTitle"));
                            intent.putExtra("url",detailObject.getString("viedoUrl"));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Views cached once per inflated row and kept in the row's tag.
     */
    class WeiClassVideoViewHolder {
        LinearLayout itemLayout;
        ImageView icon;
        TextView title, time,count;
    }
}
