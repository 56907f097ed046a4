/*
 * Generic bottom list dialog that shows a caller-supplied list through TimeAdapter and reports the
 * tapped item through OnTimeListener before closing. The title becomes a program-theme prompt when
 * the first element is a CategoryData.Category, and otherwise asks for a time. Unlike the height
 * dialog, the list and adapter are set up in the constructor, and the listener must be set before
 * any row is tapped.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TimeAdapter;
import com.cyteren.tchy.base.BaseDialog;
import com.cyteren.tchy.bean.CategoryData;

import java.util.ArrayList;

/**
 * 时间选择
 */
public class TimeDialog<T> extends BaseDialog {
    private ArrayList<T> list;
    private BaseQuickAdapter adapter;
    private OnTimeListener onTimeListener;

    public TimeDialog(Context context, ArrayList<T> list) {
        super(context);
        this.list = new ArrayList<>();
        // The field holds a copy, while the adapter and the click lambda both use the
        // constructor's own list argument.
        this.list.addAll(list);
        adapter = new TimeAdapter(R.layout.item_xuanzetime, list);
        v.setRecyclerViewLayoutManager(R.id.recycler_view, new LinearLayoutManager(getContext()))
                .setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onTimeListener.onTime(list.get(position));
            dismiss();
        });
        // Only the first element's type decides the title, and an empty list gets the time title.
        if (list.size() > 0 && (list.get(0) instanceof CategoryData.Category)) {
            v.setText(R.id.titile_tv, "请选择节目主题");
        } else {
            v.setText(R.id.titile_tv, "请选择时间");
        }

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
    }

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }


    public interface OnTimeListener {
        /**
         * Items arrive as Object, so the caller casts them back to the element type it passed in.
         */
        void onTime(Object t);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.dialog_time;
    }

}
