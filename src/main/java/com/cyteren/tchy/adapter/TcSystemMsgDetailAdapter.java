/*
 * Binds message-detail rows. Each row gets a time, an action label chosen by operate_type, a
 * message body and an icon. A template containing "$$$" has the sender name put in and
 * highlighted; otherwise the plain msg text is shown. Icon clicks are registered with the adapter
 * only for operate types "3", "6" and "7".
 */
package com.cyteren.tchy.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.SystemMsgDetailData;

import java.util.List;

public class TcSystemMsgDetailAdapter extends BaseQuickAdapter<SystemMsgDetailData, BaseViewHolder> {

    public TcSystemMsgDetailAdapter(List<SystemMsgDetailData> data) {
        super(R.layout.item_msgdetail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMsgDetailData item) {
        helper.setText(R.id.time_tv, item.getCreate_time());

        // Types "5", "3" and "6" share the "view now" label, and "2" shows the "renew now" label.
        // Any other type writes an empty string, which also clears text left on a recycled row.
        if (item.getOperate_type().equals("5")) {
            helper.setText(R.id.operation_tv, "马上查看 >");
        } else if (item.getOperate_type().equals("3") || item.getOperate_type().equals("6")) {
            helper.setText(R.id.operation_tv, "马上查看 >");
        } else if (item.getOperate_type().equals("2")) {
            helper.setText(R.id.operation_tv, "马上续费 >");
        } else {
            helper.setText(R.id.operation_tv, "");
        }

        if (item.getMsg_template().contains("$$$")) {
            setTextStyle(helper.getView(R.id.msg_tv), item.getMsg_template(), item.getSend_name());
        } else {
            helper.setText(R.id.msg_tv, item.getMsg());
        }
        Glide.with(helper.itemView.getContext()).load(item.getIcon()).into((ImageView) helper.getView(R.id.icon_img));
        // Only these three types register an icon click with BaseQuickAdapter; other types leave
        // the icon without an item-child click.
        if (item.getOperate_type().equals("3")) {
            helper.addOnClickListener(R.id.icon_img);
        }

        if (item.getOperate_type().equals("6")) {
            helper.addOnClickListener(R.id.icon_img);
        }

        if (item.getOperate_type().equals("7")) {
            helper.addOnClickListener(R.id.icon_img);
        }
    }


    /**
     * Replaces every "$$$" with the name, then makes the last occurrence of the name 1.1 times
     * larger and purple. For example, template "Hi $$$!" with name "Ann" gives "Hi Ann!", with
     * start 3 and end 6. If the template text after the placeholder already contains the name,
     * that later copy is the one highlighted.
     */
    private void setTextStyle(TextView textView, String str, String name) {
        String s = str.replace("$$$", name);
        int start = s.lastIndexOf(name);
        int end = start + name.length();

        SpannableStringBuilder style = new SpannableStringBuilder(s);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
        style.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.purple)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
    }


}
