/*
 * Bottom list dialog for picking a height. init() builds the list and at once requests the height
 * options from the server. When they arrive they fill the adapter, and if setShengao supplied an
 * id, each matching entry is passed to the listener. Tapping a row reports that entry through
 * OnUpDate and closes the dialog. setOnUpDate must be called before the response arrives or a row
 * is tapped, since both paths call the listener directly.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcHeightAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.bean.HeightData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 身高
 */
public class TcStatureDialog extends BaseDialog {
    private ArrayList<HeightData.HeightSonData> list;
    private TcHeightAdapter adapter;
    private OnUpDate upDate;
    /**
     * Id of the height to report once the list loads; null means no preselection.
     */
    private String shengao;
    public TcStatureDialog(Context context) {
        super(context);
    }


    @Override
    protected void init() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        v.setText(R.id.titile_tv,"身高");
        list = new ArrayList<>();
        adapter = new TcHeightAdapter(R.layout.item_xuanzetime, list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new
                LinearLayoutManager(getContext()))
                .setAdapter(adapter);
        // position indexes the same list the adapter shows, so a tap maps straight to its data
        // item.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            upDate.upDate(list.get(position));
            dismiss();
        });
        // The request starts during init, so the list is empty until the response fills it.
        http();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_time;
    }

    public void setOnUpDate(OnUpDate upDate) {
        this.upDate = upDate;
    }

    public interface OnUpDate {
        void upDate(HeightData.HeightSonData data);
    }

    public void setShengao(String shengao) {
        this.shengao = shengao;
    }
    /**
     * Compares the stored id with each loaded item's id and reports every match, not just the
     * first. A value set after the response has arrived triggers nothing.
     */
    private void showShengao(){
        for (int i = 0; i < list.size(); i++) {
            if (shengao.equals(list.get(i).getId())){
                upDate.upDate(list.get(i));
            }
        }
    }

    //http请求接口
    private void http() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "height");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, map, new TcResponseHandler<HeightData>(appCompatActivity) {
            @Override
            public void onSucceed(HeightData data) {
                if (data != null) {
                    if (data.getList() != null) {
                        list.addAll(data.getList());
                        adapter.notifyDataSetChanged();
                        // Runs only after the list is filled, because showShengao searches the
                        // loaded items.
                        if (shengao!=null)showShengao();
                    }
                }
            }


            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
