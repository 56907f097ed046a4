/*
 * Lets the user mark at most one attested album item as a paid item. The "type" extra selects
 * "img" (items of type "1") or "video" (items of type "2"), and only items whose attestation_photo
 * is "1" are listed in a 4-column grid. A tap selects one item through its opt flag. Confirming
 * finishes without a request if nothing is chosen and refuses items whose is_snapchat is "2".
 * Otherwise it posts set_bonus with a fixed price of 21 for pictures or 35 for videos and closes
 * the screen once the post succeeds.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcRedImgAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcRedImgActivity extends BaseActivity implements TcOnClickListener {
    private RecyclerView recycler_view;
    private TcRedImgAdapter adapter;
    /**
     * A filtered subset holding the same ImgData objects as myListImg; their opt flags carry the
     * selection.
     */
    private ArrayList<MyListImg.ImgData> images;
    private MyListImg myListImg;
    private String type;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_redimg;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.wangji_tv, R.id.back_img);
        recycler_view = v.getRecyclerView(R.id.recycler_view);
        myListImg = (MyListImg) getIntent().getSerializableExtra("imgs");
        images = new ArrayList<>();
        type = getIntent().getStringExtra("type");
        // type must be non-null; any value other than "img" or "video" leaves the grid empty.
        if (type.equals("img")) {
            v.setText(R.id.title_tv, "红包照片");
            v.setText(R.id.info_tv, "最多可以选择一张照片作为红包照片，用户必须支付21币才能查看");
            for (int i = 0; i < myListImg.getList().size(); i++) {
                // For example, an item with type "1" but attestation_photo "0" is not offered.
                if (myListImg.getList().get(i).getType().equals("1") && myListImg.getList().get(i).getAttestation_photo().equals("1")) {
                    images.add(myListImg.getList().get(i));
                }
            }
        }
        if (type.equals("video")) {
            v.setText(R.id.title_tv, "红包视频");
            v.setText(R.id.info_tv, "最多可以选择一个视频作为红包视频，用户必须支付35币才能查看");
            for (int i = 0; i < myListImg.getList().size(); i++) {
                if (myListImg.getList().get(i).getType().equals("2") && myListImg.getList().get(i).getAttestation_photo().equals("1")) {
                    images.add(myListImg.getList().get(i));
                }
            }
        }


        adapter = new TcRedImgAdapter(R.layout.item_imag, images);
        // All flags are cleared before the tapped one is set, so a tap leaves exactly one item
        // selected.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            for (int i = 0; i < images.size(); i++) {
                images.get(i).setOpt(false);
            }
            images.get(position).setOpt(true);
            adapter.notifyDataSetChanged();
        });
        recycler_view.setLayoutManager(new GridLayoutManager(this, 4));
        recycler_view.setAdapter(adapter);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.wangji_tv:
                String img_id = "";
                String currency = "";
                // currency holds the selected item's is_snapchat until the price is set below
                for (int i = 0; i < images.size(); i++) {
                    // If more than one item were already flagged, the last flagged item wins.
                    if (images.get(i).isOpt()) {
                        img_id = images.get(i).getImg_id();
                        currency = images.get(i).getIs_snapchat();

                    }
                }
                // With nothing selected the screen closes without calling the server.
                if (img_id.isEmpty()) {
                    finish();
                    return;
                }
                // An item whose is_snapchat is "2" is refused before any request.
                if (currency.equals("2")) {
                    TcToastUtils.show("不能设置敏感图片或视频");
                    return;
                }
                // The price depends only on type and matches the info text: "img" gives 21,
                // "video" gives 35.
                currency = "";
                if (type.equals("img")) {
                    currency = "21";
                }
                if (type.equals("video")) {
                    currency = "35";
                }
                uploadBonusImage(currency, img_id);

                break;

        }
    }

    private void uploadBonusImage(String currency, String img_id) {
        showLoding();
        Map<String, String> params = new HashMap<>();
        params.put("target", "set_bonus");
        params.put("currency", currency);
        params.put("img_id", img_id);
        // Posts target "set_bonus" with the price and item id to ALBUM_URL; on failure it only
        // hides the loading indicator and leaves the screen open for another try.
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, params, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                hideLoding();
                finish();
            }

            @Override
            public void onFailure(String message) {
                hideLoding();

            }
        });
    }
}
