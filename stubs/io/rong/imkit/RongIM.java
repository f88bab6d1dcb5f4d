/*
 * Stand-in for RongCloud IMKit's RongIM (the IM cloud is not rebuilt). connect succeeds with the
 * user that the backend stand-in issued the token for (stubs.server.ImTokens) and reports an empty
 * or unknown token as incorrect; a conversation opens StandInConversationActivity. The state lives
 * in the RongIMClient stand-in; callbacks run on the main looper.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import stubs.server.ImTokens;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static Context appContext;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The stand-in talks to no IM server, so the addresses are not used. */
    public static void setServerInfo(String naviServer, String fileServer) {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void connect(String token, final RongIMClient.ConnectCallback callback) {
        final boolean initialized = appContext != null;
        final String userId = TextUtils.isEmpty(token) ? null : ImTokens.userOf(token);
        RongIMClient.post(() -> {
            if (!initialized) {
                callback.onError(RongIMClient.ErrorCode.NOT_INITIALIZED);
            } else if (userId == null) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess((Object) userId);
            }
        });
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            final RongIMClient.ResultCallback callback) {
        final Conversation.ConversationNotificationStatus status =
                RongIMClient.getInstance().getNotificationStatus(type, targetId);
        RongIMClient.post(() -> callback.onSuccess(status));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId,
            final RongIMClient.ResultCallback callback) {
        for (Conversation c : RongIMClient.getInstance().getConversationList()) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                c.setUnreadMessageCount(0);
            }
        }
        RongIMClient.post(() -> callback.onSuccess(Boolean.TRUE));
    }

    public void startGroupChat(Context context, String groupId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, groupId, title);
    }

    /** Holds the conversation, read and first in the list, and opens the stand-in screen on it. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId,
            String title) {
        Conversation c = RongIMClient.getInstance().conversation(type, targetId);
        if (title != null) {
            c.setConversationTitle(title);
        }
        c.setUnreadMessageCount(0);
        Intent intent = new Intent(context, StandInConversationActivity.class)
                .putExtra("conversationType", type.name())
                .putExtra("targetId", targetId)
                .putExtra("title", c.getConversationTitle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
