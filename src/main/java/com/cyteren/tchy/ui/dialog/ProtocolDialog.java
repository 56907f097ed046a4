/*
 * A consent dialog with an intro line, two tappable agreement titles, a list of permission
 * notices, and "no" and "ok" buttons. Each title opens WebViewActivity on its page under
 * Constants.HEAD_URL. Each button first calls the optional listener set through the chainable
 * setters, then dismisses. show attaches the fragment using commits that tolerate state loss.
 */
package com.cyteren.tchy.ui.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.WebViewActivity;

public class ProtocolDialog extends DialogFragment {

    private TextView textView,tvNo,tvOk;
    /**
     * Both callbacks are null-checked, so leaving one unset makes that button only dismiss.
     */
    private View.OnClickListener onNoClickListener;
    private View.OnClickListener onOkClickListener;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow();
        //设置无标题模式
        setStyle(STYLE_NO_TITLE,getTheme());

    }

    /**
     * If the dialog is already added, it is just shown again. Otherwise any stale entry is removed
     * and it is added under its current tag. commitAllowingStateLoss avoids the exception a plain
     * commit throws after the host saved its state.
     */
    public void show(FragmentManager fragmentManager) {
        if (isAdded()) {
            fragmentManager.beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
            fragmentManager.beginTransaction().add(this, getTag()).commitAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //在onStart特定时机修改大小
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = null;
        if (window != null) {
            wlp = window.getAttributes();
            // The transparent background lets the layout draw its own shape. The attributes below
            // make the dialog full width, as tall as its content and centered.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (wlp != null) {
            wlp.dimAmount = 0.3f;//周围灰暗程度
            wlp.width = LinearLayout.LayoutParams.MATCH_PARENT;
            wlp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_protocol, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Taps outside the dialog do not dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        textView = view.findViewById(R.id.textView);
        tvNo = view.findViewById(R.id.tv_no);
        tvOk = view.findViewById(R.id.tv_ok);
        StringBuilder protocolNames = new StringBuilder();
        protocolNames.append("《用户协议》 ");
        protocolNames.append("《隐私协议》 ");
        // The names are joined with trailing spaces and the last one is cut off, leaving one space
        // between the two titles, which addClickablePart splits on.
        String protocols = protocolNames.substring(0, protocolNames.lastIndexOf(" ")).toString();
        // LinkMovementMethod routes taps on the text to the ClickableSpans; without it the titles
        // would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(addClickablePart(protocols),
                TextView.BufferType.SPANNABLE);

        tvNo.setOnClickListener(v -> {
            if (onNoClickListener!=null){
                onNoClickListener.onClick(v);
            }
            dismiss();
        });
        tvOk.setOnClickListener(v -> {
            if (onOkClickListener!=null){
                onOkClickListener.onClick(v);
            }
            dismiss();
        });


    }

    public ProtocolDialog setOnNoClickListener(View.OnClickListener onNoClickListener) {
        this.onNoClickListener = onNoClickListener;
        return this;
    }

    public ProtocolDialog setOnOkClickListener(View.OnClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    /**
     * Builds the message as the fixed intro, then the space-separated names, then the consent
     * notices. Each span starts at the name's index in str plus the intro length, since the names
     * follow the intro. With an intro of length N, the first six-character title spans N to N+6
     * and the second, after the space, spans N+7 to N+13.
     */
    private SpannableStringBuilder addClickablePart(String str) {
        SpannableString spanStr = new SpannableString("感谢您下载同城花园！在您使用同城花园前，请您认证阅读并了解");
        spanStr.setSpan(null, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spanableInfo = new SpannableStringBuilder(spanStr);
        spanableInfo.append(str);
        String[] names = str.split(" ");
        if (names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                final String name = names[i];
                // indexOf finds the first occurrence, so each name must be distinct for its span
                // to land on its own title.
                int start = str.indexOf(name) + spanStr.length();
                spanableInfo.setSpan(new ClickableSpan() {
                    public void onClick(View view) {
                        Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                        // The tapped name picks the url and title extras. Since no "htmltext" is
                        // set, WebViewActivity opens in web mode.
                        if (name.equals("《用户协议》")) {
                            intent.putExtra("url", Constants.HEAD_URL + "/agreement.html");
                            intent.putExtra("title", "用户使用协议");
                        }
                        if (name.equals("《隐私协议》")) {
                            intent.putExtra("url", Constants.HEAD_URL + "/privacy.html");
                            intent.putExtra("title", "用户隐私协议");
                        }
                        view.getContext().startActivity(intent);
                    }

                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Titles are drawn in orange with no underline, replacing the default link
                        // look.
                        ds.setColor(Color.parseColor("#FF9624"));
//下划线
                        ds.setUnderlineText(false);
                    }
                }, start, start + name.length(), 0);
            }
        }
        StringBuilder consentText = new StringBuilder();
        consentText.append("，点击“同意”按钮代表你已同意前述协议以及以下约定。\n");
        consentText.append("1.在使用app前，我们会申请系统设备权限收集设备信息、软件安装列表、日志信息，用于平台安全风控，打击违法违规行为并申请存储权限，用于下载及缓存相关文件。\n");
        consentText.append("2.我们可能会申请位置权限，用于向你展示你可能感兴趣的用户及相关信息，或帮助你在发布的信息中展示位置或丰富信息维度。城市区县位置仅用于模糊的距离计算，不会收集精确位置信息，也不会展示精确位置信息。\n");
        consentText.append("3.上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或者强制开启收集信息。\n");
        consentText.append("4.为实现信息分享、第三方登录、参加相关活动、综合统计分析等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n");
        consentText.append("5.在使用app时，第三方SDK友盟会收集设备信息，以提供统计分析服务，收集软件安装列表用于丰富人群画像，进行内容推送。\n");
        consentText.append("6.您可以在设备的系统设置功能中选择打开或者关闭相应的权限，从而允许或拒绝我们收集和使用您的个人信息，您也可以通过闪月app的权限管理，选择打开或者关闭相应权限。");
        // The notices are plain appended text, so only the two titles are clickable.
        spanableInfo.append(consentText);
        return spanableInfo;
    }

}
