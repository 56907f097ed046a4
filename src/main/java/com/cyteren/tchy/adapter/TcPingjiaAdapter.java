/*
 * Lists comment categories from Comment.CommentData in the fixed item_pingjia layout, each row
 * showing a type name and its count.
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.Comment;

import java.util.List;

public class TcPingjiaAdapter extends BaseQuickAdapter<Comment.CommentData, BaseViewHolder> {

    public TcPingjiaAdapter(List<Comment.CommentData> data) {
        super(R.layout.item_pingjia, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment.CommentData data) {
        helper.setText(R.id.type_name, data.getType_name());
        helper.setText(R.id.count, data.getCount());
    }
}
