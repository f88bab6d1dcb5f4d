/*
 * Stand-in for RongCloud IMKit's conversation screen (the IM cloud is not rebuilt): a plain screen
 * that shows the conversation's title, type and target id, from the extras RongIM puts. A group's
 * "群成员" opens the app's members screen as the app's conversation host does: a work order's group is
 * named by the order's id (AddMemberForGroupActivity joins and notifies it so), other groups by their
 * own id ("extra": opened from a group).
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.zongbu_small.activity.GroupMemberActivity;

public class StandInConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(title + "\n" + getIntent().getStringExtra("conversationType") + ": "
                + getIntent().getStringExtra("targetId"));
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(text);
        final String targetId = getIntent().getStringExtra("targetId");
        if ("GROUP".equals(getIntent().getStringExtra("conversationType"))) {
            Button members = new Button(this);
            members.setText("群成员");
            members.setOnClickListener(v -> startActivity(new Intent(this, GroupMemberActivity.class)
                    .putExtra("id", targetId).putExtra("name", title)
                    .putExtra("extra", !TextUtils.isDigitsOnly(targetId))));
            screen.addView(members);
        }
        setContentView(screen);
    }
}
