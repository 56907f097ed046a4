/*
 * Shows a vertical list of park entries from parkDatas. Tapping a row opens the detail screen for
 * that user, and the back image closes the screen.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcParkAdapter1;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.ParkData;

import java.util.ArrayList;

public class TcFavoriteListActivity extends BaseActivity implements TcOnClickListener {
    private TcParkAdapter1 adapter;
    private ArrayList<ParkData> parkDatas = new ArrayList<>();

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_favoritelist;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.back_img);
        adapter = new TcParkAdapter1(R.layout.item_park1, parkDatas);
        // Both the adapter and the item click read the same parkDatas list, so a row's position
        // always points to the entry that row shows.
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(this)).setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {


            // The detail screen receives the tapped user's name and id.
            mIntent.putExtra("name", parkDatas.get(position).getNickname());
            mIntent.putExtra("to_user_id", parkDatas.get(position).getTo_user_id());
            skipActivity(TcParkinfoActivity.class);

        });
    }


    /**
     * Only back_img is registered for clicks in init, so this switch has a single case.
     */
    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }
}
