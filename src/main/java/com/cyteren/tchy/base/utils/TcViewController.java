/*
 * Wraps a root View and offers id-based helpers that find child views, set their text, images,
 * state and adapters, and hand back either the view or the controller. Every lookup goes through
 * getView, which caches findViewById results in a SparseArray keyed by id, so repeated calls for
 * one id search the tree once. Click and long-click handling is routed through this object: the
 * register methods store one listener and set this as each view's listener, and onClick and
 * onLongClick pass events on, with clicks debounced. Build it with the root view before calling
 * any helper.
 */
package com.cyteren.tchy.base.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.listener.TcOnLongClickListener;
import com.cyteren.tchy.base.listener.TcOnTextWatcherListener;

public class TcViewController implements View.OnClickListener, View.OnLongClickListener {

    private View mView;
    /**
     * Cache from view id to the child found under mView; it may also hold null for an id that was
     * not found.
     */
    private SparseArray<View> views;
    private TcOnLongClickListener mOnLongClickListener;
    /**
     * One listener shared by every view given to setOnClickListener; a later call replaces it for
     * the views registered earlier too.
     */
    private TcOnClickListener mOnClickListener;
    private Toast toast;

    public TcViewController(View view) {
        this.mView = view;
        views = new SparseArray<>();
    }

    public View getView() {
        return mView;
    }

    /**
     * Returns this rather than the view, so calls can be chained on the controller.
     */
    public TcViewController setEnabled(@IdRes int viewId, boolean enable) {
        getView(viewId).setEnabled(enable);
        return this;
    }
/*
glide()加载网络图片
 */
    public void setGlideImageLoding(@IdRes int viewId, String imgUrl){
        ImageView imageView = getView(viewId);
        // Glide loads asynchronously, tying the request to the root view's context, and fills the
        // ImageView when the image is ready.
        Glide.with(mView.getContext()).load(imgUrl).into(imageView);
    }

