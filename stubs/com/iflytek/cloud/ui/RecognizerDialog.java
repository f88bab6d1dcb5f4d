/*
 * Stand-in for iFlytek's RecognizerDialog (speech recognition is a cloud service and a
 * microphone, not rebuilt): the dialog shows a text box in place of the microphone. On confirm it
 * hands the listener the typed text in iFlytek's JSON result shape,
 * {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"<text>"}]}]}, as the last
 * result; an empty box is reported through onError.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog extends Dialog {

    /** The code onError reports when nothing was typed. */
    private static final int NO_INPUT = 1;

    private final EditText input;
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        super(context);
        setTitle("语音输入");
        input = new EditText(context);
        input.setHint("请输入要说的话");
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(confirm);
        setContentView(layout);
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(() -> initListener.onInit(ErrorCode.SUCCESS));
        }
    }

    /** Speech parameters (end-of-speech silence ...) do not apply to typed text. */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        input.setText("");
        super.show();
    }

    private void confirm() {
        String text = input.getText().toString();
        dismiss();
        if (listener == null) {
            return;
        }
        if (text.isEmpty()) {
            listener.onError(new SpeechError(NO_INPUT, "没有输入内容"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("sc", 0).put("w", text);
            JSONObject ws = new JSONObject().put("bg", 0).put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", new JSONArray().put(ws));
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
