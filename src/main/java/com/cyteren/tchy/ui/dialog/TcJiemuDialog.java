/*
 * Centered multi-select list of JiemuData items fetched from the server. init sets up the adapter
 * over list and starts the request. When the response returns, ids passed earlier through
 * setJiemuIds are marked selected and reported, and then the items fill list. Tapping a row
 * toggles its opt flag and keeps optlist in step; confirm reports optlist through OnJiemuBack and
 * closes, and cancel only closes.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcJIemuAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.JiemuData;
import com.cyteren.tchy.bean.JiemuListData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcJiemuDialog extends BaseDialog implements TcOnClickListener {
    /**
     * Rows shown by the adapter, filled only by the server response.
     */
    private ArrayList<JiemuData> list;
    private TcJIemuAdapter adapter;
    /**
     * Currently selected rows, each one also present in list with opt set to true.
     */
    private ArrayList<JiemuData> optlist;
    private String[] jiemuIds;
    private JiemuListData data;

    public TcJiemuDialog(Context context) {
        super(context);
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_jiemu;
    }

    @Override
    protected void init() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        list = new ArrayList<>();
        optlist = new ArrayList<>();
        v.setOnClickListener(this, R.id.quxiao_tv, R.id.queding_tv);
        adapter = new TcJIemuAdapter(R.layout.item_jiemu, list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext())).setAdapter(adapter);


        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Flips the flag, then adds or removes by object, so optlist holds the same instances
            // as list.
            list.get(position).setOpt(!list.get(position).isOpt());
            if (list.get(position).isOpt()) {
                optlist.add(list.get(position));
            } else {
                optlist.remove(list.get(position));
            }
            adapter.notifyDataSetChanged();
        });

        http();
    }

    private void http() {
        Map<String, String> map = new HashMap<>();
        // Asks COMMONCITY_URL for the "dating_ends" target; a failure leaves list empty.
        map.put("target", "dating_ends");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, map, new TcResponseHandler<JiemuListData>(appCompatActivity) {
            @Override
            public void onSucceed(JiemuListData data) {
                if (data == null || data.getList() == null) {
                    return;
                }
                // Stored for showJiemuIds, which reads data rather than list.
                TcJiemuDialog.this.data = data;
                // The ids apply only if setJiemuIds ran before the response arrived; later calls
                // change nothing on screen.
                if (jiemuIds != null) {
                    showJiemuIds();
                }

                // Preselected items were flagged on data's objects, and these same objects are
                // added here, so they appear selected.
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(String s) {
            }
        });
    }
    /**
     * Expects ids that match JiemuData.getId values.
     */
    public void setJiemuIds(String[] jiemuIds) {
        this.jiemuIds = jiemuIds;

    }
    private void showJiemuIds() {
        // Compares every item with every id: 10 items and 3 ids make 30 comparisons, and each
        // match sets opt and appends the item to optlist.
        for (int i = 0; i < data.getList().size(); i++) {
            for (int j = 0; j < jiemuIds.length; j++) {
                if (jiemuIds[j].equals(data.getList().get(i).getId())) {
                    data.getList().get(i).setOpt(true);
                    optlist.add(data.getList().get(i));
                }
            }

        }
        // Reports the preselection at once, before the user confirms, so onIdBack must be set by
        // then.
        onIdBack.onId(optlist);
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.quxiao_tv:
                dismiss();
                break;
            case R.id.queding_tv:
                // The listener receives the optlist field itself, so later toggles change the list
                // it holds.
                onIdBack.onId(optlist);
                dismiss();
                break;
        }
    }

    public interface OnJiemuBack {
        void onId(ArrayList<JiemuData> optlist);

    }

    private OnJiemuBack onIdBack;

    public void setOnJiemuBack(OnJiemuBack onIdBack) {
        this.onIdBack = onIdBack;
    }

}
