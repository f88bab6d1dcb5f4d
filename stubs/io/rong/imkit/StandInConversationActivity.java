/*
 * Stand-in for RongCloud IMKit's conversation screen (the IM cloud is not rebuilt): a plain screen
 * that shows the conversation's title, type and target id, from the extras RongIM puts.
 */
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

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
        setContentView(text);
    }
}
