/*
 * A full-screen popup for picking an occupation in two levels: a left list of groups and a right
 * list holding the chosen group's children. init sizes the window, starts the request and wires
 * both adapters, and the response fills the left list and marks either the group holding the
 * preset id or the first group. Tapping a group swaps the right list's contents, while tapping a
 * child or the confirm button passes the chosen child to the OnIdBack callback and closes the
 * window. setShowId and setOnId must be called before the response arrives, since the response
 * handler reads the id and may call the callback.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.ZhiyeAdapter;
import com.cyteren.tchy.adapter.ZhiyeAdapter2;
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.bean.ZhiyeData;
import com.cyteren.tchy.bean.ZhiyeData2;
import com.cyteren.tchy.bean.ZhiyeData3;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZhiyePopupWindow extends TcPoorFrameBasePopupWindow implements TcOnClickListener {
    private View zhiye_top;
    private ArrayList<ZhiyeData2> list;
    private ArrayList<ZhiyeData3> list2;
    private ZhiyeAdapter adapter1;
    private ZhiyeAdapter2 adapter2;
    /**
     * The latest response, kept so findOccupations can walk its groups.
     */
    private ZhiyeData data;
    private OnIdBack onIdBack;
    /**
     * Matched against child ids with equals; while null, no child is preselected.
     */
    private String occupations_id;
    /**
     * The child last chosen by a preset match or a right-list tap; it stays null until one
     * happens, and the confirm button sends it as is.
     */
    private ZhiyeData3 zhiyedata;

    public void setShowId(String occupations_id) {
        // Read once, inside the response handler, so setting it after the response arrives has no
        // effect.
        this.occupations_id = occupations_id;
    }

    public interface OnIdBack {
        void onId(ZhiyeData3 id);
    }

    public ZhiyePopupWindow(int layoutId, Context context) {
        super(layoutId, context);
    }

    @Override
    protected void init(View view) {
        // Both dimensions fill the parent and the background is opaque white.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        /* 设置弹出窗口特征可以点击 */
        setFocusable(true);
        /* 设置弹出窗口特征以点击消失 */
        setOutsideTouchable(true);
        zhiye_top = v.getView(R.id.zhiye_top);
        http();
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter1 = new ZhiyeAdapter(R.layout.item_zhiye, list);
        adapter1.setOnItemClickListener((adapter, itemView, position) -> {
            // Clearing every flag before marking the tapped group keeps exactly one group
            // highlighted.
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOpt(false);
            }
            list.get(position).setOpt(true);
            adapter1.notifyDataSetChanged();
            list2.clear();
            // A group without children leaves the right list empty.
            if (list.get(position).getChildren() != null) {
                list2.addAll(list.get(position).getChildren());
            }
            adapter2.notifyDataSetChanged();
            zhiye_top.setBackgroundResource(R.color.white);
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view1, new LinearLayoutManager(mContext)).setAdapter(adapter1);
        adapter2 = new ZhiyeAdapter2(R.layout.item_zhiye, list2);
        adapter2.setOnItemClickListener((adapter, itemView, position) -> {
            // Same single selection for children; the pick is sent at once and the window closes,
            // so this path needs no confirm tap.
            for (int i = 0; i < list2.size(); i++) {
                list2.get(i).setOpt(false);
            }
            list2.get(position).setOpt(true);
            adapter.notifyDataSetChanged();
            zhiyedata = list2.get(position);
            onIdBack.onId(zhiyedata);
            dismiss();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view2, new LinearLayoutManager(mContext)).setAdapter(adapter2);
        // Both ids go to OnClickListener below, where back_img only closes and queding_tv sends
        // zhiyedata first.
        v.setOnClickListener(this, R.id.back_img, R.id.queding_tv);
    }

    private void http() {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("target", "occupat");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, paramMap, new TcResponseHandler<ZhiyeData>(activity) {
            @Override
            public void onSucceed(final ZhiyeData data) {
                ZhiyePopupWindow.this.data = data;
                if (data != null) {
                    // A null or empty group list leaves both lists empty.
                    if (data.getList() != null && data.getList().size() > 0) {
                        if (occupations_id != null) {
                            findOccupations();
                        }
                        // The preset id's group, else the first group, is marked and its children
                        // are shown.
                        int k = 0;
                        // With no group marked, k stays 0. If groups 1 and 3 are both marked, k
                        // ends at 3 and both stay marked in the left list.
                        for (int i = 0; i < data.getList().size(); i++) {
                            if (data.getList().get(i).isOpt()) k = i;
                        }
                        data.getList().get(k).setOpt(true);
                        list.addAll(data.getList());
                        adapter1.notifyDataSetChanged();
                        if (data.getList().get(k).getChildren() != null) {
                            list2.addAll(data.getList().get(k).getChildren());
                            adapter2.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error_msg) {
            }
        });
    }

    /**
     * The caller ensures that data, its list and occupations_id are all non-null.
     */
    private void findOccupations() {
        for (int i = 0; i < data.getList().size(); i++) {
            // A group without children is skipped. If the id appears more than once, the callback
            // fires for each match and the last match is kept.
            if (data.getList().get(i).getChildren() == null) {
                continue;
            }
            for (int j = 0; j < data.getList().get(i).getChildren().size(); j++) {
                // The preset id is the receiver of equals, so a child with a null id gives false
                // instead of throwing.
                if (occupations_id.equals(data.getList().get(i).getChildren().get(j).getId())) {
                    data.getList().get(i).setOpt(true);
                    data.getList().get(i).getChildren().get(j).setOpt(true);
                    zhiyedata = data.getList().get(i).getChildren().get(j);
                    onIdBack.onId(zhiyedata);
                }
            }

        }
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                dismiss();
                break;
            case R.id.queding_tv:
                // Confirming before any pick or preset match passes null.
                onIdBack.onId(zhiyedata);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_zhiye;
    }

    //设置点击事件回调
    public void setOnId(OnIdBack onIdBack) {
        // It must be set before a preset match or any tap, because those paths call onId without a
        // check.
        this.onIdBack = onIdBack;
    }


}
