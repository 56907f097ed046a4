/*
 * Lists PoiItem results by title and snippet, alongside a parallel optlist of Boolean flags that
 * controls a check mark on each row. Callers set the public map1 and move flags. With map1 on, row
 * 0 is relabelled as a location entry and check marks follow optlist.
 */
package com.cyteren.tchy.adapter;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;

import java.util.ArrayList;

public class TcMapAdapter extends BaseQuickAdapter<PoiItem, BaseViewHolder> {
    public boolean move;
    public boolean map1;
    /**
     * Read by adapter position, so it needs at least as many entries as the data list whenever
     * map1 is true.
     */
    ArrayList<Boolean> optlist;

    public TcMapAdapter(int layoutResId, ArrayList<PoiItem> data, ArrayList<Boolean> optlist) {
        super(layoutResId, data);
        this.optlist = optlist;
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem item) {
        // With map1 set, row 0 shows "位置" when move is true and "我的位置" otherwise in place of the
        // POI title, and still shows the snippet.
        if (map1&&helper.getAdapterPosition() == 0) {
            if (move){
                helper.setText(R.id.map_tv1,"位置");
            }else {
                helper.setText(R.id.map_tv1, "我的位置");
            }
            helper.setText(R.id.map_tv2, item.getSnippet());
        } else {
            helper.setText(R.id.map_tv1, item.getTitle());
            helper.setText(R.id.map_tv2, item.getSnippet());
        }
        // map1 is tested first, so optlist is not read at all while map1 is false.
        if (map1&&optlist.get(helper.getAdapterPosition())) {
            helper.setVisible(R.id.chek_img, true);
        } else {
            helper.setVisible(R.id.chek_img, false);
        }
    }


}
