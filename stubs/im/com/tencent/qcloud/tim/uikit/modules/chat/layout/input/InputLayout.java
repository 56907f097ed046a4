package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.tongcheng.MyTypeMsg;

/**
 * Stand-in for the IM UI kit's chat input: a text field with a send button, and a "+" panel whose
 * actions are the app's MyTypeMsg hooks (location, picture, voice link). The picture action is
 * left out when burn-after-reading is "0".
 */
public class InputLayout extends LinearLayout {

    /** Where a typed message goes: the chat layout. */
    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    private final EditText input;
    private final LinearLayout morePanel;
    private final Button photo;
    private MessageHandler messageHandler;
    private MyTypeMsg myTypeMsg;

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(6);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        input.setHint("请输入消息");
        input.setMaxLines(4);
        bar.addView(input, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        Button more = new Button(context);
        more.setText("+");
        bar.addView(more, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button send = new Button(context);
        send.setText("发送");
        bar.addView(send, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        morePanel = new LinearLayout(context);
        morePanel.setOrientation(HORIZONTAL);
        morePanel.setPadding(pad, 0, pad, pad);
        morePanel.setVisibility(GONE);
        addView(morePanel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        action("位置", () -> myTypeMsg.location());
        photo = action("照片", () -> {
            Activity activity = activityOf(getContext());
            if (activity != null) {
                myTypeMsg.openImg(activity);
            }
        });
        action("连麦", () -> myTypeMsg.openMicrophone());

        more.setOnClickListener(v -> morePanel.setVisibility(morePanel.getVisibility() == VISIBLE ? GONE : VISIBLE));
        send.setOnClickListener(v -> {
            String text = input.getText().toString().trim();
            if (text.isEmpty() || messageHandler == null) {
                return;
            }
            input.setText("");
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
        });
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setMyTypeMsg(MyTypeMsg myTypeMsg) {
        this.myTypeMsg = myTypeMsg;
    }

    /** Burn-after-reading pictures: "0" leaves the picture action out. */
    public void setIs_snapchat(String is_snapchat) {
        photo.setVisibility("0".equals(is_snapchat) ? GONE : VISIBLE);
    }

    private Button action(String label, Runnable hook) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(v -> {
            morePanel.setVisibility(GONE);
            if (myTypeMsg != null) {
                hook.run();
            }
        });
        morePanel.addView(b, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
