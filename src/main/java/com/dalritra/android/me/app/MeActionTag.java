/*
 * Turns <action> tags met during MHtml parsing into clickable MeActionSpan ranges. An opening tag
 * with a non-blank actiontype leaves a zero-length AppAction mark at the end of the output. The
 * matching closing tag replaces that mark with a MeActionSpan over the text written in between,
 * bound to the given controller and listener.
 */
package com.dalritra.android.me.app;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.dalritra.android.util.MHtml;
import com.dalritra.android.util.StringUtils;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

public class MeActionTag implements MHtml.TagHandler {
    private String mAppKey;
    private AppActionController appActionController;
    private AppActionController.AppActionListener listener;

    public MeActionTag(String appKey, AppActionController appActionController, AppActionController.AppActionListener listener) {
        mAppKey = appKey;
        this.appActionController = appActionController;
        this.listener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, SpannableStringBuilder output, XMLReader xmlReader, Attributes attributes) {
        if (tag.equalsIgnoreCase("action")) {
            if (opening) {
                startAction(output, attributes);
            } else {
                endAction(output);
            }
        }
    }


    private void startAction(SpannableStringBuilder output, Attributes attributes) {
        //获取属性actiontype的值.
        String actionType = attributes.getValue("", "actiontype");
        AppAction action = null;
        if (!StringUtils.isBlank(actionType)) {
            //如果不为空则创建APP_ACTION
            action = new AppAction();
            //设置APPKEY
            action.setAppKey(mAppKey);
            action.setActionType(actionType);
        }
        if (action != null) {
            //将全部的属性键值对添加到APPACTION中.
            int count = attributes.getLength();
            for (int i = 0; i < count; i++) {
                action.addActionParam(attributes.getQName(i), attributes.getValue(i));
            }
            //在当前位置设置一个标记SPAN
            int len = output.length();
            // The zero-length mark stays at this offset while the tag's text is appended, so its
            // start later shows where that text began.
            output.setSpan(action, len, len, Spannable.SPAN_MARK_MARK);
        }
    }

    private void endAction(SpannableStringBuilder output) {
        int len = output.length();
        Object action = MHtml.getLast(output, AppAction.class);
        // For "Hi <action actiontype=x>Go</action>" the mark sits at 3 and the close comes at 5,
        // so the span covers 3 to 5; an empty tag gives where == len and only the mark is removed.
        int where = output.getSpanStart(action);
        output.removeSpan(action);
        if (where != len && action instanceof AppAction) {
            AppAction appAction = (AppAction) action;
            if (appAction != null) {
                MeActionSpan span = new MeActionSpan(appAction, appActionController, listener);
                output.setSpan(span, where, len,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
