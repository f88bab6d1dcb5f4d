/*
 * A RecyclerView adapter that shows each label string as a row with an icon and a text color
 * chosen from the label itself. A tap on the row goes, with its position, to an optional listener.
 * onBindViewHolder runs one if-else chain that first compares whole labels with equals and then
 * looks for substrings with contains, and the first branch that matches wins. Labels that match no
 * branch get no icon and the layout's own text color. That fallback color is read in each holder's
 * constructor, before any bind can change it, so recycled rows can be put back to it.
 */
package com.example.zongbu_small.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.R;
import com.example.zongbu_small.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * 系统列表适配器
 */
public class SystemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference. Each entry is shown as the row text and also chooses
     * that row's icon and color.
     */
    private ArrayList<String> items;
    /**
     * The listener may be null, in which case taps are ignored.
     */
    private ItemClickListener listener;
    /**
     * The context is used only to resolve color resources while binding.
     */
    private Context context;

    /**
     * The argument order differs from the other adapters: listener, then context, then items.
     */
    public SystemListAdapter(ItemClickListener listener, Context context, ArrayList<String> items) {
        this.listener = listener;
        this.context = context;
        this.items = items;
    }

    /**
     * There is only one row layout, so viewType is not used.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params, and lets
        // RecyclerView attach the view itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.horlistview_item, parent, false);
        SystemViewHolder systemViewHolder = new SystemViewHolder(inflate);
        return systemViewHolder;
    }


    /**
     * Binding sets the icon and color first, then the text, then the click handler. Every path
     * through the chain sets both the icon and the color, which keeps a recycled holder from
     * showing the previous row's look.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The equals tests come before the contains tests, so exact labels such as "CBSS" never
        // reach the substring checks. "项目管理系统3.0" does not match the "项目管理系统" branch, because that
        // branch uses equals. Among the contains tests, the first substring found decides. A null
        // label fails every equals test and then throws at the first contains call, so every entry
        // must be non-null. Several labels share resources: "CBSS" and "总部BSS" use the same cbs
        // icon, and cwbb colors 财务报账系统, 电视结算, 结算方式系统 and 主数据系统. The final else clears the icon and
        // restores the default colors.
        if ("CBSS".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.cbs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.nor));
        } else if ("ERP核心系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.erphxxt);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.erphxxt));
        } else if ("ERP人力系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.erprl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.erprl));
        } else if ("财务报账系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.cwbb);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cwbb));
        } else if ("电视结算".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.dsjs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cwbb));
        } else if ("电子招投标平台".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.dzzb);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.dzzb));
        } else if ("合同管理系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.htgl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.htgl));
        } else if ("集中采集系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.jzcj);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.jzcj));
        } else if ("加密系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.jm);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.jzcj));
        } else if ("结算方式系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.jsfs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cwbb));
        } else if ("可视电话结算".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.ksdhjs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.ksdhjs));
        } else if ("客服系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.kf);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.kf));
        } else if ("内部商城".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.nbsc);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.nbsc));
        } else if ("渠道系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.qd);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.qd));
        } else if ("人力资源管理平台".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.rlzy);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.qd));
        } else if ("审计管理系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.sjgl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.qd));
        } else if ("收入管理".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.srgl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.ksdhjs));
        } else if ("税务管理系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.sw);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.sw));
        } else if ("项目管理系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.xmgl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.kf));
        } else if ("一站式系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.yzs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.kf));
        } else if ("营销物资系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.yxwz);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.yxwz));
        } else if ("智能导航系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.zndh);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cbss));
        } else if ("主数据系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.zsj);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cwbb));
        } else if ("资金管理系统".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.zjgl);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.kf));
        } else if ("市场营销".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.scyx);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.scyx));
        } else if ("感兴趣的".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.gxqd);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cbss));
        } else if ("网络运营".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.wlyx);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.kf));
        } else if ("综合服务与支撑".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.zhfwzc);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.erphxxt));
        } else if ("系统问题".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.xtwt);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.xtwt));
        } else if ("业务问题".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.ywwt);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.ywwt));
        } else if ("门户办公".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.mhbg);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.mhbg));
        } else if ("需求管理一体化平台".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.yth);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.yth));
        } else if ("数字档案馆".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.danan);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.danan));
        } else if ("项目管理系统3.0".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.xmgl3);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.jzcj));
        } else if ("总部BSS".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.cbs);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cbss));
        } else if ("省分BSS".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.cbs2);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.cbs2));
        } else if ("在线互助交流".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.zxhz);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.zxhz));
        } else if ("大ERP".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.drawable.erp);
            ((SystemViewHolder) holder).label.setTextColor(context.getResources().getColor(R.color.erpp));
        } else if ("电子商务".equals(items.get(position))) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.business);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#A1C4DE"));
        } else if (items.get(position).contains("CB账号")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.cb_no_account);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#EFCC9C"));
        } else if (items.get(position).contains("交付不及时")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.jfbjs);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#44C7DA"));
        } else if (items.get(position).contains("无信号")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.wxh);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#F3C57F"));
        } else if (items.get(position).contains("排队时间过长")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.sjc);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#7FCC71"));
        } else if (items.get(position).contains("账单展现不易懂（电渠）")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.zdbd);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#FC9AA9"));
        } else if (items.get(position).contains("账单展现不易懂（短信）")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.zdbd1);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#77BB3A"));
        } else if (items.get(position).contains("宽带装拆移机不及时")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.bjs);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#E7B4E1"));
        } else if (items.get(position).contains("境外流量费过高争议")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.fyg);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#70A7DC"));
        } else if (items.get(position).contains("单点登录问题")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.dddl);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#A4D991"));
        } else if (items.get(position).contains("号卡2.0问题")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.hk);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#99DBE4"));
        } else if (items.get(position).contains("通用支付")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.zf);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#FA6D2B"));
        } else if (items.get(position).contains("云光慧企")) {
            ((SystemViewHolder) holder).icon.setImageResource(R.mipmap.yunguanghuiqi);
            ((SystemViewHolder) holder).label.setTextColor(Color.parseColor("#77BB3A"));
        } else {
            ((SystemViewHolder) holder).icon.setImageDrawable(null);
            ((SystemViewHolder) holder).label.setTextColor(((SystemViewHolder) holder).defaultTextColors);
        }
        ((SystemViewHolder) holder).label.setText(items.get(position));


        ((SystemViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            // The handler is attached to the whole row container, not just the label, so a tap on
            // the icon counts too.
            @Override
            public void onClick(View v) {
                // When the listener is null the tap is dropped. Otherwise the listener receives
                // the position captured at bind time.
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

    }

    /**
     * The list must not be null, because its size is read directly.
     */
    @Override
    public int getItemCount() {
        // Both branches of the conditional return items.size(), so the count is simply the list
        // size.
        return items.size() == 0 ? 0 : items.size();
    }

    /**
     * The holder caches the row's views along with the label's original color state.
     */
    class SystemViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView icon;
        private TextView label;
        /**
         * These are the text colors from the layout, used by the final else branch of the chain.
         */
        private ColorStateList defaultTextColors;

        public SystemViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_item);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            label = (TextView) itemView.findViewById(R.id.tv_text);
            // This is read before anything calls setTextColor on this label, so it holds the
            // layout's colors. Reading it later would capture whatever color the last bound row
            // had set.
            defaultTextColors = label.getTextColors();
        }
    }
}
