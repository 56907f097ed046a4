/*
 * Shows a bottom sheet of weight options fetched from the server and reports the picked option
 * through OnUpDate. init builds an empty list and adapter, then http posts target "weight" and
 * fills the list when the reply arrives. If setWight was given an id before the reply, showWeight
 * finds the matching entry and reports it through the same callback without any tap. setOnUpDate
 * must be called before the data arrives or an item is tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.WeightAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.bean.WeightData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WeightDialog extends BaseDialog {


    public WeightDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_time;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        v.setText(R.id.titile_tv, "体重");
        list = new ArrayList<>();
        adapter = new WeightAdapter(R.layout.item_xuanzetime, list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext())).setAdapter(adapter);
        // A tap reports the chosen entry and closes the sheet. position indexes list directly
        // because the adapter was built on this same list object.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            upDate.upDate(list.get(position));
            dismiss();
        });
        // The request starts only after list and adapter exist, because the success callback
        // appends to both.
        http();
    }

    private OnUpDate upDate;

    public void setOnUpDate(OnUpDate upDate) {
        this.upDate = upDate;
    }

    private String weight;

    /**
     * Stores the id to preselect. It only takes effect if set before the server reply arrives,
     * since showWeight runs only from the success callback.
     */
    public void setWight(String weight) {
        this.weight = weight;

    }

    private WeightAdapter adapter;
    private ArrayList<WeightData.WeightSonData> list;

    /**
     * Compares weight with each entry's id, so weight holds an id rather than a label; every
     * matching entry is reported, not just the first.
     */
    private void showWeight() {
        for (int i = 0; i < list.size(); i++) {
            if (weight.equals(list.get(i).getId())) {
                upDate.upDate(list.get(i));
            }
        }
    }

    public interface OnUpDate {
        void upDate(WeightData.WeightSonData weightData);
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "weight");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, map, new TcResponseHandler<WeightData>(appCompatActivity) {
            @Override
            public void onSucceed(WeightData data) {
                // A null reply or a null list is ignored and leaves the sheet empty.
                if (data != null && data.getList() != null) {
                    list.addAll(data.getList());
                    adapter.notifyDataSetChanged();
                    if (weight != null) {
                        showWeight();
                    }
                }
            }

            // Errors are not shown, and the list stays empty.
            @Override
            public void onFailure(String error) {
            }
        });
    }
}
