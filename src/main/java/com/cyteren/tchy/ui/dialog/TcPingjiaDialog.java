/*
 * Shows a centered dialog with a three-column grid of comment entries fetched from the server for
 * the current user. init builds an empty list, binds the adapter to it and then requests the data.
 * On success the same list object is cleared and refilled, and the adapter is notified so it
 * redraws from that reference. A failed request leaves the grid as it was. Only the close button
 * is handled.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcPingjiaAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.Comment;
import com.cyteren.tchy.global.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcPingjiaDialog extends BaseDialog implements TcOnClickListener {
    /**
     * The adapter holds this exact list, so it has to be changed in place, never reassigned, or
     * the adapter would keep drawing the old contents.
     */
    private List<Comment.CommentData> list;
    private TcPingjiaAdapter adapter;



    public TcPingjiaDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_evaluate2;
    }

    @Override
    protected void init() {

        v.setOnClickListener(this,R.id.close_img);
        v.setText(R.id.title_tv,"你的真实评价");
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        list=new ArrayList<>();
        adapter = new TcPingjiaAdapter(list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new GridLayoutManager(getContext(), 3)).setAdapter(adapter);

        // The request is started only after the list and adapter exist, because the success
        // callback writes into both.
        comment_count();
    }


    public void comment_count() {
        Map<String, String> params = new HashMap<>();
        params.put("target", "get_comment_count");
        // Both values come from TcUserUtil.getUser() at the moment the request is built, so a
        // later user change does not affect a request already sent.
        params.put("to_user_id", TcUserUtil.getUser().getUser_id());
        params.put("sex", TcUserUtil.getUser().getSex());
        TcHttpUtils.getInstance().post(Constants.COMMENT_URL, params, new TcResponseHandler<Comment>(appCompatActivity) {
            @Override
            public void onSucceed(Comment data) {
                list.clear();
                list.addAll(data.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()){
            case R.id.close_img:
                //关闭当前对话框
                dismiss();
                break;
        }
    }
}
