/*
 * Shows a blurred background image and a four-column grid of categories loaded from the server
 * with target "category". Tapping a category puts its title and id into mIntent as extras and
 * moves on to TcFajieMuActivity. The blur bitmap is released through BlurBuilder.recycle both when
 * finish is called and in onDestroy.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcBroadcastingAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.CategoryData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.BlurBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcFaJieMuActivity22 extends BaseActivity implements TcOnClickListener {

    private TcBroadcastingAdapter adapter;

    /**
     * The adapter is built over this same list, so the request callback refills it in place and
     * only has to call notifyDataSetChanged.
     */
    private ArrayList<CategoryData.Category> broadcastingData = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        applyBlur();
        v.setOnClickListener(this, R.id.close_img);

        adapter = new TcBroadcastingAdapter(R.layout.item_broadcasting, broadcastingData);
        // Four columns with vertical scrolling turned off, so the grid does not scroll by itself.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        }).setAdapter(adapter);

        // The lambda's adapter parameter shadows the field; i indexes broadcastingData, and the
        // title and id of that entry go out as the "zhuti" and "category_id" extras.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            mIntent.putExtra("zhuti", broadcastingData.get(i).getTitle());
            mIntent.putExtra("category_id", broadcastingData.get(i).getId());
            skipActivityFinish(TcFajieMuActivity.class);
        });

        http();
    }

    /**
     * 模糊背景
     */
    private void applyBlur() {
        // The view's own image is passed to BlurBuilder.blur and replaced by the result; the view
        // is only made visible when BlurBuilder.isBlurFlag is true, otherwise it keeps its
        // visibility from the layout.
        v.getImageView(R.id.iv_shared_layout)
                .setImageBitmap(BlurBuilder.blur(v.getImageView(R.id.iv_shared_layout)));
        if (BlurBuilder.isBlurFlag()) {
            v.getImageView(R.id.iv_shared_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        // Released here and again in onDestroy, so the blur bitmap is let go whichever path ends
        // the screen.
        BlurBuilder.recycle();
        overridePendingTransition(-1, -1);
        super.finish();
    }


    /**
     * 网络请求
     **/
    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "category");
        TcHttpUtils.getInstance().post(Constants.BANNER_URL, map, new TcResponseHandler<CategoryData>(this) {
            @Override
            public void onSucceed(CategoryData categoryData) {
                // A null result leaves the current list untouched; otherwise the whole list is
                // replaced by categoryData.getList().
                if (categoryData != null) {
                    broadcastingData.clear();
                    broadcastingData.addAll(categoryData.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, so the grid keeps whatever it showed before, which is empty on
            // first load.
            @Override
            public void onFailure(String msg) {

            }
        });

    }

    @Override
    public void OnClickListener(View view) {
        // Only the close image is handled; it ends the screen through the overridden finish.
        switch (view.getId()) {
            case R.id.close_img:
                finish();
                break;
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_jiemu22;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlurBuilder.recycle();
    }
}
