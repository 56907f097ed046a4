/*
 * Full-screen two-column picker that loads provinces with nested children from
 * Constants.COMMONCITY_URL, lets the user mark up to four children across provinces, and passes
 * the browsed province plus the marked children to an OnAddress callback. init builds both
 * RecyclerViews and starts the request. onSucceed fills list and list2, and if setCityIds ran
 * first, premarks those ids through showIdCity. Tapping a province swaps list2 for its children.
 * Tapping a child toggles it and keeps its province's opt flag and childrenDataList in step, and
 * queding_tv reports the result and closes.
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
import com.cyteren.tchy.base.TcPoorFrameBasePopupWindow;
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
import java.util.List;
import java.util.Map;

public class TcCityPopupWindow extends TcPoorFrameBasePopupWindow implements TcOnClickListener{

    /**
     * Must be set before queding_tv is tapped.
     */
    private OnAddress onAddress;
    private TcProvinceAdapter adapter;
    private TcChildrenAdapter adapter2;
    /**
     * Province rows, filled from the reply in the same order as data.getList(), so one position
     * indexes both.
     */
    private ArrayList<CityData> list;
    /**
     * Child rows: the children of the province tapped last, or of the first province after
     * loading.
     */
    private ArrayList<ChildrenData> list2;
    /**
     * Province reported with the selection: the first one after loading, then whichever row was
     * tapped last.
     */
    private CityData cityDatas;
    /**
     * Children marked by the user across all provinces, in marking order; its size drives the
     * limit of four.
     */
    private List<ChildrenData> childrenDataList;
    /**
     * Last reply, kept so showIdCity and province taps can read the nested children.
     */
    private CityListData data;
    /**
     * Child ids to premark when the reply arrives; null means no preset.
     */
    private String[] cityIds;
    /**
     * Province whose children list2 shows; starts at 0 to match the province highlighted after
     * loading.
     */
    private int provincePosition;

    /**
     * Receives the browsed province and childrenDataList itself, the same list this popup keeps
     * editing.
     */
    public interface OnAddress{

        public void onAddress(CityData city, List<ChildrenData> childrenData);
    }

    public TcCityPopupWindow(int layoutId, Context mContext) {
        super(layoutId, mContext);
    }

    @Override
    protected void init(View mContentView) {

        // Fills the screen on a white background; focusable plus outside-touchable lets a touch
        // outside close it.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        setFocusable(true);

        setOutsideTouchable(true);

        //获取城市集合
        http();

        // The reply callback writes to these lists and adapters, which are assigned only after
        // http() is called, so it relies on the reply arriving after init has returned.
        list = new ArrayList<>();
        list2 = new ArrayList<>();
        childrenDataList = new ArrayList<>();
        // Province rows carry two flags: opt2 marks the row being browsed, and opt marks a
        // province with at least one marked child.
        adapter = new TcProvinceAdapter(R.layout.item_xuanzetime,list);
        adapter.setOnItemClickListener((adapter, view, position) ->{

            // Only one province is browsed at a time, so every opt2 is cleared before the tapped
            // one is set.
            for (int i = 0; i < list.size(); i++) {

                list.get(i).setOpt2(false);
            }
            list.get(position).setOpt2(true);
            // adapter here is the lambda parameter, the province adapter that fired the tap.
            adapter.notifyDataSetChanged();
            cityDatas = data.getList().get(position);
            // Cleared and refilled rather than replaced, because adapter2 was built around this
            // same list object.
            list2.clear();
            if (data.getList().get(position).getChildren()!=null){

                list2.addAll(data.getList().get(position).getChildren());
            }
            adapter2.notifyDataSetChanged();
            // Stored so the child handler knows which province's opt flag to update.
            provincePosition = position;
        });

        v.setRecyclerViewLayoutManager(R.id.recycler_view1, new LinearLayoutManager(mContext)).setAdapter(adapter);

        adapter2 = new TcChildrenAdapter(R.layout.item_xuanzetime, list2);
        adapter2.setOnItemClickListener((adapter, view, position) -> {

            // With four children already marked (size 4 or more), an unmark still goes through,
            // but a new mark is refused with a toast.
            if (childrenDataList.size() > 3) {

                if (list2.get(position).isOpt()) {

                    //如果已经被选中
                    list2.get(position).setOpt(false);
                    childrenDataList.remove(list2.get(position));
                    // The province stays opt only if another of its own children is still marked;
                    // for example, unmarking one of two marked children keeps it set.
                    boolean isOpt=false;
                    for (int i = 0; i < list.get(provincePosition).getChildren().size(); i++) {

                        if (list.get(provincePosition).getChildren().get(i).isOpt()) isOpt=true;
                    }

                    if (isOpt==false)

                        list.get(provincePosition).setOpt(false);
                    else

                        list.get(provincePosition).setOpt(true);
                    // Inside a lambda, this is the popup, so this.adapter is the province column;
                    // the parameter adapter is the child adapter here.
                    this.adapter.notifyDataSetChanged();
                    adapter2.notifyDataSetChanged();
                }else
                    TcToastUtils.show("常驻城市最多选择4个");

                // Returning skips the toggle below, so a fifth mark never happens.
                return;
            }

            // The flag is flipped first, and the branch below acts on the new state.
            list2.get(position).setOpt(!list2.get(position).isOpt());
            if (!list2.get(position).isOpt()){

                //判断父条目是否还有孩子条目选中
                childrenDataList.remove(list2.get(position));

                boolean isOpt=false;
                for (int i = 0; i < list.get(provincePosition).getChildren().size(); i++) {

                    if (list.get(provincePosition).getChildren().get(i).isOpt()) isOpt=true;
                }

                if (isOpt==false)

                    list.get(provincePosition).setOpt(false);
                else

                    list.get(provincePosition).setOpt(true);
                this.adapter.notifyDataSetChanged();
            }else{

                //如果条目没选中，把父条目选中
                list.get(provincePosition).setOpt(true);
                this.adapter.notifyDataSetChanged();

                // Example: with three marked, this add makes four, so the next new mark takes the
                // limit branch above.
                childrenDataList.add(list2.get(position));
            }

            adapter2.notifyDataSetChanged();
        });
        v.setRecyclerViewLayoutManager(R.id.recycler_view2, new LinearLayoutManager(mContext)).setAdapter(adapter2);

        // back_img and queding_tv both go to OnClickListener below.
        v.setOnClickListener(this,R.id.back_img,R.id.queding_tv);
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
            public void onSucceed(CityListData data)
            {
                // The qualified this is needed because the parameter named data hides the field.
                TcCityPopupWindow.this.data=data;
                // Assumes the reply has at least one province; the first becomes the default
                // reported one.
                cityDatas = data.getList().get(0);

                // Presets are applied to the reply objects before they are copied into list, so
                // the marks appear on first draw; setCityIds must therefore run before the reply
                // arrives.
                if(cityIds!=null)

                    showIdCity();

                // Highlights province 0, matching the starting value of provincePosition.
                data.getList().get(0).setOpt2(true);
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();

                if (data.getList().get(0).getChildren()!=null){

                    list2.addAll(data.getList().get(0).getChildren());
                    adapter2.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String content)
            {

            }
        });
    }

    /**
     * Ids are matched against ChildrenData.getId() with equals, so a null entry just matches
     * nothing.
     */
    public void setCityIds(String[] ids){

        this.cityIds=ids;
    }

    /**
     * Checks every child of every province against every preset id; each match marks the child and
     * its province and appends the child to childrenDataList. An id listed twice appends the same
     * child twice, and the four-child limit is not checked here.
     */
    private void showIdCity(){

        for(int i=0;i<data.getList().size();i++){

            // Provinces without children are skipped.
            if(data.getList().get(i).getChildren()==null)

                continue;
            for(int k=0;k<data.getList().get(i).getChildren().size();k++){

                ChildrenData bean=data.getList().get(i).getChildren().get(k);
                for(int j=0;j<cityIds.length;j++){

                    if(bean.getId().equals(cityIds[j])){

                        data.getList().get(i).getChildren().get(k).setOpt(true);
                        data.getList().get(i).setOpt(true);
                        childrenDataList.add(data.getList().get(i).getChildren().get(k));
                    }
                }
            }
        }

        // Reports the preset selection straight away, so setOnAddress must be called before the
        // request finishes. cityDatas is the reply's first province, the one shown first.
        onAddress.onAddress(cityDatas,childrenDataList);
    }

    /**
     * back_img closes without reporting; queding_tv hands over the current province and marked
     * children, then closes.
     */
    @Override
    public void OnClickListener(View view) {

        switch (view.getId()) {

            case R.id.back_img:

                dismiss();
                break;

            case R.id.queding_tv:

                onAddress.onAddress(cityDatas,childrenDataList);
                dismiss();
                break;
        }
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.popupwindow_city;
    }


    public void setOnAddress(OnAddress onAddress){

        this.onAddress = onAddress;
    }
}
