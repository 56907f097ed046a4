package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcDuixiangAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.DuixiangData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Multi-select dialog for the expected partner list, loaded from the server; list holds every
 * entry and optlist the selected ones.
 */
public class TcDuixiangDialog extends BaseDialog implements TcOnClickListener {
    private TcDuixiangAdapter adapter;
    private OnDuixiangBack onIdBack;
    private ArrayList<DuixiangData.DuixiangData2> list;
    private ArrayList<DuixiangData.DuixiangData2> optlist;
    private DuixiangData data;
    private String []duixiangIds;

    public TcDuixiangDialog(Context context) {
        super(context);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_jiemu;
    }

    @Override
    protected void init() {
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        list = new ArrayList<>();
        optlist = new ArrayList<>();
        v.setText(R.id.titile_tv, "期望对象");
        adapter = new TcDuixiangAdapter(R.layout.item_jiemu, list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext())).setAdapter(adapter);

        v.setOnClickListener(this, R.id.quxiao_tv, R.id.queding_tv);

        // Toggling an entry adds it to or removes it from optlist, so optlist keeps the order in which
        // entries were picked.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            list.get(position).setOpt(!list.get(position).isOpt());
            if (list.get(position).isOpt())
                optlist.add(list.get(position));
            else
                optlist.remove(list.get(position));
            adapter.notifyDataSetChanged();
        });
        http();
    }
    /**
     * Must be called before the dialog is shown, because init starts the request and the ids are
     * checked when it returns.
     */
    public void setDuixiangIds(String []duixiangIds){
        this.duixiangIds=duixiangIds;
    }
    /**
     * 之前单位已经选择的
     */
    private  void showDuixiangIds(){
        // Each match on an id is added to optlist again, so repeated ids give repeated entries, and
        // the listener is called at once with the preset choice.
        for (int i = 0; i < data.getList().size(); i++) {
            for (int j = 0; j < duixiangIds.length; j++) {
                if (duixiangIds[j].equals(data.getList().get(i).getId())){
                    data.getList().get(i).setOpt(true);
                    optlist.add(data.getList().get(i));
                }
            }
        }
        // Throws if no OnDuixiangBack was set before the response came back with preset ids.
        onIdBack.onId(optlist);
    }
    private void http() {
        HashMap<String, String> map = new HashMap<>();
        map.put("target", "hope_object");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, map, new TcResponseHandler<DuixiangData>(appCompatActivity) {
            @Override
            public void onSucceed(DuixiangData response) {
                if (response != null && response.getList() != null) {
                    data = response;
                    if (duixiangIds!=null){
                        showDuixiangIds();
                    }
                    // Entries are flagged in showDuixiangIds before being added here, so the first
                    // render already shows them as selected.
                    list.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        });
    }

    @Override
    public void OnClickListener(View v) {

        switch (v.getId()) {
            case R.id.quxiao_tv:
                dismiss();
                break;
            case R.id.queding_tv:
                onIdBack.onId(optlist);
                dismiss();
                break;

        }
    }

    public interface OnDuixiangBack {
        void onId(ArrayList<DuixiangData.DuixiangData2> list);
    }

    public void setOnDuixiangBack(OnDuixiangBack onIdBack) {
        this.onIdBack = onIdBack;
    }
}
