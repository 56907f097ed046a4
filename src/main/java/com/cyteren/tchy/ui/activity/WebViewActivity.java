/*
 * Shows a page named by intent extras in a com.tencent.smtt WebView. If an "htmltext" extra is
 * present, it renders that HTML in a text view instead. Page scripts can reach a
 * WebViewJavascriptInterface registered as "native", built with this activity and the "nextUrl"
 * extra. refresh switches the screen back to web mode with a new title and address.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.cyteren.tchy.R;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.utils.WebViewJavascriptInterface;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity implements TcOnClickListener {

    private WebView webview;

    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        hideTopView();
        v.setOnClickListener(this, R.id.back_img);
        v.setText(R.id.title_tv, getIntent().getStringExtra("title"));
        webview = v.getView(R.id.webview);
        // JavaScript, DOM storage, zoom and wide-viewport overview mode are set before any load,
        // so the first page gets them too.
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.addJavascriptInterface(new WebViewJavascriptInterface(this,getIntent().getStringExtra("nextUrl")), "native");
        // Only a null htmltext selects web mode. Any other value hides the web view and shows the
        // HTML as styled text.
        if (getIntent().getStringExtra("htmltext") == null) {
            webview.setVisibility(View.VISIBLE);
            v.setVisible(R.id.html_tv, false);
            webview.loadUrl(getIntent().getStringExtra("url"));
            LogUtils.e("web_view_url "+getIntent().getStringExtra("url"));
        } else {
            webview.setVisibility(View.GONE);
            v.setVisible(R.id.html_tv, true);
            v.getTextView(R.id.html_tv).setText(Html.fromHtml(getIntent().getStringExtra("htmltext")));
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void OnClickListener(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }


    /**
     * Also hides the HTML text view, so this works even when the screen was opened in text mode.
     */
    public void refresh(String title, String url) {
        v.setText(R.id.title_tv, title);
        webview.setVisibility(View.VISIBLE);
        v.setVisible(R.id.html_tv, false);
        webview.loadUrl(url);
    }
}
