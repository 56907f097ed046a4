/*
 * A bottom sheet listing recharge options loaded from the wallet endpoint, where tapping a row
 * hands that option to a listener. init sets up the window, then builds the list and adapter over
 * an empty list, and then starts the fetch. On success the shared list is cleared and refilled in
 * place, and the adapter is notified. A row tap always reports pay type "2" along with the tapped
 * item, so callers need to set the listener before any row can be tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcRechargeAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.bean.RechargeData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcRechargeDialog extends BaseDialog {

    private TcRechargeAdapter adapter;
    private ArrayList<RechargeData.RechargeZData> rechargeZData;
    private OnPayTypeListener onPayTypeListener;
    private RechargeData.RechargeZData zData;
    private BaseActivity baseActivity;

    public TcRechargeDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_recharge;
    }

    @Override
    protected void init() {
        // appCompatActivity from BaseDialog is cast here, so the dialog needs a BaseActivity as
        // its host.
        baseActivity= (BaseActivity) appCompatActivity;
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);//点击外面空白处是否能够消失

        RecyclerView recyclerView= v.getRecyclerView(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(appCompatActivity));
        rechargeZData=new ArrayList<>();
        adapter = new TcRechargeAdapter(R.layout.item_recharge,rechargeZData);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // position indexes rechargeZData, the same list the adapter draws. The tapped item is
            // kept in zData as well as passed on.
            zData = rechargeZData.get(position);
            onPayTypeListener.onType("2",zData);
        });
        recyclerView.setAdapter(adapter);
        getList();
    }

    public void setOnPayTypeListener(OnPayTypeListener onPayTypeListener) {

        this.onPayTypeListener = onPayTypeListener;
    }
    /**
     * 获取充值列表
     */
    private void getList() {
        final Map<String, String> param = new HashMap<>();
        param.put("target", "fee_list");
        // The request names the fee_list target and the android platform; the response list
        // replaces whatever rows were shown.
        param.put("os", "android");
        TcHttpUtils.getInstance().post(Constants.WALLET_URL, param, new TcResponseHandler<RechargeData>(appCompatActivity) {
            @Override
            public void onSucceed(RechargeData data) {
                rechargeZData.clear();
                rechargeZData.addAll(data.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public interface OnPayTypeListener {
        void onType(String payType,RechargeData.RechargeZData data);
    }
}
