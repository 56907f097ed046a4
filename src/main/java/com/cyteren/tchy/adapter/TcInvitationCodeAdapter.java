/*
 * Binds invitation-code message rows. Each row shows its creation time, its message and a fixed
 * icon loaded through Glide. When the message holds the "$$$" placeholder, it goes through
 * setTextStyle instead of being set as plain text; setTextStyle puts the code in place of the
 * placeholder, then enlarges and tints the code.
 */
package com.cyteren.tchy.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.InvitationCodeData;

import java.util.List;

//邀请码展示
public class TcInvitationCodeAdapter extends BaseQuickAdapter<InvitationCodeData, BaseViewHolder> {

    public TcInvitationCodeAdapter(List<InvitationCodeData> data) {
        super(R.layout.item_msgdetail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationCodeData data) {
        helper.setText(R.id.time_tv, data.getCreate_time());
        // Only messages with the placeholder are styled; any other message is shown unchanged, and
        // its code is not inserted.
        if (data.getMsg().contains("$$$")) {
            setTextStyle(helper.getView(R.id.msg_tv), data.getMsg(),data.getInvite_code());

        }else {
            helper.setText(R.id.msg_tv, data.getMsg());
        }
        Glide.with(helper.itemView.getContext()).load(R.mipmap.ic_juyuan).into((ImageView) helper.getView(R.id.icon_img));
    }

    //用邀请码替换占位符，并放大、着色显示
    private void setTextStyle(TextView textView, String text, String code) {
        text = text.replace("$$$", code);
        // lastIndexOf picks the final match, so the styled range covers the last place the code
        // appears. For example, "Code: $$$" with code "AB12" becomes "Code: AB12", giving index 6
        // and end 10.
        int index = text.lastIndexOf(code);
        int end = index + code.length();
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        //相对大小
        style.setSpan(new RelativeSizeSpan(1.1f), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //颜色
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.purple)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }

}
