/*
 * Sends POST requests through OkHttp, building a new client for each call with fixed timeouts, the
 * SSL parameters from TcHttpsUtils and, in debug builds, a body-level logging interceptor. The
 * TcResponseHandler path runs on a new thread. It resolves the URL against Constants.HEAD_URL,
 * adds a token parameter and turns the map into JSON, which it wraps under tcRequest through
 * AesUtils.encrypt unless the URL contains Upload. It then hands the raw response text to the
 * handler with postValue. The Callback path sends the map as a form body to the URL as given and
 * passes OkHttp's callback straight through, and both paths attach the same device, version,
 * channel and token headers.
 */
package com.cyteren.tchy.base.http;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyteren.tchy.BuildConfig;
import com.cyteren.tchy.base.utils.TcAppUtils;
import com.cyteren.tchy.base.utils.TcHttpsUtils;
import com.cyteren.tchy.base.utils.TcTagUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.utils.AesUtils;
import com.cyteren.tchy.utils.CodeUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class TcHttpUtils  {

    private static TcHttpUtils single=null;
    private String TAG = "TcHttpUtils";

    private TcHttpUtils(){
    }

    /**
     * Builds a new instance on every call and stores it in single, so two callers of this method
     * never share requestUrl or requestParameters.
     */
    public static TcHttpUtils getInstance() {
        single=new TcHttpUtils();
        return single;
    }

    private boolean repetition = false;

    public void setRepetition(boolean repetition) {
        this.repetition = repetition;
    }

    //参数Map
    private  Map<String,String> requestParameters;
    //参数Url
    private  String requestUrl;

    /**
     * The response body reaches liveData through postValue and is parsed by its observer. Network
     * errors, and exceptions thrown by postValue, go to liveData.onFailure on OkHttp's callback
     * thread, not the main thread.
     */
    public void post(String url, Map<String,String> parameter,boolean showLog, TcResponseHandler liveData){
        liveData.showLog=showLog;

        // Building the client and reading user, device and SSL data happen on this new thread
        // rather than the caller's; the request itself is still asynchronous through enqueue.
        new Thread() {
            @Override
            public void run() {
                super.run();
                Callback callback = new Callback() {
                    @Override public void onResponse(Call call, Response response) throws IOException {
                        // Reads the whole body whatever the HTTP status, so a 4xx or 5xx reply is
                        // also posted to the handler and parsed like any other response.
                        String  data=response.body().string();
                        try {
                            liveData.postValue(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            liveData.onFailure(e.toString());
                        }
                    }

                    @Override public void onFailure(Call call, IOException e) {
                        liveData.onFailure(e.toString());
                        Log.d("onFailure=",e.toString());
                    }
                };

                // A URL with no "http" anywhere in it is treated as a path, so "user/info" becomes
                // Constants.HEAD_URL + "user/info"; a full URL is used unchanged.
                if (!url.contains("http")){
                    requestUrl=Constants.HEAD_URL+url;
                }else {
                    requestUrl =url;
                }

                liveData.url=requestUrl;
                // When the caller passes a map, the token entry below is written into that same
                // map and stays there after the call; a null map is replaced by an empty one.
                requestParameters=parameter;

                if (parameter==null){
                    requestParameters=new HashMap<>();
                }

                liveData.parameter= requestParameters;
                // Compares the URL as passed, before any prefix, with Constants.LOGIN_URL. The
                // login request gets an empty token parameter and every other request gets the
                // current user's token, while the token header further down comes from the user in
                // both cases.
                if (url.equals(Constants.LOGIN_URL)){
                    requestParameters.put("token","");
                }else {
                    requestParameters.put("token", TcUserUtil.getUser().getToken());
                }

                TcHttpsUtils.SSLParams sslParams= TcHttpsUtils.getSslSocketFactory();

                // A new client is built for every request, so settings added here affect only this
                // call.
                OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                        .sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager)
                        /* 设置连接超时时间*/
                        .connectTimeout(8, TimeUnit.SECONDS)
                        /*  设置读取超时时间*/
                        .readTimeout(20, TimeUnit.SECONDS)
                        /*  设置写入超时时间*/
                        .writeTimeout(20, TimeUnit.SECONDS);;

                // In debug builds the full request and response bodies are logged.
                if (App.getInstance().isDebug()){
                    //创建了一个日志拦截器，需要有一个 okhttp 依赖库
                    okHttpBuilder.addInterceptor(getHttpLogging());
                }

                OkHttpClient okHttpClient = okHttpBuilder.build();
                Map<String, String> mapParams = new HashMap<String, String>();
                if (requestParameters != null) {
                    Iterator<Map.Entry<String, String>> iterator = requestParameters.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Null values become empty strings so every key reaches the JSON with a
                        // string value; for example {page=null} is sent as {"page":""}.
                        if (value==null){
                            value="";
                        }
                        mapParams.put(key, value);

                    }

                }

                String data= JSON.toJSONString(mapParams);
                RequestBody body;
                // URLs containing "Upload" send the JSON map itself as the body. All others send
                // {"tcRequest": output of AesUtils.encrypt on that JSON}, and both use the UTF-8
                // JSON media type.
                if (requestUrl.contains("Upload")){
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    body= FormBody.create(data,mediaType);
                }else {
                    JSONObject jsonObject=new JSONObject();
                    jsonObject.put("tcRequest",AesUtils.encrypt(data));
                    MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                    body= FormBody.create(jsonObject.toJSONString(),mediaType);
                }
                Gson gson=new Gson();
                String jsonParams = gson.toJson(requestParameters);

                // Null identifiers are replaced with empty strings because OkHttp's addHeader does
                // not accept null values.
                if (CodeUtils.imei==null){
                    CodeUtils.imei="";
                }
                if (CodeUtils.oaid==null){
                    CodeUtils.oaid="";
                }
                okHttpClient.newCall(new Request.Builder().url(requestUrl)
                        .post(body)
                        .addHeader("imei", CodeUtils.imei)
                        .addHeader("oaid", CodeUtils.oaid)
                        .addHeader("os", "android")
                        .addHeader("version", BuildConfig.VERSION_NAME)
                        .addHeader("version_code", String.valueOf(BuildConfig.VERSION_CODE))
                        .addHeader("device_info", TcAppUtils.getDeviceInfo().toString())
                        .addHeader("channel_code", TcTagUtils.channel)
                        .addHeader("token", TcUserUtil.getUser().getToken())
                        .build()).enqueue(callback);

                // The logged header map leaves out channel_code and token, which are still sent
                // with the request.
                if (showLog){
                    Map<String,String> header=new HashMap<>();
                    header.put("imei", CodeUtils.imei);
                    header.put("oaid", CodeUtils.oaid);
                    header.put("os", "android");
                    header.put("version", BuildConfig.VERSION_NAME);
                    header.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
                    header.put("device_info",TcAppUtils.getDeviceInfo().toString());

                    Log.d(requestUrl, "请求头: " +header.toString());
                }
            }
        }.start();
    }

    /**
     * Unlike the handler overload, this runs on the caller's thread up to enqueue and uses url
     * exactly as given, with no prefix, token parameter or encryption. The map becomes a
     * form-encoded body, and the response goes straight to callback on OkHttp's thread.
     */
    public void post(String url,Map<String,String> parameter,boolean showLog,Callback callback){
        TcHttpsUtils.SSLParams sslParams= TcHttpsUtils.getSslSocketFactory();

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager)
                /* 设置连接超时时间*/
                .connectTimeout(8, TimeUnit.SECONDS)
                /*  设置读取超时时间*/
                .readTimeout(20, TimeUnit.SECONDS)
                /*  设置写入超时时间*/
                .writeTimeout(20, TimeUnit.SECONDS);

        if (App.getInstance().isDebug()){
            //创建了一个日志拦截器，需要有一个 okhttp 依赖库
            okHttpBuilder.addInterceptor(getHttpLogging());
        }

        OkHttpClient okHttpClient = okHttpBuilder.build();
        FormBody.Builder formBody = new FormBody.Builder();
        // The form fields come from the parameter map given to this call.
        if (parameter != null) {

            Iterator<Map.Entry<String, String>> iterator = parameter.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();

                // Null values are sent as empty form fields instead of being dropped, since
                // FormBody.Builder.add needs a non-null value.
                if (value==null){
                    value="";
                }
                formBody.add(key, value);

            }

        }
        RequestBody body = formBody.build();
        //Map转json
        Gson gson=new Gson();
        String jsonParams = gson.toJson(requestParameters);



        if (CodeUtils.imei==null){
            CodeUtils.imei="";
        }
        if (CodeUtils.oaid==null){
            CodeUtils.oaid="";
        }

        okHttpClient.newCall(new Request.Builder().url(url).post(body)
                .addHeader("imei", CodeUtils.imei)
                .addHeader("oaid", CodeUtils.oaid)
                .addHeader("os", "android")
                .addHeader("version", BuildConfig.VERSION_NAME)
                .addHeader("version_code", String.valueOf(BuildConfig.VERSION_CODE))
                .addHeader("device_info",TcAppUtils.getDeviceInfo().toString())
                .addHeader("channel_code", TcTagUtils.channel)
                .addHeader("token", TcUserUtil.getUser().getToken())
                .build()).enqueue(callback);

        if (showLog){
            Map<String,String> header=new HashMap<>();
            header.put("imei", CodeUtils.imei);
            header.put("oaid", CodeUtils.oaid);
            header.put("os", "android");
            header.put("version", BuildConfig.VERSION_NAME);
            header.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
            header.put("device_info",TcAppUtils.getDeviceInfo().toString());

            Log.d(url, "请求头: " +header.toString());
        }
    }

    /**
     * Shorthand that always logs the request headers.
     */
    public void post(String url,Map<String,String> parameter,TcResponseHandler liveData){
        post(url,parameter,true,liveData);
    }
    /**
     * Shorthand that always logs the request headers.
     */
    public void   post(String url,Map<String,String> parameter,Callback callback){
        post(url,parameter,true,callback);
    }
    /**
     * 获取日志拦截器
     *
     * @return 日志拦截器
     */
    private HttpLoggingInterceptor getHttpLogging() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // 请求/响应行 + 头 + 体
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return httpLoggingInterceptor;
    }
}
