/*
 * Binds a single name text into each row, for either category objects or plain strings.
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.CategoryData;

import java.util.ArrayList;

public class TimeAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public TimeAdapter(int layoutResId, ArrayList<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Items that are not Category are cast to String, so any other element type throws
        // ClassCastException.
        if (item instanceof CategoryData.Category) {
            helper.setText(R.id.name_tv, ((CategoryData.Category) item).getTitle());
        } else {
            helper.setText(R.id.name_tv, (String) item);
        }
    }
}
