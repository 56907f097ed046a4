package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.global.Constants;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the IM UI kit's conversation list adapter: avatar, title, last message, time and
 * unread badge per row; pinned rows on a grey background.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListAdapter.Holder> {
    private ConversationProvider provider;
    private ConversationListLayout.OnItemClickListener onItemClickListener;
    ConversationListLayout.OnItemLongClickListener onItemLongClickListener;

    public void setDataProvider(ConversationProvider provider) {
        if (this.provider != null) {
            this.provider.detach(this);
        }
        this.provider = provider;
        if (provider != null) {
            provider.attach(this);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ConversationListLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public ConversationInfo getItem(int position) {
        return data().get(position);
    }

    private List<ConversationInfo> data() {
        return provider == null ? Collections.<ConversationInfo>emptyList() : provider.getDataSource();
    }

    @Override
    public int getItemCount() {
        return data().size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ConversationInfo info = getItem(position);
        holder.itemView.setBackgroundColor(info.isTop() ? Color.rgb(0xF2, 0xF2, 0xF2) : Color.WHITE);
        holder.title.setText(info.getTitle());
        holder.message.setText(info.getLastMessage());
        holder.time.setText(info.getLastMessageTime() > 0 ? DateTimeUtil.getTimeFormatText(info.getLastMessageTime()) : "");
        holder.unread.setVisibility(info.getUnRead() > 0 ? TextView.VISIBLE : TextView.GONE);
        holder.unread.setText(info.getUnRead() > 99 ? "99+" : String.valueOf(info.getUnRead()));
        String face = info.getIconUrl();
        ColorDrawable placeholder = new ColorDrawable(Color.LTGRAY);
        if (TextUtils.isEmpty(face)) {
            holder.avatar.setImageDrawable(placeholder);
        } else {
            Glide.with(holder.avatar).load(face.startsWith("http") ? face : Constants.HEAD_URL + face)
                    .placeholder(placeholder).error(placeholder).into(holder.avatar);
        }
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, pos, getItem(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (onItemLongClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemLongClickListener.OnItemLongClick(v, pos, getItem(pos));
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView title;
        final TextView message;
        final TextView time;
        final TextView unread;

        Holder(Context c) {
            super(new LinearLayout(c));
            int pad = dp(c, 12);
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            avatar = new ImageView(c);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(avatar, new LinearLayout.LayoutParams(dp(c, 48), dp(c, 48)));

            LinearLayout middle = new LinearLayout(c);
            middle.setOrientation(LinearLayout.VERTICAL);
            middle.setPadding(pad, 0, pad, 0);
            row.addView(middle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            title = new TextView(c);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(Color.BLACK);
            title.setSingleLine(true);
            middle.addView(title);
            message = new TextView(c);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            message.setEllipsize(TextUtils.TruncateAt.END);
            middle.addView(message);

            LinearLayout right = new LinearLayout(c);
            right.setOrientation(LinearLayout.VERTICAL);
            right.setGravity(Gravity.END);
            row.addView(right, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            time = new TextView(c);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(Color.GRAY);
            right.addView(time);
            unread = new TextView(c);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            unread.setTextColor(Color.WHITE);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(dp(c, 18));
            unread.setPadding(dp(c, 4), 0, dp(c, 4), 0);
            GradientDrawable badge = new GradientDrawable();
            badge.setColor(Color.RED);
            badge.setCornerRadius(dp(c, 9));
            unread.setBackground(badge);
            right.addView(unread);
        }

        private static int dp(Context c, float v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, c.getResources().getDisplayMetrics());
        }
    }
}
