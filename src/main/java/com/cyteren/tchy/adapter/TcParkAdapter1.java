/*
 * Binds user cards from ParkData, showing name, age with constellation, occupation, album count,
 * avatar, a badge chosen by icon_tag, the follow star, distance, online state and city. The
 * is_follow view is registered as a child click, so the host's child-click listener handles it.
 * iv_weixin gets its own listener, which opens TcParkinfoActivity for that user. The global
 * App.isHuaWei flag swaps one badge image.
 */
package com.cyteren.tchy.adapter;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ParkData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.ArrayList;

public class TcParkAdapter1 extends BaseQuickAdapter<ParkData, BaseViewHolder> {

    public TcParkAdapter1(int layoutResId, ArrayList<ParkData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParkData item) {
        helper.setText(R.id.name_tv, item.getNickname());
        // Age and constellation are joined with one space, so 24 and "X" give "24 X".
        helper.setText(R.id.labe_tv2, item.getAge()+" "+item.getConstellation());
        helper.setText(R.id.labe_tv3, item.getOccupat_name());
        // The value is turned into a string first. If the count is an int, passing it directly
        // would reach the setText overload that treats an int as a string resource id.
        helper.setText(R.id.album_num, String.valueOf(item.getAlbum_num()));
        helper.getView(R.id.head_img).setTag(R.id.imageloader_uri, item.getPicture());
        GlideLoding.intoHade(helper.itemView.getContext(),item.getPicture(),helper.getView(R.id.head_img));
        //设置认证状态
        if (item.getIcon_tag().equals("0")) {
            helper.setVisible(R.id.is_goddess, false);
        } else if (item.getIcon_tag().equals("1")) {
            helper.setVisible(R.id.is_goddess, true);
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
        } else if (item.getIcon_tag().equals("2")) {
            helper.setVisible(R.id.is_goddess, true);//女神认证
            if (App.isHuaWei) {
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_face_certification_badge);
            } else
                helper.setImageResource(R.id.is_goddess, R.mipmap.ic_goddess_certification_badge);
        } else if (item.getIcon_tag().equals("3")) {
            helper.setVisible(R.id.is_goddess, true);//vip会员
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_vipbadge);
        }else {
            helper.setVisible(R.id.is_goddess, false);
        }

        //是否收藏
        if (item.getIs_follow().equals("1")) {
            helper.setImageResource(R.id.is_follow, R.mipmap.ic_ratefull_big);
        } else {
            helper.setImageResource(R.id.is_follow, R.mipmap.ic_rateempty_big);
        }
        //距离
        if (item.getDistance().isEmpty()) {
            helper.getView(R.id.distance).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.distance).setVisibility(View.VISIBLE);
            helper.setText(R.id.distance, item.getDistance());//距离
        }
        helper.addOnClickListener(R.id.is_follow);
        helper.setText(R.id.online, item.getLast_online_time());
        // online "1" shows "在线" in green; any other value hides the view.
        if (item.getOnline().equals("1")) {
            helper.getView(R.id.online).setVisibility(View.VISIBLE);
            helper.setText(R.id.online, "在线");
            helper.setTextColor(R.id.online, ContextCompat.getColor(helper.itemView.getContext(), R.color.lvse));
        } else {
            helper.getView(R.id.online).setVisibility(View.GONE);
        }
        if(item.getLocation_city().isEmpty()){
            helper.getView(R.id.city_tv).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.city_tv).setVisibility(View.VISIBLE);
            helper.setText(R.id.city_tv,item.getLocation_city());
        }
        // A new listener is attached on each bind and captures this row's item, so a recycled view
        // opens the user it currently shows. The activity receives name, to_user_id and flag set
        // to true.
        helper.getView(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), TcParkinfoActivity.class);
                intent.putExtra("name", item.getNickname());
                intent.putExtra("to_user_id", item.getTo_user_id());
                intent.putExtra("flag", true);
                v.getContext().startActivity(intent);
            }
        });
    }
}
