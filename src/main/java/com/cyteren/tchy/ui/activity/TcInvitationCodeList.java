/*
 * Shows the current user's invite-code records in a list and copies a code to the clipboard when
 * its row is tapped. init builds the list, adapter and click handler, then calls http to post a
 * request for the user's invite-code info. onSucceed clears and refills the same list object in
 * place and notifies the adapter, so the adapter and the click handler both read the live data. An
 * empty reply shows the no-data view.
 */
package com.cyteren.tchy.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcInvitationCodeAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.InvitationCode;
import com.cyteren.tchy.bean.InvitationCodeData;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TcInvitationCodeList extends BaseActivity implements TcOnClickListener {
    private RecyclerView recycler_view;
    /**
     * Owned by this activity and passed to the adapter when it is built. It is cleared and
     * refilled, never replaced, so the adapter keeps pointing at the current data.
     */
    private List<InvitationCodeData> list;
    private TcInvitationCodeAdapter adapter;

    @Override
    protected void init(Bundle bundle) {
        hideTopView();
        v.setText(R.id.title_tv, "邀请码记录");
        v.setOnClickListener(this, R.id.back_img);
        list = new ArrayList<>();
        recycler_view = v.getView(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TcInvitationCodeAdapter(list);
        // Tapping an item copies its invite code to the clipboard
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // position indexes the same list the adapter displays, so it matches the tapped
                // row.
                InvitationCodeData data = list.get(position);
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService("clipboard");
                clipboardManager.setPrimaryClip(ClipData.newPlainText("copy from demo", data.getInvite_code()));
                TcToastUtils.show("复制成功：" + data.getInvite_code());
            }
        });
        recycler_view.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so the first reply has an adapter to
        // notify.
        http(true);
    }

    @Override
    public void OnClickListener(View view) {
        if (view.getId() == R.id.back_img) {
            finish();
        }
    }

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_invitationcodelist;
    }

    /**
     * Posts target "get_invite_code_info", type "1" and the user id from TcUserUtil.getUser() to
     * the invite-code endpoint.
     */
    private void http(final boolean refresh) {
        HashMap hashMap = new HashMap();
        hashMap.put("target", "get_invite_code_info");
        hashMap.put("user_id", TcUserUtil.getUser().getUser_id());
        hashMap.put("type", "1");
        TcHttpUtils.getInstance().post(Constants.INVITECODE_URL, hashMap, new TcResponseHandler<InvitationCode>(this) {
            @Override
            public void onSucceed(InvitationCode invitationCode) {
                TcInvitationCodeList.this.list.clear();
                TcInvitationCodeList.this.list.addAll(invitationCode.getList());
                TcInvitationCodeList.this.adapter.notifyDataSetChanged();
                // Zero entries shows nodata_view and any entries hide it, so a later load that
                // finds records clears the empty state again.
                if (TcInvitationCodeList.this.list.size() == 0) {
                    TcInvitationCodeList.this.v.setVisible(R.id.nodata_view, true);
                } else {
                    TcInvitationCodeList.this.v.setVisible(R.id.nodata_view, false);
                }
            }

            // A failed request leaves the list and the no-data view as they were.
            @Override
            public void onFailure(String str) {
            }
        });
    }
}
