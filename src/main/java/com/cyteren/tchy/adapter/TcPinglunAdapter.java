/*
 * Shows each comment as one line, "nickname : comment", with the nickname in black and the comment
 * in grey, using the fixed item_pinglun layout.
 */
package com.cyteren.tchy.adapter;

import android.text.Html;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.BroadcastingData;

import java.util.List;

/*
* 评论
* */
public class TcPinglunAdapter extends BaseQuickAdapter<BroadcastingData.Commnet_list, BaseViewHolder> {

    public TcPinglunAdapter(int layoutResId, List<BroadcastingData.Commnet_list> data) {
        super(R.layout.item_pinglun, data);


    }

    @Override
    protected void convert(BaseViewHolder helper, BroadcastingData.Commnet_list item) {
        // Both values are HTML-escaped before being wrapped in font tags, so markup in a nickname
        // or comment is shown as literal text. String.valueOf turns a null value into "null".
        helper.setText(R.id.name_tv, Html.fromHtml("<font color='#000000'>" + TextUtils.htmlEncode(String.valueOf(item.getComment_nickname())) + " : </font>" + "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(item.getComment())) + "</font>"));
    }
}
