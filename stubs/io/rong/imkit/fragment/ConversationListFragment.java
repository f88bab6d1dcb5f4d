/*
 * Stand-in for RongCloud IMKit's ConversationListFragment (the IM cloud is not rebuilt): a plain
 * list of the conversations the RongIMClient stand-in holds, newest first, each with its unread
 * count; a tap opens the conversation again.
 */
package io.rong.imkit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private final List<Conversation> shown = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        ListView list = new ListView(context);
        root.addView(empty);
        root.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Conversation c = shown.get(position);
            RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(),
                    c.getConversationTitle());
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        shown.clear();
        shown.addAll(RongIMClient.getInstance().getConversationList());
        adapter.clear();
        for (Conversation c : shown) {
            int unread = c.getUnreadMessageCount();
            adapter.add(c.getConversationTitle() + (unread > 0 ? "  (" + unread + ")" : ""));
        }
    }
}
