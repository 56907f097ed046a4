/*
 * Binds image and video items into a draggable list. Each convert call sets a checkbox icon from
 * the selection state and shows a video badge for type "2". It then picks one of two layouts
 * according to the public nomy flag. With nomy set, burn-after-reading items are blurred and
 * marked as burned or unburned, and other items load plainly with no frame. With nomy clear, every
 * image loads unblurred and only the frame and one label follow the burn-after-reading flag. Both
 * modes show the verification badge when attestation_photo is "1".
 */
package com.cyteren.tchy.adapter;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.ArrayList;

public class TcRedImgAdapter extends BaseItemDraggableAdapter<MyListImg.ImgData, BaseViewHolder> {

    /**
     * Read on every bind, so changing it affects only rows bound afterwards; existing rows keep
     * their look until they are rebound.
     */
    public boolean nomy = false;

    public TcRedImgAdapter(int layoutResId, ArrayList<MyListImg.ImgData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyListImg.ImgData item) {
        helper.setVisible(R.id.opt_img, true);
        if (item.isOpt()) {
            helper.setImageResource(R.id.opt_img, R.mipmap.btn_checkbox_a);
        } else {
            helper.setImageResource(R.id.opt_img, R.mipmap.btn_checkbox);
        }
        //type 2 视频
        if (item.getType().equals("2")) {
            helper.setVisible(R.id.video_img, true);
        } else {
            helper.setVisible(R.id.video_img, false);
        }
        if (nomy) {
            //is_snapchat 1 阅后即焚
            if (item.getIs_snapchat().equals("1")) {
                helper.setVisible(R.id.is_snapchat, true);
                // An img_snapchat of "1" gets the burned icon, the yifen label and the benren_bg2
                // frame; any other value gets the unburned icon, the weifen label and benren_bg.
                // Both cases blur the image.
                if (item.getImg_snapchat().equals("1")) {
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burned_image);
                    GlideLoding.blur(helper.itemView.getContext(), item.getWater_img_url(), helper.getView(R.id.imgview));
                    helper.setVisible(R.id.weifen_tv, false);
                    helper.setVisible(R.id.yifen_tv, true);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg2);
                } else {
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burn_after_read);
                    GlideLoding.blur(helper.itemView.getContext(), item.getWater_img_url(), helper.getView(R.id.imgview));
                    helper.setVisible(R.id.weifen_tv, true);
                    helper.setVisible(R.id.yifen_tv, false);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
                }
            } else {
                helper.setVisible(R.id.is_snapchat, false);
                // Non-snapchat items in this branch hide both burn labels and drop the frame.
                helper.setVisible(R.id.weifen_tv, false);
                helper.setVisible(R.id.yifen_tv, false);
                // Setting a null background is needed because a recycled row may still carry a
                // frame from a burn-after-reading item.
                helper.getView(R.id.item_rootview).setBackground(null);
                GlideLoding.into(helper.itemView.getContext(), item.getWater_img_url(), helper.getView(R.id.imgview));
            }

            if (item.getAttestation_photo().equals("1")) {
                helper.setVisible(R.id.attestation_photo, true);
            } else {
                helper.setVisible(R.id.attestation_photo, false);
            }
        } else {
            // In this mode the image is never blurred. The weifen and yifen labels are not touched
            // here, only jifen_tv.
            GlideLoding.into(helper.itemView.getContext(), item.getWater_img_url(), helper.getView(R.id.imgview));

            //      0 正常    1阅后即焚
            if (item.getIs_snapchat().equals("1")) {
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, true);
                // The frames are the reverse of nomy mode: a burn-after-reading item gets
                // benren_bg, and a normal item gets benren_bg2.
                helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
            } else {
                helper.setVisible(R.id.is_snapchat, false);
                helper.setVisible(R.id.jifen_tv, false);
                helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg2);
            }
            if (item.getAttestation_photo().equals("1")) {
                helper.setVisible(R.id.attestation_photo, true);
            } else {
                helper.setVisible(R.id.attestation_photo, false);
            }
        }


    }


}
