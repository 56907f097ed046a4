/*
 * Shows a paged list of system messages for the group id passed in the intent, loading 20 rows per
 * request from SYSMSG_URL into a list that the adapter reads directly. Pull-to-refresh reloads
 * from page 1 and load-more asks for the next page until total_page is reached. Both go through
 * http, which moves page_index before it sends and moves it back when a load-more reply fails, is
 * empty or is stale. Tapping a row routes on its operate_type, and tapping its icon opens the
 * sender's profile for some types. Long-pressing a row opens a delete dialog, and that dialog
 * calls removeMsg with the row position.
 */
package com.cyteren.tchy.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcSystemMsgDetailAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.SystemMsgDetail;
import com.cyteren.tchy.bean.SystemMsgDetailData;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcDeleteMsgDialog;
import com.cyteren.tchy.utils.LogUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcSystemMsgDobyActivity extends BaseActivity implements TcOnClickListener{

    /**
     * Sent to the server as sm_id on every page request.
     */
    private String group_id;
    private TcSystemMsgDetailAdapter adapter;
    /**
     * One-based number of the last page requested. It is raised before the request goes out and
     * lowered again when a load-more reply fails or is empty, so the next load-more asks for the
     * same page.
     */
    private int page_index;
    /**
     * Starts at Integer.MAX_VALUE so load-more is allowed before any reply. Each successful reply
     * replaces it.
     */
    private int total_page = Integer.MAX_VALUE;
    private RecyclerView recycler_view;
    private SmartRefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter. Click positions index into it, so every change to it
     * is followed by notifyDataSetChanged.
     */
    private ArrayList<SystemMsgDetailData> datas;
    private final String TAG = "TcSystemMsgDobyActivity";
    private TcDeleteMsgDialog deleteMsgDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        group_id = getIntent().getStringExtra("group_id");
        setTitile(getIntent().getStringExtra("title"));
        v.setOnClickListener(this,R.id.back_img);
        v.setText(R.id.title_tv,getIntent().getStringExtra("title"));

        deleteMsgDialog = new TcDeleteMsgDialog(this);
        // The dialog hands back the position stored by setText on long press, and that position
        // picks the msg_id to delete.
        deleteMsgDialog.setOnDeletMsgCallBack((index)->{
            removeMsg(datas.get(index).getMsg_id(),index);
        });
        datas = new ArrayList<>();
        adapter = new TcSystemMsgDetailAdapter(datas);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            SystemMsgDetailData data = datas.get(position);
            // Types with no branch here, such as "8", do nothing when tapped.
            if(data.getOperate_type().equals("1")){
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText("copy from demo", data.getSend_name()));
                TcToastUtils.show("复制成功："+data.getSend_name());
            }else if(data.getOperate_type().equals("2")){//打开会员
                startActivity(new Intent(this,VipZhongxinActivity.class));
            }else if(data.getOperate_type().equals("3")){//跳转节目
                Intent intent = new Intent();
                // Only is_remove "0" opens the detail screen. Any other value opens
                // TcNullBroadcastActivity instead.
                if(data.getIs_remove().equals("0")){
                    intent.setClass(this,TcDongtaiInfoActivity.class);
                    intent.putExtra("title","节目详情");
                    intent.putExtra("to_user_id",data.getTo_user_id());
                    intent.putExtra("to_social_id",data.getOperate_id());
                    intent.putExtra("type","1");
                }else {
                    intent.setClass(this,TcNullBroadcastActivity.class);
                }
                startActivity(intent);
            }else if(data.getOperate_type().equals("4")){//用户详情
                toUserInfo(data);
            }else if(data.getOperate_type().equals("5")){//钱包页
                startActivity(new Intent(this,WalletActivity.class));
            }else if(data.getOperate_type().equals("6")){//跳转动态
                Intent intent = new Intent();
                if(data.getIs_remove().equals("0")){
                    intent.setClass(this,TcDongtaiInfoActivity.class);
                    intent.putExtra("title","动态详情");
                    intent.putExtra("to_user_id",data.getTo_user_id());
                    intent.putExtra("to_social_id",data.getOperate_id());
                    intent.putExtra("type","2");
                }else {
                    intent.setClass(this,TcNullBroadcastActivity.class);
                }
                startActivity(intent);
            }else if(data.getOperate_type().equals("7")){
                Intent intent = new Intent();
                if(data.getIs_remove().equals("0")){
                    intent.setClass(this,TcDongtaiInfoActivity.class);
                    intent.putExtra("title","节目详情");
                    intent.putExtra("to_user_id",data.getTo_user_id());
                    intent.putExtra("to_social_id",data.getOperate_id());
                    intent.putExtra("type","1");
                }else{
                    intent.setClass(this,TcNullBroadcastActivity.class);
                }

                startActivity(intent);
            }else if(data.getOperate_type().equals("9")){//跳转提现记录
                skipActivity(TiXianRecordActivity.class);
            }
        });
        adapter.setOnItemLongClickListener((adapter1, view, position) -> {
            deleteMsgDialog.setText(position);
            deleteMsgDialog.show();
            return true;
        });
        // Only a tap on icon_img is handled, and only types "3", "6" and "7" open the profile. The
        // values are distinct, so at most one of the three checks matches.
        adapter.setOnItemChildClickListener((adapter1,view,position)->{
            SystemMsgDetailData data = datas.get(position);
            if(view.getId()==R.id.icon_img){
                if(data.getOperate_type().equals("3")){
                    toUserInfo(data);
                }if(data.getOperate_type().equals("6")){
                    toUserInfo(data);
                }if(data.getOperate_type().equals("7")){
                    toUserInfo(data);
                }
            }
        });

        recycler_view = v.getView(R.id.recycler_view);
        refreshLayout = v.getView(R.id.refreshLayout);

        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(adapter);

        //刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The spinner is stopped at once, not when the data arrives.
            refreshLayout.finishRefresh();
            http(true);
        });

        //不足一页时不触发加载
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollBounce(false);
        //触发加载更多时的回调
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            refreshLayout.finishLoadMore();

            // For example, with total_page 3 and page_index 3 a toast is shown and no request is
            // sent.
            if(page_index>=total_page){
                TcToastUtils.show("没有更多数据啦");
            }else{
                http(false);
            }
        });

        // First load, which also decides whether the empty view shows.
        http(true);
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_sysyemmsgbody;
    }


    /**
     * Opens the profile when the sender's sex differs from the current user's, or when the
     * message's user_id is the current user's own. Otherwise it shows a toast worded by whether
     * the current user's sex is "1".
     */
    private void toUserInfo(SystemMsgDetailData data) {
        if(!data.getSex().equals(TcUserUtil.getUser().getSex())||data.getUser_id().equals(TcUserUtil.getUser().getUser_id())){

            mIntent.putExtra("name",data.getSend_name());
            mIntent.putExtra("to_user_id",data.getUser_id());
            skipActivity(TcParkinfoActivity.class);
        }else{
            if(TcUserUtil.getUser().getSex().equals("1")){
                TcToastUtils.show("男士无法查看其他男士的信息");
            }else{
                TcToastUtils.show("女士无法查看其他女士的信息");
            }
        }
    }


    /**
     * When needRefresh is true it starts again at page 1. Otherwise it asks for page_index + 1.
     */
    private void http(boolean needRefresh) {
        if(needRefresh){
            page_index = 1;
        }else{
            page_index++;
        }
        // A refresh sent before this answer comes moves page_index; this page is then dropped.
        int page = page_index;

        Map<String,String> map = new HashMap();
        map.put("target","detail");
        map.put("user_id",TcUserUtil.getUser().getUser_id());
        map.put("sm_id",group_id);
        // Sends the page number already moved above. The page size is fixed at 20, and total_page
        // from the server is read against that size.
        map.put("page_index",page_index+"");
        map.put("page_size","20");

        TcHttpUtils.getInstance().post(Constants.SYSMSG_URL, map, new TcResponseHandler<SystemMsgDetail>(this) {
            @Override
            public void onSucceed(SystemMsgDetail data) {
                if(data==null){
                    LogUtil.e(TAG,"data is null");
                    // The rollback happens only if no later request has moved page_index. For
                    // example, a load-more that moved it from 2 to 3 and got no data goes back to
                    // 2.
                    if(!needRefresh && page==page_index){
                        page_index--;
                    }
                    return;
                }
                // A load-more reply for a page that is no longer current is dropped. A refresh
                // reply is always applied.
                if(!needRefresh && page!=page_index){
                    return;
                }

                //获取总页数
                total_page = data.getPage().getTotal_page();
                if(needRefresh){
                    // A refresh clears the old rows before the first page is added.
                    datas.clear();
                }else{
                    // An empty load-more page adds nothing and undoes the page increment.
                    if(data.getList().size()==0){
                        page_index--;
                    }
                }
                datas.addAll(data.getList());

                adapter.notifyDataSetChanged();

                // Swaps the list for the empty view whenever no rows remain.
                if(datas.size()==0){//没有数据
                    refreshLayout.setVisibility(View.GONE);
                    v.setVisible(R.id.nodata_view,true);
                }else{//有数据
                    refreshLayout.setVisibility(View.VISIBLE);
                    v.setVisible(R.id.nodata_view,false);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.e(TAG,msg);
                if(!needRefresh && page==page_index){
                    page_index--;
                }
            }
        });
    }

    /**
     * Asks the server to remove the message. On success it drops the row at index and rechecks the
     * empty view. On failure the list is left unchanged.
     */
    private void removeMsg(String id,int index){
        Map<String,String> map = new HashMap<>();
        map.put("target","remove");
        map.put("msg_id",id);

        TcHttpUtils.getInstance().post(Constants.SYSMSG_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean data) {
                datas.remove(index);
                adapter.notifyDataSetChanged();

                if(datas.size()==0){//没有数据
                    refreshLayout.setVisibility(View.GONE);
                    v.setVisible(R.id.nodata_view,true);
                }else{//有数据
                    refreshLayout.setVisibility(View.VISIBLE);
                    v.setVisible(R.id.nodata_view,false);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }
}
