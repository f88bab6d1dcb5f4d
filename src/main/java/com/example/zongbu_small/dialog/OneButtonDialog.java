/*
 * Builds and shows a modal message dialog with one button from the onebuttons layout, then reports
 * a press of that button to a caller-supplied callback together with a tag. Each show() call
 * creates a new Dialog and captures its own callback and tag in final locals.
 */
package com.example.zongbu_small.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.zongbu_small.R;

public class OneButtonDialog {

    public interface ConfirmCallback {
        public void onResult(boolean confirmed, Object tag);
    }

    /**
     * callback and tag are kept on the instance. Each dialog's button reports to the callback and
     * tag passed to the show() call that created it.
     */
    ConfirmCallback callback = null;
    Object tag = null;
    private String defaultTitle = "";

    public void show(String message, Activity context, Object tag, ConfirmCallback callback,
                     String title) {
        this.callback = callback;
        this.tag = tag;
        final ConfirmCallback resultCallback = callback;
        final Object resultTag = tag;

        View confirm = context.getLayoutInflater().inflate(R.layout.onebuttons,
                null);//加载布局
        TextView messageText = (TextView) confirm.findViewById(R.id.message);
        messageText.setText(message);
        TextView titleText = (TextView) confirm.findViewById(R.id.title);
        // A null title keeps whatever text the layout defines.
        if (title != null) {
            titleText.setText(title);
        }

        final Dialog dialog = new Dialog(context, R.style.Dialog);
        // Touches outside the dialog do not close it, so the button is the intended way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(confirm);
        // With its alpha byte at zero this color is fully transparent, so only the layout's own
        // background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff));
        confirm.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = confirm.getMeasuredWidth();
        int deviceWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // The dialog width is clamped to 60 px less than the screen width. For example, on a 1080
        // px screen a 1100 px measurement gives a width of 1020, while content measured at 900
        // keeps the default size.
        if (width >= (deviceWidth - 60)) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            attributes.width = deviceWidth - 60;
            dialog.getWindow().setAttributes(attributes);
        }

        dialog.show();
        View positiveButton = confirm.findViewById(R.id.positiveButton);
        // The dialog is stored in the button's tag so the click listener can cancel this exact
        // dialog.
        positiveButton.setTag(dialog);
        positiveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Dialog) v.getTag()).cancel();
                // A null callback is allowed; the dialog then just closes.
                if (resultCallback != null) {
                    resultCallback.onResult(true, resultTag);
                }
            }
        });
    }

}
