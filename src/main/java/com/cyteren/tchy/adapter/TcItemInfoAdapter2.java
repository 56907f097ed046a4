/*
 * Binds profile images into rounded views, sizing each view by how many items the list holds. A
 * single image gets a 111 by 147 dp frame, and every image in a longer list gets a 90 dp square.
 * mSize caches that count and must be refreshed whenever the list is replaced.
 */
package com.cyteren.tchy.adapter;

import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ItemData2;
import com.cyteren.tchy.utils.AppUtils;
import com.cyteren.tchy.utils.GlideLoding;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

/*
* 个人信息图片
* */
public class TcItemInfoAdapter2 extends BaseQuickAdapter<ItemData2, BaseViewHolder> {
   /**
    * Item count taken when a list is supplied, with null counted as 0. Only the constructor and
    * setNewData update it.
    */
   private int mSize=0;
    public TcItemInfoAdapter2(List<ItemData2> data) {
        super(R.layout.item_info2,data);
        mSize=data==null?0:data.size();
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemData2 data) {
        RoundedImageView imgView= helper.getView(R.id.img_view);
        // The cast requires the image view's parent to be a LinearLayout, and the width and height
        // are written onto these params before the image is loaded.
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams) imgView.getLayoutParams();
        if(mSize==1){
            params.width=AppUtils.dp2px(mContext,111);
            params.height=AppUtils.dp2px(mContext,147);
        }else {
            params.width=AppUtils.dp2px(mContext,90);
            params.height=AppUtils.dp2px(mContext,90);
        }
        GlideLoding.into(helper.itemView.getContext(),data.getImg_url(),imgView);
    }

    @Override
    public void setNewData(List<ItemData2> data) {
        // The count is updated before delegating, so rows bound for the new list are sized by its
        // length.
        mSize=data==null?0:data.size();
        super.setNewData(data);
    }
}
