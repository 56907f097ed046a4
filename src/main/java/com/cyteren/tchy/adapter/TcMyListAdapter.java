/*
 * Holds string items for a layout chosen by the caller but binds nothing, so each row shows its
 * layout as inflated, whatever the string.
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TcMyListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TcMyListAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }

}
