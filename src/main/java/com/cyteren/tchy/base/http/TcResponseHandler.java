/*
 * Turns a raw JSON response string into a typed result and dispatches it by the envelope's code
 * field. TcHttpUtils posts the string into this LiveData, and the constructor observes it with the
 * context as LifecycleOwner, so onChanged runs on the main thread only while that owner is active.
 * The type argument T, read by reflection, decides how the data field is deserialised. Code 0
 * calls onSucceed and -1 signs the user out and opens the login screen; the other codes show a
 * toast and call onFailure.
 */
package com.cyteren.tchy.base.http;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.base.utils.TcActivityManagement;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.activity.TcLoginActivity;
import com.cyteren.tchy.utils.TIMUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

public abstract class  TcResponseHandler<T>  extends MediatorLiveData implements Observer<String> {
    private String TAG = "ResponseHandler";
    /**
     * Kept between responses: an empty data array, or a data field that is neither an array nor an
     * object, leaves the previous value, which is null at first.
     */
    private T data;
    public boolean showLog=true;
    public Context context;
    public String url;
    public Map<String,String> parameter;

    public  TcResponseHandler(Context context) {
        this.context=context;
        // The context must implement LifecycleOwner or this cast throws; observing itself is what
        // links postValue to onChanged.
        observe((LifecycleOwner) context, this);
    }

    public abstract void onSucceed(T data);

    public abstract void onFailure(String errMsg);
    @Override
    public void onChanged(String data) {


        Gson gson = new Gson();
        // Reads T from the direct superclass, so the handler must be a subclass such as new
        // TcResponseHandler<UserBean>(ctx){...} with a plain class argument; a parameterised
        // argument like List<X> is not a Class and the cast fails.
        Class cls = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        JSONObject responseJson = null;
        try {
            responseJson = JSONObject.parseObject(data);
        } catch (Exception e) {
            TcToastUtils.show("数据无法解析");
            onFailure(data);
            return;
        }
        TcBaseBean baseBean = gson.fromJson(data, TcBaseBean.class);

        if (cls.getSimpleName().equals(TcBaseBean.class.getSimpleName())) {
            this.data = (T) baseBean;
        }

        Object mData = null;
        try {
            mData = responseJson.get("data");
        } catch (Exception ignored) {
        }

        if (mData != null && cls != String.class) {
            if (mData instanceof JSONArray) {
                JSONArray dataArray = responseJson.getJSONArray("data");
                if (!dataArray.toJSONString().equals("[]")){
                    // The whole array is deserialised into cls, so T must be an array type to
                    // receive a non-empty list.
                    this.data = (T) gson.fromJson(responseJson.getJSONArray("data").toJSONString(), cls);
                }
            } else if (mData instanceof JSONObject) {
                this.data = (T) gson.fromJson(responseJson.getJSONObject("data").toJSONString(), cls);
            }
        }

        // String handlers receive the raw response text
        if (cls.getSimpleName().equals("String")){
            // This runs before the code check, so String handlers also get error replies and code
            // -1 responses as success.
            onSucceed((T) data);
            return;
        }
        if (baseBean == null) {
            onFailure("");
            return;
        }

        if (baseBean.getCode()== 0) {
            onSucceed(this.data);
        } else if (baseBean.getCode()== -1) {
            // Code -1 never calls onFailure; the handler only sees the app move to the login
            // screen.
            TIMUtils.getInstance().logout();
            TcToastUtils.show("登录过期，请重新登录");
            TcUserUtil.clearCache();
            Intent intent = new Intent(context, TcLoginActivity.class);
            context.startActivity(intent);
            TcActivityManagement.getInstance().outLogin();
        }else if (baseBean.getCode()== 1){
            TcToastUtils.show(baseBean.getMsg());
            onFailure(baseBean.getMsg());
        }else if (baseBean.getCode()== 999){
            TcToastUtils.show(baseBean.getMsg());
            onFailure(baseBean.getMsg());
        }else if (baseBean.getCode()== -11){
            // A generic toast is shown, but onFailure still receives the server's message.
            TcToastUtils.show("系统异常");
            onFailure(baseBean.getMsg());
        } else
        {
            // Any unlisted code passes the full raw response text to onFailure.
            TcToastUtils.show("网络连接失败，请检查网络重新访问");
            onFailure(data);
            return;
        }


    }
}
