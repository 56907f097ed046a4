/*
 * Binds one ParkData profile per row of item_park: the name, avatar, badges chosen by icon_tag,
 * follow state, online mark, a city-and-distance line, optional age, job, activity and height
 * labels, and up to three album thumbnails. Each optional label is shown only when its value is
 * non-empty, so a recycled row hides stale text. setGone is called with true meaning visible.
 * Album thumbnails load through setImage, which blurs images flagged as bonus or snapchat. Taps on
 * the follow icon reach the host through the child-click listener.
 */
package com.cyteren.tchy.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyteren.tchy.R;
import com.cyteren.tchy.bean.ParkData;
import com.cyteren.tchy.utils.GlideLoding;

import java.util.List;

public class HomeListAdapter extends BaseQuickAdapter<ParkData, BaseViewHolder> {
    public HomeListAdapter(List<ParkData> data) {
        super(R.layout.item_park, data);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ParkData item) {
        helper.setText(R.id.name_tv, item.getNickname());
        ImageView imageView = helper.getView(R.id.head_img);
        // The picture is stored as a tag under the view's own id and then compared by reference
        // right after. The avatar is therefore cleared and reloaded whenever the picture is
        // non-null.
        imageView.setTag(imageView.getId(), item.getPicture());
        if (imageView.getTag(imageView.getId()) != null
                && item.getPicture() == imageView.getTag(imageView.getId())) {
            imageView.setImageDrawable(null);
            GlideLoding.intoMyHade(mContext, item.getPicture(), imageView);
        }
        // icon_tag picks the badges: "0" shows none, "1" shows iv_certification only, "2" shows
        // both with the goddess badge image, "3" shows is_goddess with the VIP badge image only,
        // and anything else shows none. The value must not be null.
        if (item.getIcon_tag().equals("0")) {
            helper.setVisible(R.id.is_goddess, false);
            helper.setVisible(R.id.iv_certification, false);
        } else if (item.getIcon_tag().equals("1")) {
            helper.setVisible(R.id.is_goddess, false);
            helper.setVisible(R.id.iv_certification, true);
        } else if (item.getIcon_tag().equals("2")) {
            helper.setVisible(R.id.is_goddess, true);
            helper.setVisible(R.id.iv_certification, true);
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_goddess_certification_badge);
        } else if (item.getIcon_tag().equals("3")) {
            helper.setVisible(R.id.is_goddess, true);
            helper.setVisible(R.id.iv_certification, false);
            helper.setImageResource(R.id.is_goddess, R.mipmap.ic_vipbadge);
        } else {
            helper.setVisible(R.id.is_goddess, false);
            helper.setVisible(R.id.iv_certification, false);
        }
        if (TextUtils.equals(item.getIs_follow(), "1")) {
            helper.setImageResource(R.id.is_follow, R.mipmap.ic_home_ratefull_big);
        } else {
            helper.setImageResource(R.id.is_follow, R.mipmap.ic_home_rateempty_big);
        }
        // The online mark is visible only when online equals "1".
        helper.setGone(R.id.online, TextUtils.equals(item.getOnline(), "1"));
        helper.addOnClickListener(R.id.is_follow);

