package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.global.Constants;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM UI kit's message list: a RecyclerView of bubbles, the received ones on the
 * left and the own ones on the right, custom messages drawn by the app's draw listener. Adapter
 * position 0 is an empty header, so message i sits at position i + 1.
 */
public class MessageLayout extends RecyclerView {

    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;

    private final List<MessageInfo> data = new ArrayList<>();
    private Drawable leftBubble;
    private Drawable rightBubble;
    private int leftFontColor = Color.BLACK;
    private int rightFontColor = Color.BLACK;
    private OnItemClickListener onItemClickListener;
    private IOnCustomMessageDrawListener onCustomMessageDrawListener;

    public MessageLayout(@NonNull Context context) {
        this(context, null);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new MessageAdapter());
    }

    public void setLeftBubble(Drawable bubble) {
        leftBubble = bubble;
        refresh();
    }

    public void setRightBubble(Drawable bubble) {
        rightBubble = bubble;
        refresh();
    }

    public void setLeftChatContentFontColor(int color) {
        leftFontColor = color;
        refresh();
    }

    public void setRightChatContentFontColor(int color) {
        rightFontColor = color;
        refresh();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCustomMessageDrawListener(IOnCustomMessageDrawListener listener) {
        onCustomMessageDrawListener = listener;
        refresh();
    }

    /** The long-press menu of message {@code index}: copy (text messages) and delete. */
    public void showItemPopMenu(int index, MessageInfo info, View view) {
        if (info == null || index < 0 || index >= data.size()) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        if (info.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
            menu.getMenu().add(0, 1, 0, "复制");
        }
        menu.getMenu().add(0, 2, 1, "删除");
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 1) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("message", info.getExtra()));
                    ToastUtil.toastShortMessage("已复制");
                }
            } else {
                deleteMessage(info);
            }
            return true;
        });
        menu.show();
    }

    /** The messages shown, replacing the list; own messages still being sent stay at the end. */
    public void setMessages(List<MessageInfo> messages) {
        List<MessageInfo> pending = new ArrayList<>();
        for (MessageInfo m : data) {
            if (m.getStatus() == MessageInfo.MSG_STATUS_SENDING) pending.add(m);
        }
        data.clear();
        data.addAll(messages);
        data.addAll(pending);
        refresh();
        scrollToEnd();
    }

    /** Adds a message at the end, unless one with its id is shown already. */
    public void addMessage(MessageInfo info) {
        String id = info.getId();
        if (id != null && !id.isEmpty()) {
            for (MessageInfo m : data) {
                if (id.equals(m.getId())) return;
            }
        }
        data.add(info);
        getAdapter().notifyItemInserted(data.size());
        scrollToEnd();
    }

    public void updateMessage(MessageInfo info) {
        int i = data.indexOf(info);
        if (i >= 0) {
            getAdapter().notifyItemChanged(i + 1);
        }
    }

    public List<MessageInfo> getMessages() {
        return data;
    }

    public void scrollToEnd() {
        scrollToPosition(data.size());
    }

    private void deleteMessage(MessageInfo info) {
        int i = data.indexOf(info);
        if (i < 0) {
            return;
        }
        data.remove(i);
        getAdapter().notifyItemRemoved(i + 1);
        String id = info.getId();
        if (id != null && !id.isEmpty()) {
            info.getTIMMessage().getConversation().deleteMessage(info.getTIMMessage(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastShortMessage("删除失败：" + desc);
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    private void refresh() {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private static Drawable copyOf(Drawable d) {
        if (d == null) {
            return null;
        }
        Drawable.ConstantState state = d.getConstantState();
        return state == null ? d : state.newDrawable().mutate();
    }

    /** The bubble of one message; custom messages put their own view into it. */
    private static class ContentFrame extends FrameLayout implements ICustomMessageViewGroup {
        ContentFrame(Context context) {
            super(context);
        }

        @Override
        public void addMessageContentView(View view) {
            removeAllViews();
            addView(view);
        }
    }

    private class Holder extends ViewHolder {
        final TextView time;
        final LinearLayout line;
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final ContentFrame content;
        final TextView status;

        Holder(LinearLayout root) {
            super(root);
            Context c = root.getContext();
            time = new TextView(c);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.GRAY);
            time.setGravity(Gravity.CENTER);
            root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            line = new LinearLayout(c);
            line.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            leftAvatar = avatar(c);
            status = new TextView(c);
            status.setTextColor(Color.RED);
            status.setPadding(dp(6), 0, dp(6), 0);
            content = new ContentFrame(c);
            content.setPadding(dp(10), dp(8), dp(10), dp(8));
            rightAvatar = avatar(c);
            line.addView(leftAvatar);
            line.addView(status, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(dp(8), 0, dp(8), 0);
            line.addView(content, lp);
            line.addView(rightAvatar);
        }

        private ImageView avatar(Context c) {
            ImageView iv = new ImageView(c);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setLayoutParams(new LinearLayout.LayoutParams(dp(40), dp(40)));
            return iv;
        }

        void bind(MessageInfo info, MessageInfo previous) {
            long t = info.getMsgTime();
            boolean showTime = previous == null || t - previous.getMsgTime() > 300;
            time.setVisibility(showTime ? VISIBLE : GONE);
            time.setText(DateTimeUtil.getTimeFormatText(t));

            boolean self = info.isSelf();
            line.setGravity(self ? Gravity.END : Gravity.START);
            leftAvatar.setVisibility(self ? GONE : VISIBLE);
            rightAvatar.setVisibility(self ? VISIBLE : GONE);
            ImageView avatar = self ? rightAvatar : leftAvatar;
            String face = info.getTIMMessage().getSenderFaceUrl();
            ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
            if (face == null || face.isEmpty()) {
                avatar.setImageDrawable(placeholder);
            } else {
                Glide.with(avatar).load(face.startsWith("http") ? face : Constants.HEAD_URL + face)
                        .placeholder(placeholder).error(placeholder).into(avatar);
            }
            status.setVisibility(self && info.getStatus() != MessageInfo.MSG_STATUS_SEND_SUCCESS ? VISIBLE : GONE);
            status.setText(info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? "!" : "…");

            content.removeAllViews();
            content.setBackground(copyOf(self ? rightBubble : leftBubble));
            if (info.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM && onCustomMessageDrawListener != null) {
                onCustomMessageDrawListener.onDraw(content, info);
            } else {
                TextView text = new TextView(content.getContext());
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                text.setTextColor(self ? rightFontColor : leftFontColor);
                text.setText(info.getExtra());
                content.addView(text);
            }

            avatar.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                }
            });
            content.setOnLongClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                }
                return true;
            });
            // Text bubbles pass a long press on their text to the bubble.
            if (content.getChildCount() > 0 && content.getChildAt(0) instanceof TextView
                    && info.getMsgType() == MessageInfo.MSG_TYPE_TEXT) {
                content.getChildAt(0).setOnLongClickListener(v -> content.performLongClick());
            }
        }
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) {
                };
            }
            LinearLayout root = new LinearLayout(parent.getContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(dp(12), dp(6), dp(12), dp(6));
            root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof Holder) {
                int i = position - 1;
                ((Holder) holder).bind(data.get(i), i > 0 ? data.get(i - 1) : null);
            }
        }

        @Override
        public int getItemCount() {
            return data.size() + 1;
        }
    }
}
