/*
 * Shows each category as a Glide-loaded icon in icon_img and its title in name_tv, using the
 * layout given to the constructor.
 */
package com.cyteren.tchy.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.CategoryData;

import java.util.ArrayList;

public class TcBroadcastingAdapter extends BaseQuickAdapter<CategoryData.Category, BaseViewHolder> {
    public TcBroadcastingAdapter(int layoutResId, ArrayList<CategoryData.Category> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryData.Category item) {
        // Glide is tied to the item view's context, so the request follows that context's
        // lifecycle.
        Glide.with(helper.itemView.getContext()).load(item.getIcon()).into((ImageView) helper.getView(R.id.icon_img));
        helper.setText(R.id.name_tv,item.getTitle());
    }
}
