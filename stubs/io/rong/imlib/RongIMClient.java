/*
 * Stand-in for RongCloud IMLib's RongIMClient (the IM cloud is not rebuilt): holds in memory the
 * conversations started or pushed so far, newest first, with their unread counts, and each
 * conversation's notification status. Callbacks run on the main looper.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {

    public enum ErrorCode {
        NOT_INITIALIZED
    }

    public abstract static class ResultCallback {
        public abstract void onSuccess(Object result);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Succeeds with the user id the token was issued for. */
    public abstract static class ConnectCallback extends ResultCallback {
        public abstract void onTokenIncorrect();

        @Override
        public void onSuccess(Object userId) {
            onSuccess((String) userId);
        }

        public void onSuccess(String userId) {
        }
    }

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<String, Conversation.ConversationNotificationStatus> statuses = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
            final Conversation.ConversationNotificationStatus status, final ResultCallback callback) {
        synchronized (this) {
            statuses.put(type + ":" + targetId, status);
        }
        post(() -> callback.onSuccess(status));
    }

    public synchronized Conversation.ConversationNotificationStatus getNotificationStatus(
            Conversation.ConversationType type, String targetId) {
        Conversation.ConversationNotificationStatus status = statuses.get(type + ":" + targetId);
        return status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status;
    }

    /** The conversation of that type and target (made when new), moved first as the latest one. */
    public synchronized Conversation conversation(Conversation.ConversationType type, String targetId) {
        Conversation found = null;
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                found = c;
            }
        }
        if (found == null) {
            found = new Conversation(type, targetId);
        }
        conversations.remove(found);
        conversations.add(0, found);
        return found;
    }

    public synchronized List<Conversation> getConversationList() {
        return new ArrayList<>(conversations);
    }
}