    //设置输入框内容变化监听
    public void addTextChangedListener(@IdRes int viewId, TcOnTextWatcherListener listener) {
        EditText editText = getView(viewId);
        // Each call adds another watcher, so registering twice for one id reports each change
        // twice; only afterTextChanged is passed on, as the text and its length. A null listener
        // still adds a watcher that does nothing.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (listener != null) {
                    listener.afterTextChanged(editable.toString(), editable.length());
                }
            }
        });
    }

    public void setOnClickListener(TcOnClickListener listener, int... viewId) {
        mOnClickListener = listener;
        for (int id : viewId) {
            View view = getView(id);
            // The view's listener is this controller; onClick receives the clicked view as its
            // argument.
            view.setOnClickListener(this);
        }
    }

    public void setOnLongClickListener(TcOnLongClickListener listener, int... viewId) {
        // Replaces the long-click listener for every view registered earlier, not only the ones in
        // viewId.
        mOnLongClickListener = listener;
        for (int id : viewId) {
            View view = getView(id);
            view.setOnLongClickListener(this);
        }
    }

    public String getText(@IdRes int viewId) {
        View view = getView(viewId);
        // EditText and other TextView subclasses pass this check; any other view, or an id that is
        // not found, yields null rather than an exception.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return null;
    }

    /**
     * Checks the cache first and calls findViewById only on a miss. The cast is unchecked: asking
     * for the wrong type fails with ClassCastException where the caller assigns the result.
     */
    public <T extends View> T getView(@IdRes int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = mView.findViewById(viewId);
            // A null result is stored too, but views.get returns null for it, so the next call for
            // that id searches again.
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setClickable(@IdRes int viewId, boolean onClick) {
        getView(viewId).setClickable(onClick);
    }

    public TextView setText(@IdRes int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return textView;
    }

    //setText的重载，传入的是文字的资源ID，从上下文中加载文字，设置给TextView
    public TextView setText(@IdRes int viewId, @StringRes int strId) {
        TextView textView = getView(viewId);
        // The string is resolved through the root view's context; an unknown strId throws
        // Resources.NotFoundException.
        textView.setText(mView.getContext().getString(strId));
        return textView;
    }

    //文字的颜色
    public TextView setTextColor(@IdRes int viewId, @ColorInt int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return textView;
    }

    //设置背景颜色
    public View setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return view;
    }
    //设置评分条的最大值和评分
    public RatingBar setRating(@IdRes int viewId, float rating, int max) {
        RatingBar ratingBar = getView(viewId);
        // The max is set first, so the rating that follows is applied against the new maximum and
        // not the old one.
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return ratingBar;
    }
    public RatingBar setRating(@IdRes int viewId, float rating) {
        RatingBar ratingBar = getView(viewId);
        ratingBar.setRating(rating);
        return ratingBar;
    }

    public ImageView setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView imageView = getView(viewId);
        imageView.setImageDrawable(drawable);
        return imageView;
    }

    public ImageView setImageDrawable(@IdRes int viewId, @DrawableRes int imageId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(imageId);
        return imageView;
    }

    //ImageView静态图片设置
    public ImageView setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    //用资源id设置背景
    public View setBackgroundResource(@IdRes int viewId, @DrawableRes int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return view;
    }

    //设置控件显示或隐藏
    public View setVisible(@IdRes int viewId, boolean isVis) {
        View view = getView(viewId);
        // false gives GONE, not INVISIBLE, so the view also gives up its layout space; use
        // setVisibility for INVISIBLE.
        view.setVisibility(isVis ? View.VISIBLE : View.GONE);
        return view;
    }

    public View setVisibility(@IdRes int viewId, int status) {
        View view = getView(viewId);
        // Any status other than VISIBLE, INVISIBLE or GONE leaves the visibility as it was, and
        // the view is still returned.
        switch (status) {
            case View.VISIBLE:
                view.setVisibility(View.VISIBLE);
                break;
            case View.INVISIBLE:
                view.setVisibility(View.INVISIBLE);
                break;
            case View.GONE:
                view.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    //设置图片资源
    public ImageView setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return imageView;
    }

    public ProgressBar setProgress(@IdRes int viewId, int progress) {
        ProgressBar progressBar = getView(viewId);
        progressBar.setProgress(progress);
        return progressBar;
    }

    //存tag
    public View setTag(@IdRes int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return view;
    }

    //以tagId为键存tag
    public View setTag(@IdRes int viewId, @IdRes int tagId, Object tag) {
        View view = getView(viewId);
        // Android requires tagId to be an application resource id, and other keys throw
        // IllegalArgumentException.
        view.setTag(tagId, tag);
        return view;
    }

    //设置checkbox是否选中，复选框、单选框
    public View setChecked(@IdRes int viewId, boolean isChecked) {
        View view = getView(viewId);
        // CompoundButton covers CheckBox, RadioButton and Switch; a view of any other type is
        // returned unchanged.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(isChecked);
        } else if (view instanceof CheckedTextView) {
            ((CheckedTextView) view).setChecked(isChecked);
        }
        return view;
    }

    //RecyclerView加载数据
    public View setRecyclerViewAdapter(@IdRes int viewId, RecyclerView.Adapter adapter) {
        View view = getView(viewId);
        // The adapter is set only when the id resolves to a RecyclerView.
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setAdapter(adapter);
        }
        return (RecyclerView) view;
    }

    //ListView加载数据
    public View setListViewAdapter(@IdRes int viewId, BaseAdapter adapter) {
        View view = getView(viewId);
        if (view instanceof ListView) {
            ((ListView) view).setAdapter(adapter);
        }
        return (ListView) view;
    }

    //设置LayoutManager
    public RecyclerView setRecyclerViewLayoutManager(@IdRes int viewId, RecyclerView.LayoutManager layoutManager) {
        View view = getView(viewId);
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).setLayoutManager(layoutManager);
        }
        return (RecyclerView) view;
    }

    //控件内容滚动
    public View scrollTo(@IdRes int viewId, int x, int y) {
        View view = getView(viewId);
        view.scrollTo(x, y);
        return view;
    }

    /**
     * These typed getters only fix the generic type of getView, so they share its cache and its
     * unchecked cast.
     */
    public TextView getTextView(@IdRes int viewId) {
        return getView(viewId);
    }

    public EditText getEditText(@IdRes int viewId) {
        return getView(viewId);
    }

    public RecyclerView getRecyclerView(@IdRes int viewId) {
        return getView(viewId);
    }

    public ImageView getImageView(@IdRes int viewId) {
        return getView(viewId);
    }

    public CheckBox getCheckBox(@IdRes int viewId) { return getView(viewId); }

    public RadioGroup getRadioGroup(@IdRes int viewId) { return getView(viewId); }

    public RadioButton getRadioButton(@IdRes int viewId) { return getView(viewId); }
    /**
     * Time of the last click that was passed on. This one value is shared by all registered views,
     * so a click on any view within 500 ms of an accepted click on another is dropped as well. Its
     * start value of 0 always lets the first click through.
     */
    private long clickTime = 0;
    //继承来的OnClickListener的重写方法
    @Override
    public void onClick(View view) {
        // When no listener is set, clicks are ignored and clickTime stays as it is.
        if (mOnClickListener != null) {
            // Example: a click accepted at 1000 ms and the next at 1300 ms gives 300 < 500, so the
            // second is dropped and clickTime is not updated; a click at 1600 ms is then 600 ms
            // after the accepted one and goes through.
            if (System.currentTimeMillis() - clickTime < 500) {//防止重复点击，两次点击的间隔不能小于0.5秒
                return;
            }
            clickTime = System.currentTimeMillis();
            mOnClickListener.OnClickListener(view);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());

    //继承来的LongClickListener的重写方法
    @Override
    public boolean onLongClick(View v) {
        if (mOnLongClickListener != null) {
            mOnLongClickListener.OnLongClickListener(v);
        }
        // Returning true marks the long press as consumed, so no click follows it, even when no
        // listener is set.
        return true;
    }
}
