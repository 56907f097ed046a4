/*
 * Binds attachment slots for a form: type 0 is an image slot that shows an add placeholder until a
 * file is set, and any other type shows its file with a play icon. Taps on the delete icon go to
 * the host through the base adapter's child click listener.
 */
package com.cyteren.tchy.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.InformData;

import java.util.ArrayList;

public class TcInformAdapter extends BaseQuickAdapter<InformData, BaseViewHolder> {


    public TcInformAdapter(int layoutResId, @Nullable ArrayList<InformData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, InformData item) {
        //0 图片 1：视频
        if (item.getType() == 0) {
            // An image slot with no file shows the add placeholder and hides delete; once a file
            // is set, delete appears and the file is loaded with Glide.
            if (item.getFile() == null) {
                helper.setVisible(R.id.delet_img, false);
                helper.setImageResource(R.id.img_view, R.mipmap.btn_addimg70);
            } else {
                helper.setVisible(R.id.delet_img, true);
                Glide.with(helper.itemView.getContext()).load(item.getFile()).into((ImageView) helper.getView(R.id.img_view));
            }
            helper.getView(R.id.play_img).setVisibility(View.GONE);
        } else {
            // Non-image slots always show the play icon and delete button and load the file with
            // no null check.
            helper.getView(R.id.play_img).setVisibility(View.VISIBLE);
            Glide.with(helper.itemView.getContext()).load(item.getFile()).into((ImageView) helper.getView(R.id.img_view));
            helper.setVisible(R.id.delet_img, true);
        }
        // Registered on every row, including placeholders where the delete icon is hidden.
        helper.addOnClickListener(R.id.delet_img);
    }
}