        // Joins city and distance with " · " only when both are present. For example, city A with
        // distance 2km gives "A · 2km", and a distance alone gives "2km".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(item.getLocation_city())) {
            stringBuilder.append(item.getLocation_city());
        }
        if (!TextUtils.isEmpty(item.getDistance())) {
            if (!TextUtils.isEmpty(item.getLocation_city())) {
                stringBuilder.append(" · ");
            }
            stringBuilder.append(item.getDistance());

        }
        // When both values are empty, the city text and the distance icon are hidden; otherwise
        // only city_tv is made visible here.
        if (TextUtils.isEmpty(stringBuilder.toString())) {
            helper.setGone(R.id.city_tv, false);
            helper.setGone(R.id.iv_distance, false);
        } else {
            helper.setGone(R.id.city_tv, true);
            helper.setText(R.id.city_tv, stringBuilder.toString());

        }

        if (!TextUtils.isEmpty(item.getAge())) {
            helper.setGone(R.id.tv_age, true);
            helper.setText(R.id.tv_age, item.getAge());
        } else {
            helper.setGone(R.id.tv_age, false);
        }


        if (!TextUtils.isEmpty(item.getOccupat_name())) {
            helper.setGone(R.id.tv_profession, true);
            helper.setText(R.id.tv_profession, item.getOccupat_name());
        } else {
            helper.setGone(R.id.tv_profession, false);
        }
        if (!TextUtils.isEmpty(item.getLast_online_time())) {
            helper.setGone(R.id.tv_active, true);
            helper.setText(R.id.tv_active, item.getLast_online_time());
        } else {
            helper.setGone(R.id.tv_active, false);
        }
        if (!TextUtils.isEmpty(item.getHeight())) {
            helper.setGone(R.id.tv_height, true);
            helper.setText(R.id.tv_height, item.getHeight());
        } else {
            helper.setGone(R.id.tv_height, false);
        }
        // album_num sets how many thumbnails show, and the album list must hold at least
        // min(album_num, 3) entries or get throws. Counts above three show three thumbnails plus
        // the overlay, the arrow and a "+n" label; for example, album_num 7 gives "+4".
        switch (item.getAlbum_num()) {
            case 0:
                helper.setGone(R.id.iv_1, false);
                helper.setGone(R.id.iv_2, false);
                helper.setGone(R.id.fl_3, false);
                helper.setGone(R.id.iv_arrow, false);
                break;
            case 1:
                helper.setGone(R.id.iv_1, true);
                helper.setGone(R.id.iv_2, false);
                helper.setGone(R.id.fl_3, false);
                helper.setGone(R.id.iv_arrow, false);
                setImage(item.getAlbum().get(0), helper.getView(R.id.iv_1));

                break;
            case 2:
                helper.setGone(R.id.iv_1, true);
                helper.setGone(R.id.iv_2, true);
                helper.setGone(R.id.fl_3, false);
                helper.setGone(R.id.iv_arrow, false);
                setImage(item.getAlbum().get(0), helper.getView(R.id.iv_1));
                setImage(item.getAlbum().get(1), helper.getView(R.id.iv_2));
                break;
            case 3:
                helper.setGone(R.id.iv_1, true);
                helper.setGone(R.id.iv_2, true);
                helper.setGone(R.id.fl_3, true);
                helper.setGone(R.id.iv_3, true);
                helper.setGone(R.id.iv_bg3, false);
                helper.setGone(R.id.tv_albumNum, false);
                helper.setGone(R.id.iv_arrow, false);
                setImage(item.getAlbum().get(0), helper.getView(R.id.iv_1));
                setImage(item.getAlbum().get(1), helper.getView(R.id.iv_2));
                setImage(item.getAlbum().get(2), helper.getView(R.id.iv_3));
                break;
            default:
                helper.setGone(R.id.iv_1, true);
                helper.setGone(R.id.iv_2, true);
                helper.setGone(R.id.fl_3, true);
                helper.setGone(R.id.iv_3, true);
                helper.setGone(R.id.iv_bg3, true);
                helper.setGone(R.id.tv_albumNum, true);
                helper.setGone(R.id.iv_arrow, true);
                helper.setText(R.id.tv_albumNum, "+" + (item.getAlbum_num() - 3));
                setImage(item.getAlbum().get(0), helper.getView(R.id.iv_1));
                setImage(item.getAlbum().get(1), helper.getView(R.id.iv_2));
                setImage(item.getAlbum().get(2), helper.getView(R.id.iv_3));

                break;
        }

    }

    /**
     * Loads the image blurred when is_bonus or is_snapchat is 1, and unblurred otherwise; ab must
     * not be null.
     */
    private void setImage(ParkData.AlbumBean ab, ImageView imageView) {
        if (ab.getIs_bonus() == 1 || ab.getIs_snapchat() == 1) {
            GlideLoding.blur(mContext, ab.getImg_url(), imageView);
        } else {
            GlideLoding.intoMyHade(mContext, ab.getImg_url(), imageView);
        }
    }
}
