/*
 * Binds a draggable grid of photos and videos, choosing badges, labels, backgrounds and how each
 * image is loaded from string flags. type "2" marks a video, and "1" on attestation_photo,
 * is_bonus, is_snapchat or img_snapchat switches those states on. The public nomy flag, set by the
 * caller, picks between two rule sets. With nomy set, bonus and burn-after-reading items load
 * through blur; without it, every image loads through intoHade. Flags are compared by calling
 * equals on the getter result, so a null flag throws here.
 */
package com.cyteren.tchy.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.ArrayList;

public class TcMyImgsAdapter extends BaseItemDraggableAdapter<MyListImg.ImgData, BaseViewHolder> {
    /**
     * When true, convert uses the rule set that blurs bonus and burn items; when false, it uses
     * the set that loads every image through intoHade.
     */
    public boolean nomy;

    public TcMyImgsAdapter(int layoutResId, ArrayList<MyListImg.ImgData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyListImg.ImgData data) {
        //视频
        if (data.getType().equals("2")) {
            //视频
            helper.setVisible(R.id.video_img, true);
        } else {
            // Visibility is set in both branches because recycled holders keep earlier state; for
            // bonus items the nomy branch sets it again.
            helper.setVisible(R.id.video_img, false);
        }
        //是认证
        if (data.getAttestation_photo().equals("1")) {
            helper.setVisible(R.id.attestation_photo, true);
        } else {
            helper.setVisible(R.id.attestation_photo, false);
        }
        helper.setTag(R.id.imgview, R.id.imageloader_uri, data.getImg_url());
        ImageView imgview = helper.getView(R.id.imgview);
        if (nomy) {
            //是否为红包
            if (data.getIs_bonus().equals("1")) {
                //是红包
                if (data.getType().equals("2")) {
                    helper.setText(R.id.jifen_tv, "红包视频");
                    helper.setVisible(R.id.video_img, true);
                } else {
                    helper.setText(R.id.jifen_tv, "红包照片");
                    helper.setVisible(R.id.video_img, false);
                }
                // Every bonus item shows the badge and label, hides both burn labels, uses the
                // benren_bg frame and is loaded blurred.
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, true);
                helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
                helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
                helper.setVisible(R.id.weifen_tv, false);
                helper.setVisible(R.id.yifen_tv, false);

                GlideLoding.blur(helper.itemView.getContext(), data.getImg_url(), imgview);

                //是阅后即焚红包
                if (data.getIs_snapchat().equals("1") && data.getIs_bonus().equals("1")) {
                    helper.setVisible(R.id.is_snapchat, true);
                    helper.setVisible(R.id.jifen_tv, true);
                    if (data.getType().equals("2")) {
                        helper.setText(R.id.jifen_tv, "阅后即焚的\n红包视频");
                    } else {
                        helper.setText(R.id.jifen_tv, "阅后即焚的\n红包照片");
                    }
                    helper.setVisible(R.id.weifen_tv, false);
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
                    GlideLoding.blur(helper.itemView.getContext(), data.getImg_url(), imgview);
                }

            } else if (data.getIs_snapchat().equals("1")) {
                //阅后即焚
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, false);
                // img_snapchat "1" marks an item already burned: it gets the burned icon, shows
                // yifen_tv and uses the benren_bg2 frame. Otherwise it gets the unburned icon and
                // a weifen_tv label picked by type.
                if (data.getImg_snapchat().equals("1")) {
                    //焚
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burned_image);
                    GlideLoding.blur(helper.itemView.getContext(), data.getImg_url(), imgview);
                    helper.setVisible(R.id.weifen_tv, false);
                    helper.setVisible(R.id.yifen_tv, true);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg2);
                } else {
                    //没焚
                    helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burn_after_read);
                    GlideLoding.blur(helper.itemView.getContext(), data.getImg_url(), imgview);
                    helper.setVisible(R.id.weifen_tv, true);

                    // Here type "1" selects the photo text and any other value selects the video
                    // text, while the other tests check for "2". So a type of "3" reads as video
                    // here but as photo in the bonus labels.
                    if (data.getType().equals("1")) {
                        helper.setText(R.id.weifen_tv, "阅后即焚照片");
                    } else {
                        helper.setText(R.id.weifen_tv, "阅后即焚视频");
                    }
                    helper.setVisible(R.id.yifen_tv, false);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
                }


            } else {
                // Plain media on this path shows no badge, label or frame and is loaded unblurred.
                helper.setVisible(R.id.is_snapchat, false);
                helper.setVisible(R.id.jifen_tv, false);
                helper.setVisible(R.id.weifen_tv, false);
                helper.setVisible(R.id.yifen_tv, false);
                helper.getView(R.id.item_rootview).setBackground(null);
                GlideLoding.intoHade(helper.itemView.getContext(), data.getImg_url(), imgview);
            }
        } else {
            //查看其他人
            GlideLoding.intoHade(helper.itemView.getContext(), data.getImg_url(), imgview);
            //是否为红包
            if (data.getIs_bonus().equals("1")) {
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, true);
                helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_luckybag_image);
                // For bonus items, burn-after-reading changes only the label text and hides
                // weifen_tv; both sub-branches use the benren_bg frame.
                if (data.getIs_snapchat().equals("1") ) {
                    helper.setVisible(R.id.weifen_tv, false);
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
                    if (data.getType().equals("2")) {
                        helper.setText(R.id.jifen_tv, "阅后即焚的\n红包视频");
                    } else {
                        helper.setText(R.id.jifen_tv, "阅后即焚的\n红包照片");
                    }
                }else {

                    if (data.getType().equals("2")) {
                        helper.setText(R.id.jifen_tv, "红包视频");
                    } else {
                        helper.setText(R.id.jifen_tv, "红包照片");
                    }
                    helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);
                }



            } else if (data.getIs_snapchat().equals("1")) {
                //是阅后焚
                helper.setVisible(R.id.is_snapchat, true);
                helper.setVisible(R.id.jifen_tv, true);
                helper.setImageResource(R.id.is_snapchat, R.mipmap.ic_burn_after_read);
                helper.setText(R.id.jifen_tv, "阅后即焚");
                helper.setBackgroundRes(R.id.item_rootview, R.drawable.benren_bg);

            } else {
                // Plain items hide the badge and label and drop the frame; the video and
                // attestation icons set above stay as they are.
                helper.setVisible(R.id.is_snapchat, false);
                helper.setVisible(R.id.jifen_tv, false);
                helper.getView(R.id.item_rootview).setBackground(null);
            }
        }

    }


}
