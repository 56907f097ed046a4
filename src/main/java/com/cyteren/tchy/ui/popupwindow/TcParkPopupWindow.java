/*
 * Single-choice city picker with a province column headed by a synthetic 附近 entry and a child
 * column, both filled from the target=city request. Picking 附近 or any child reports one
 * ChildrenData to OnAddress and closes at once; 附近 is reported as a new ChildrenData with only its
 * name set. qingkong_tv clears all marks, and queding_tv reports the last pick if a child in the
 * shown column is still marked.
 */
package com.cyteren.tchy.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcChildrenAdapter;
import com.cyteren.tchy.adapter.TcProvinceAdapter;
import com.cyteren.tchy.base.TcPoorMaxPopupWindow;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.bean.ChildrenData;
import com.cyteren.tchy.bean.CityData;
import com.cyteren.tchy.bean.CityListData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcParkPopupWindow extends TcPoorMaxPopupWindow implements TcOnClickListener{

    private OnAddress onAddress;
    private TcProvinceAdapter adapter;
    private TcChildrenAdapter adapter2;
    private ArrayList<CityData> list;
    private ArrayList<ChildrenData> list2;
    /**
     * Last item picked; stays null until a 附近 or child row is tapped.
     */
    private ChildrenData childrenData;

    public interface OnAddress{

        public void onAddress(ChildrenData childrenData);
    }

    public TcParkPopupWindow(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected void init(View mContentView) {

        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setFocusable(true);

        setOutsideTouchable(true);

        // Both lists exist before http() runs at the end of init, so the reply callback can fill
        // them.
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        adapter = new TcProvinceAdapter(R.layout.item_xuanzechengshi2,list);
        // Here province rows use opt, not opt2, for the highlighted row.
        adapter.setOnItemClickListener((adapter, view, position) ->{

            for (int i = 0; i < list.size(); i++) {

                list.get(i).setOpt(false);
            }
            list.get(position).setOpt(true);
            adapter.notifyDataSetChanged();

            // Matching is by name, so any row named 附近, not only the synthetic first one, takes
            // this branch.
            if (list.get(position).getCity_name().equals("附近")){

                // A fresh object with only city_name set.
                childrenData = new ChildrenData();
                childrenData.setCity_name("附近");
                onAddress.onAddress(childrenData);
                dismiss();
            }else{

                // position indexes list, which runs one ahead of the reply because of the 附近 row;
                // reading through list keeps the two in step.
                list2.clear();
                if (list.get(position).getChildren()!=null){

                    list2.addAll(list.get(position).getChildren());
                }
                adapter2.notifyDataSetChanged();
            }
        });

        v.setRecyclerViewLayoutManager(R.id.recycler_view1, new LinearLayoutManager(mContext)).setAdapter(adapter);

        adapter2 = new TcChildrenAdapter(R.layout.item_xuanzechengshi2, list2);
        adapter2.setOnItemClickListener((adapter,view,position) -> {

            for (int i = 0; i < list2.size(); i++) {

                list2.get(i).setOpt(false);
            }

            list2.get(position).setOpt(true);
            // adapter is the lambda parameter, so this refreshes the child column, not the
            // province field.
            adapter.notifyDataSetChanged();

            childrenData = list2.get(position);
            // The tap itself reports and closes.
            onAddress.onAddress(childrenData);
            dismiss();
        });

        v.setRecyclerViewLayoutManager(R.id.recycler_view2, new LinearLayoutManager(mContext)).setAdapter(adapter2);

        // qingkong_tv and queding_tv both go to OnClickListener below.
        v.setOnClickListener(this,R.id.qingkong_tv,R.id.queding_tv);

        //获取城市集合
        http();
    }

    /*
     * 功能：获取城市集合
     */
    private void http() {

        // The request body carries only target=city.
        Map<String, String> map = new HashMap<>();
        map.put("target","city");
        TcHttpUtils.getInstance().post(Constants.COMMONCITY_URL, map, new TcResponseHandler<CityListData>(activity) {
            @Override
            public void onSucceed(CityListData data) {

                // Synthetic first row; every reply province sits one index later in list.
                CityData city = new CityData();
                city.setCity_name("附近");
                list.add(city);
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();

                // Assumes at least one province in the reply. The child column starts with the
                // first province's children even though no province row is highlighted yet.
                if (data.getList().get(0).getChildren()!=null){

                    list2.addAll(data.getList().get(0).getChildren());
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String content) {

            }
        });
    }

    @Override
    public void OnClickListener(View view) {

        switch (view.getId()) {

            case R.id.qingkong_tv:

                if (list!=null){

                    for (int i = 0; i < list.size(); i++) {

                        list.get(i).setOpt(false);
                        // list2 holds these same child objects, so clearing them here also clears
                        // the shown rows.
                        if (list.get(i).getChildren()!=null){

                            for (int j = 0; j < list.get(i).getChildren().size(); j++) {

                                list.get(i).getChildren().get(j).setOpt(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                }
                break;

            case R.id.queding_tv:

                // Passes only if some child in the column now shown is marked; the value reported
                // is childrenData, the last item picked.
                boolean isTure=false;
                for (int i = 0; i < list2.size(); i++) {

                    if (list2.get(i).isOpt()) isTure=true;
                }

                if (isTure==false)

                    TcToastUtils.show("请选择城市");
                else{

                    onAddress.onAddress(childrenData);
                    dismiss();
                }
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_park;
    }


    public void setOnAddress(OnAddress onAddress){

        this.onAddress = onAddress;
    }
}
