/*
 * Feeds a ViewPager with one page per photo or video item, with hold-to-view burn photos,
 * play-once burn videos, pay-to-unlock items and VIP prompts. Page views and per-page Handlers are
 * kept in lists aligned with the item list by index. Views are inflated up front and reused, and
 * because getItemPosition always returns POSITION_NONE, every notifyDataSetChanged rebuilds all
 * pages through instantiateItem. A photo burn runs as a chain of Handler messages: a press starts
 * hold ticks, a full hold starts a per-second countdown on the clear image, and the end blurs it
 * again, with paging locked through the CustomViewPager until then. The fields time, burn, anTIme
 * and sendPosition are shared by all pages rather than kept per page, and when my is true items
 * are shown plainly with no locks.
 */
package com.cyteren.tchy.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.cyteren.tchy.R;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.dialog.TcPayDialog;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.PayCallBack;
import com.cyteren.tchy.view.CustomViewPager;
import com.cyteren.tchy.view.ZoomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcMyImgAdapter extends PagerAdapter {
    /**
     * Items shown, one page each. Index i here matches index i in mViews and mHandlers, and items
     * are changed in place (unlock, burn and img_snapchat flags) and republished through
     * CodeUtils.myListImg.
     */
    public List<MyListImg.ImgData> list;
    /**
     * Page root views, inflated once per item and handed back to the ViewPager on every
     * instantiateItem instead of being inflated again.
     */
    private List<View> mViews;
    /**
     * Burn-message handler per position, null until that page is first instantiated; each one
     * captures its position and that page's views.
     */
    public List<Handler> mHandlers;
    private LayoutInflater inflater;
    AppCompatActivity context;
    /**
     * Screen width in pixels, read once in the constructor; pages size their images from it.
     */
    private int widthPixels;
    /**
     * Seconds left in the current burn countdown, shared by all pages; message 10086 sets it again
     * before each countdown.
     */
    long time = 6;
    /**
     * The other user's id, sent with the view report in http and passed to the payment dialog.
     */
    public String to_user_id;
    /**
     * When true, instantiateItem shows items plainly: the back image is hidden and no burn, unlock
     * or VIP logic is applied.
     */
    public boolean my;
    /**
     * False until the first countdown tick of a burn has started loading the clear image, and true
     * after it. Message 10087 uses it to load that image once per burn, and 10086 and 10088 set it
     * back to false.
     */
    public boolean burn;
    /**
     * Callback for taps on a page's image, overlay and back views; with no listener set, those
     * taps do nothing.
     */
    public interface onClick{
        void onClick();
    }
    private onClick onClick;
    /**
     * One dialog shared by all pages; each tap on a page's pay button points its img_id and
     * callbacks at that page.
     */
    private TcPayDialog payDialog;

    /**
     * The context must be an AppCompatActivity, since it is cast here and used for the window
     * manager and for starting activities. Every item gets its view up front, so n items inflate n
     * layouts before any page is shown.
     */
    public TcMyImgAdapter(Context context, List<MyListImg.ImgData> list) {
        this.context = (AppCompatActivity) context;
        this.list = list;
        // Must run after context is set, because it reads the display through the activity.
        getWinodwWidht();
        mViews = new ArrayList<>();
        mHandlers = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < list.size(); i++) {
            mViews.add(inflater.inflate(R.layout.item_imgs, null));
            mHandlers.add(null);
        }
        payDialog=new TcPayDialog(context);
    }

    /**
     * Optional; when null, holds and burns run without locking paging.
     */
    private CustomViewPager viewpager;

    public void setViewpager(CustomViewPager viewpager) {
        this.viewpager = viewpager;
    }

    /**
     * Removes the entry at the same index from all three parallel lists, so they stay aligned.
     * Handlers keep the position they were made for, so those of the removed page and of the pages
     * after it are stopped and dropped; they are made again for the new positions.
     */
    public void removeItem(int position) {
        for (int i = position; i < mHandlers.size(); i++) {
            if (mHandlers.get(i) != null) {
                mHandlers.get(i).removeCallbacksAndMessages(null);
                mHandlers.set(i, null);
            }
        }
        list.remove(position);
        mViews.remove(position);
        mHandlers.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item list and inflates a fresh view per item, with all handlers reset to null,
     * so every page starts from its default state. The adapter keeps the list passed here, not a
     * copy.
     */
    public void setListViews(List<MyListImg.ImgData> list) {
        this.list = list;
        mViews.clear();
        mHandlers.clear();
        for (int i = 0; i < list.size(); i++) {
            View rootView = inflater.inflate(R.layout.item_imgs, null);
            mViews.add(rootView);
            mHandlers.add(null);
        }
        notifyDataSetChanged();
    }


    public int getCount() {
        return list.size();
    }

    /**
     * Only the width is kept; the activity's window manager must be available when this runs.
     */
    public void getWinodwWidht() {  //获取屏幕高宽
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        widthPixels = dm.widthPixels;
        int height_Pixels = dm.heightPixels;
    }
    public void setOnClick(onClick onClick) {
        this.onClick = onClick;
    }
    /**
     * Takes the stored view for position, resets its overlays, wires its listeners according to
     * the item's type, burn, unlock and my flags, then attaches it to the container. Because the
     * view is reused, destroyItem must have detached it before it is added again, or addView fails
     * because the view already has a parent.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View rootView = mViews.get(position);
        ZoomImageView imgView = rootView.findViewById(R.id.img_view);
        ImageView fanshao_imgView = rootView.findViewById(R.id.img_view2);
        ProgressBar loding_view = rootView.findViewById(R.id.loding_view);
        TextView time_tv = rootView.findViewById(R.id.time_tv);//阅后即焚图片时间
        TextView fenshao_tv = rootView.findViewById(R.id.fenshao_tv);//图片是否焚毁文字
        View fenshao_view = rootView.findViewById(R.id.fenshao_view);
        View back_img = rootView.findViewById(R.id.back_img);
        View info_view = rootView.findViewById(R.id.info_view);//阅后即焚图片上的提示框
        TextView type_tv1 = rootView.findViewById(R.id.type_tv1);//阅后即焚图片上的类型文字
        TextView type_tv2 = rootView.findViewById(R.id.type_tv2);
        ImageView img_play = rootView.findViewById(R.id.play_img);
        VideoView videoView = rootView.findViewById(R.id.video_view);
        TextView red_tv1 = rootView.findViewById(R.id.red_tv1);//红包看图提示1
        TextView red_tv2 = rootView.findViewById(R.id.red_tv2);//红包看图提示2
        TextView send_red = rootView.findViewById(R.id.send_red);
        TextView novip_tv = rootView.findViewById(R.id.novip_tv2);//开通vip继续观看

        // Both image views share this params object: full screen width, with a height between one
        // and one and a half widths. On a 1080-pixel screen the image may be 1080 to 1620 pixels
        // tall.
        ViewGroup.LayoutParams para = imgView.getLayoutParams();
        para.width = widthPixels;
        para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imgView.setLayoutParams(para);
        imgView.setMaxWidth(widthPixels);
        imgView.setMaxHeight((int) (widthPixels * 1.5));
        imgView.setMinimumHeight(widthPixels);


        fanshao_imgView.setLayoutParams(para);
        fanshao_imgView.setMaxWidth(widthPixels);
        fanshao_imgView.setMaxHeight((int) (widthPixels * 1.5));
        fanshao_imgView.setMinimumHeight(widthPixels);
        // Instantiating any page, including a neighbour built ahead while swiping, stops every
        // video still playing in any page and restores its cover, info box and play button.
        for (int i = 0; i < mViews.size(); i++) {
            VideoView pageVideoView = mViews.get(i).findViewById(R.id.video_view);
            if (pageVideoView.isPlaying()) {
                pageVideoView.stopPlayback();
                mViews.get(i).findViewById(R.id.video_view).setVisibility(View.GONE);
                mViews.get(i).findViewById(R.id.huo_img).setVisibility(View.GONE);
                mViews.get(i).findViewById(R.id.type_tv1).setVisibility(View.GONE);
                mViews.get(i).findViewById(R.id.type_tv2).setVisibility(View.GONE);
                mViews.get(i).findViewById(R.id.img_view2).setVisibility(View.VISIBLE);
                mViews.get(i).findViewById(R.id.info_view).setVisibility(View.VISIBLE);
                mViews.get(i).findViewById(R.id.play_img).setVisibility(View.VISIBLE);
            }
        }



        // All these taps go to the single onClick callback.
        rootView.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });
        imgView.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });
        fenshao_view.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });

        fanshao_imgView.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });
        info_view.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });
        back_img.setOnClickListener(view -> {
            if(onClick!=null){
                onClick.onClick();
            }
        });
        if (my) {
            back_img.setVisibility(View.GONE);
        } else {
            back_img.setVisibility(View.VISIBLE);
        }
        // Opens the VIP screen. This code only makes this text visible for viewers with sex "1"
        // whose is_vip is "0".
        novip_tv.setOnClickListener(view -> {
            Intent intent = new Intent(context, VipZhongxinActivity.class);
            context.startActivity(intent);
        });
        // The handler for a position is created the first time that page is instantiated and
        // reused after that.
        Handler handler;
        if (mHandlers.get(position) == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Hold tick. Each 10085 adds 100 ms to anTIme and, while this page is still
                    // the one last pressed, schedules the next tick 100 ms later. The first tick
                    // runs at the press, so the tenth, about 900 ms later, brings anTIme to
                    // exactly 1000 and starts the burn with 10086 instead of another tick.
                    if (msg.what == 10085) {
                        if (viewpager != null) {
                            // Paging stays locked from the first hold tick until the finger lifts
                            // early or 10088 ends the burn.
                            viewpager.setScanScroll(false);
                        }

                        anTIme=anTIme+100;

                        if(anTIme==1000) {

                            sendEmptyMessageDelayed(10086, 0);
                        }else {
                            // A press on another page changes sendPosition, which stops this
                            // page's tick chain.
                            if (position == sendPosition) {
                                Message tick = Message.obtain();
                                tick.what = 10085;
                                tick.arg1 = position;
                                sendMessageDelayed(tick, 100);
                            }
                        }
                        System.out.println("tag---\u89e6\u6478\u65f6\u95f4\u52301\u79d2\u8fdb\u5165\u9605\u540e\u5373\u711a\u6a21\u5f0f");
                    }
                    // Countdown length: viewers with sex "1" get time 6 if is_vip is "1" and 2
                    // otherwise; all other viewers get 6.
                    if (msg.what == 10086) {
                        if(TcUserUtil.getUser().getSex().equals("1")) {
                            if(TcUserUtil.getUser().getIs_vip().equals("1")){
                                time = 6;
                            }else {
                                time = 2;
                            }
                        }else {
                            time = 6;
                        }

                        // Cleared so the first 10087 tick takes the branch that loads the clear
                        // image.
                        burn = false;
                        sendEmptyMessageDelayed(10087, 0);
                        System.out.println("tag---阅后即焚时间");
                    }
                    if (msg.what == 10087) {
                        // Marks the item as burning; 10088 and the load callback read this flag to
                        // tell whether the burn is still running.
                        list.get(position).setIsburn(true);
                        if (!burn) {
                            // On the first tick the clear image is loaded, and counting only
                            // starts in the load callback. The view is reported to the server once
                            // the image is shown. If the burn already ended while it loaded, the
                            // image is blurred again and no countdown starts.
                            GlideLoding.intoLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, () -> {
                                info_view.setVisibility(View.GONE);
                                http(list.get(position).getImg_id());
                                if (!list.get(position).isIsburn()) {
                                    GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                                    return;
                                }
                                // With time 6 the countdown shows 5, 4, 3, 2, 1 one second apart,
                                // and the tick that brings it to 0 sends 10088. With time 2 it
                                // shows 1 once and burns on the next tick.
                                time--;
                                if (time == 0) {
                                    sendEmptyMessageDelayed(10088, 0);
                                } else {
                                    time_tv.setVisibility(View.VISIBLE);
                                    time_tv.setText(time + "");
                                    sendEmptyMessageDelayed(10087, 1000);
                                }
                            });
                        } else {
                            // Later ticks count down without loading the image again.
                            time--;
                            if (time == 0) {
                                sendEmptyMessageDelayed(10088, 0);
                            } else {
                                time_tv.setVisibility(View.VISIBLE);
                                time_tv.setText(time + "");
                                sendEmptyMessageDelayed(10087, 1000);
                            }
                        }
                        // Set right after the first tick and before the image finishes loading, so
                        // every later tick takes the plain countdown branch.
                        burn = true;
                        System.out.println("tag---阅后即焚中");
                    }
                    // End of burn: blurs the image again and shows the burned overlay, plus the
                    // VIP prompt for viewers with sex "1" and is_vip "0". It then drops queued
                    // ticks and unlocks paging.
                    if (msg.what == 10088) {
                        burn = false;
                        time_tv.setVisibility(View.GONE);
                        list.get(position).setIsburn(false);
                        GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                        rootView.findViewById(R.id.fenshao_view).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fenshao_viewbg).setVisibility(View.VISIBLE);
                        if(TcUserUtil.getUser().getSex().equals("1")&&TcUserUtil.getUser().getIs_vip().equals("0")){
                            rootView.findViewById(R.id.novip_tv1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.novip_tv2).setVisibility(View.VISIBLE);
                        }
                        fenshao_tv.setText("照片已焚毁");
                        // Clears pending hold and countdown messages so the countdown cannot
                        // resume after the burn ends.
                        removeCallbacksAndMessages(null);
                        if (viewpager != null) {
                            System.out.println("tag---setScanScroll");
                            viewpager.setScanScroll(true);
                        }
                        System.out.println("tag---阅后即焚结束");
                    }
                    // Sent only on finger lift after a full hold, so lifting ends the burn at once
                    // through 10088.
                    if(msg.what == 121445){
                        System.out.println("tag---强制取消阅后即焚");
                        sendEmptyMessageDelayed(10088, 0);
                    }
                }
            };
            mHandlers.set(position, handler);
        } else {
            handler = mHandlers.get(position);
        }
        //阅后即焚遮罩
        rootView.findViewById(R.id.fenshao_view).setVisibility(View.GONE);
        rootView.findViewById(R.id.fenshao_viewbg).setVisibility(View.GONE);
        info_view.setVisibility(View.GONE);
        // When Constants.mIsXaoMi is set, the item itself is changed to is_snapchat "0", so it is
        // shown as an ordinary item.
        if (Constants.mIsXaoMi) {
            list.get(position).setIs_snapchat("0");
        }
        if (!my) {
            // Type "1" items are shown through the image views only.
            if (list.get(position).getType().equals("1")) {
                // Rebuilding a photo page drops any hold or countdown still queued on its handler
                // and hides the timer.
                handler.removeCallbacksAndMessages(null);
                time_tv.setVisibility(View.GONE);
                // With is_snapchat "1" the photo starts blurred. An img_snapchat of "0" sets up
                // the hold-to-view prompt and touch handling; any other value shows the burned
                // overlay.
                if (list.get(position).getIs_snapchat().equals("1")) {
                    imgView.setVisibility(View.GONE);
                    fanshao_imgView.setVisibility(View.VISIBLE);
                    GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                    if (list.get(position).getImg_snapchat().equals("0")) {
                        info_view.setVisibility(View.VISIBLE);
                        type_tv1.setText("阅后即焚照片");
                        type_tv2.setText("按住屏幕查看");
                        img_play.setVisibility(View.GONE);
                        // The listener returns true for every touch it handles, which consumes it,
                        // so the click listener set on this view earlier does not fire. While the
                        // pay panel is visible it returns false and no hold starts.
                        fanshao_imgView.setOnTouchListener((view, motionEvent) -> {
                           if(rootView.findViewById(R.id.red_view).getVisibility()==View.VISIBLE) {
                               return false;
                           }
                            Message message = Message.obtain();
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    // Clears ticks from any earlier press and sends the first tick
                                    // at once; sendPosition marks this page as the one being held.
                                    handler.removeCallbacksAndMessages(null);
                                    message.what = 10085;
                                    message.arg1 = position;
                                    sendPosition=position;
                                    handler.sendMessage(message);
                                    break;
                                case MotionEvent.ACTION_UP:
                                    // If the finger is lifted before the 1000 ms hold completes,
                                    // nothing burns. The ticks are dropped, anTIme is reset to
                                    // 0 and paging is unlocked again.
                                    if(anTIme>=1000){
                                        message.what = 121445;
                                        message.arg1 = position;
                                        sendPosition=position;
                                        handler.sendMessage(message);
                                    } else if (viewpager != null) {
                                        viewpager.setScanScroll(true);
                                    }
                                    anTIme=0;
                                    // Drops any pending hold tick so the count cannot reach 1000
                                    // after the finger lifts.
                                    handler.removeMessages(10085);
                                    break;
                            }
                            return true;
                        });
                    } else {
                        rootView.findViewById(R.id.fenshao_view).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fenshao_viewbg).setVisibility(View.VISIBLE);
                        if(TcUserUtil.getUser().getSex().equals("1")&&TcUserUtil.getUser().getIs_vip().equals("0")){
                            rootView.findViewById(R.id.novip_tv1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.novip_tv2).setVisibility(View.VISIBLE);
                        }

                    }
                } else {
                    imgView.setVisibility(View.VISIBLE);
                    fanshao_imgView.setVisibility(View.GONE);
                    // Photos that are not burn items load clear into the zoomable view.
                    GlideLoding.intoLoding(context, list.get(position).getWater_img_url(), imgView,loding_view,null);
                }

                // An item with is_bonus "1" and is_unlock "0" is locked behind the pay panel,
                // which covers it with a blurred copy whichever branch ran above.
                if (list.get(position).getIs_bonus().equals("1") && list.get(position).getIs_unlock().equals("0")) {
                    rootView.findViewById(R.id.red_view).setVisibility(View.VISIBLE);
                    red_tv1.setText("发红包看照片");
                    red_tv2.setText("21");
                    imgView.setVisibility(View.GONE);
                    fanshao_imgView.setVisibility(View.VISIBLE);
                    GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                } else {
                    rootView.findViewById(R.id.red_view).setVisibility(View.GONE);
                }

            }
            // Type "2" items are videos: the cover goes into fanshao_imgView, and the video view
            // is shown only while playing.
            if (list.get(position).getType().equals("2")) {
                imgView.setVisibility(View.GONE);
                fanshao_imgView.setVisibility(View.VISIBLE);


                if (list.get(position).getIs_snapchat().equals("1")) {
                    videoView.setVisibility(View.GONE);
                    // Burn videos show a blurred cover. An img_snapchat of "0" invites one play;
                    // any other value shows the burned overlay.
                    GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, img_play, null);
                    if (list.get(position).getImg_snapchat().equals("0")) {
                        info_view.setVisibility(View.VISIBLE);
                        img_play.setVisibility(View.VISIBLE);
                        type_tv1.setText("阅后即焚视频");
                        type_tv2.setText("点击按钮播放");
                    } else {
                        fenshao_tv.setText("视频已焚毁");
                        rootView.findViewById(R.id.fenshao_view).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.fenshao_viewbg).setVisibility(View.VISIBLE);
                        if(TcUserUtil.getUser().getSex().equals("1")&&TcUserUtil.getUser().getIs_vip().equals("0")){
                            rootView.findViewById(R.id.novip_tv1).setVisibility(View.VISIBLE);
                            rootView.findViewById(R.id.novip_tv2).setVisibility(View.VISIBLE);
                        }
                        info_view.setVisibility(View.GONE);
                    }
                } else {
                    // Other videos load a clear cover only when is_unlock is "1"; the info box
                    // then shows just the play button.
                    if(list.get(position).getIs_unlock().equals("1")){
                        GlideLoding.into(context,list.get(position).getWater_img_url(),fanshao_imgView);
                    }
                    info_view.setVisibility(View.VISIBLE);
                    img_play.setVisibility(View.VISIBLE);
                    info_view.findViewById(R.id.huo_img).setVisibility(View.GONE);
                    info_view.findViewById(R.id.type_tv1).setVisibility(View.GONE);
                    info_view.findViewById(R.id.type_tv2).setVisibility(View.GONE);
                }
                // Play and completion are handled by listener objects given this adapter, the
                // position and this page's views.
                img_play.setOnClickListener(new TcMyImgAdapterClickListener(this, position, videoView, loding_view, fanshao_imgView, info_view, img_play));
                videoView.setOnCompletionListener(new TcMyImgAdapterCompletionListener(this, fanshao_imgView, position, videoView, loding_view, fenshao_view, rootView, fenshao_tv, info_view, img_play));

                // Same lock as for photos: a locked video gets the pay panel over a blurred cover.
                if (list.get(position).getIs_bonus().equals("1") && list.get(position).getIs_unlock().equals("0")) {
                    rootView.findViewById(R.id.red_view).setVisibility(View.VISIBLE);
                    red_tv1.setText("发红包看视频");
                    red_tv2.setText("35");
                    imgView.setVisibility(View.GONE);
                    fanshao_imgView.setVisibility(View.VISIBLE);
                    GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                } else {
                    rootView.findViewById(R.id.red_view).setVisibility(View.GONE);
                }
            }


            // The pay button is wired only for locked bonus items.
            if (list.get(position).getIs_bonus().equals("1") && list.get(position).getIs_unlock().equals("0")) {
                send_red.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isClick blocks a second dialog while one is in use; dismiss, success and
                        // failure all clear it.
                        if (isClick) {
                            return;
                        }
                        isClick = true;

                        // The shared dialog is pointed at this page's item each time it is opened.
                        payDialog.img_id = list.get(position).getImg_id();
                        payDialog.show(list.get(position).getCurrency(), "10", to_user_id);
                        payDialog.setOnDismissListener(dialog -> isClick = false);
                        payDialog.setPayCallBack(new PayCallBack() {
                            @Override
                            public void onSucceed(String money) {
                                isClick = false;
                                CodeUtils.parkinfoRefresh = true;
                                CodeUtils.isImgsRefresh=true;
                                TcToastUtils.show("购买成功");
                                if (money.equals("11")) {
                                    rootView.findViewById(R.id.novip_tv1).setVisibility(View.GONE);
                                    rootView.findViewById(R.id.novip_tv2).setVisibility(View.GONE);
                                }

                                MyListImg.ImgData imgData = list.get(position);
                                imgData.setIs_unlock("1");
                                list.set(position, imgData);
                                MyListImg myListImg = new MyListImg();
                                myListImg.setList(list);
                                CodeUtils.myListImg = myListImg;
                                rootView.findViewById(R.id.red_view).setVisibility(View.GONE);
                                // An unlocked burn photo stays blurred because viewing it still
                                // needs the hold, while an ordinary one loads clear. The video
                                // branch below does the same for the cover.
                                if (list.get(position).getType().equals("1")) {
                                    videoView.setVisibility(View.GONE);

                                    if (list.get(position).getIs_snapchat().equals("1")) {
                                        imgView.setVisibility(View.GONE);
                                        fanshao_imgView.setVisibility(View.VISIBLE);
                                        GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);

                                    } else {
                                        imgView.setVisibility(View.GONE);
                                        fanshao_imgView.setVisibility(View.VISIBLE);
                                        GlideLoding.into(context, list.get(position).getWater_img_url(), fanshao_imgView);
                                    }
                                }
                                if (list.get(position).getType().equals("2")) {

                                    if (list.get(position).getIs_snapchat().equals("1")) {

                                        GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
                                    } else {

                                        GlideLoding.into(context, list.get(position).getWater_img_url(), fanshao_imgView);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                isClick = false;
                            }
                        });

                    }
                });
            }


        } else {

            // In own mode photos load clear and videos play freely, with no burn, lock or view
            // report.
            if (list.get(position).getType().equals("1")) {
                imgView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                fanshao_imgView.setVisibility(View.GONE);
                GlideLoding.intoLoding(context, list.get(position).getWater_img_url(), imgView, loding_view, null);
            }

            if (list.get(position).getType().equals("2")) {
                info_view.findViewById(R.id.huo_img).setVisibility(View.GONE);
                info_view.findViewById(R.id.type_tv1).setVisibility(View.GONE);
                info_view.findViewById(R.id.type_tv2).setVisibility(View.GONE);
                info_view.setVisibility(View.VISIBLE);
                img_play.setVisibility(View.VISIBLE);
                type_tv1.setText("阅后即焚视频");
                type_tv2.setText("点击按钮播放");
                GlideLoding.intoLoding(context, list.get(position).getWater_img_url(), imgView, loding_view, null);
                img_play.setOnClickListener(view -> {
                    img_play.setVisibility(View.GONE);
                    imgView.setVisibility(View.GONE);
                    fanshao_imgView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    String url = list.get(position).getVideo_url();
                    // A video path that does not start with "http" is taken as relative to
                    // Constants.HEAD_URL; "https" addresses pass unchanged because they also start
                    // with "http".
                    if(!url.startsWith("http")){
                        url = Constants.HEAD_URL+url;
                    }
                    videoView.setVideoPath(url);
                    videoView.start();
                    // The spinner stays up until the player reports that the first video frame is
                    // rendering.
                    loding_view.setVisibility(View.VISIBLE);
                    videoView.setOnPreparedListener(mediaPlayer -> {
                        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                loding_view.setVisibility(View.GONE);
                            }
                            return true;
                        });
                    });
                });
                // On completion only the play button comes back; the video view stays visible.
                videoView.setOnCompletionListener(mediaPlayer -> {
                    img_play.setVisibility(View.VISIBLE);
                });
            }
        }


        container.addView(rootView);

        return rootView;
    }

    /**
     * Plays the item's video in place of its cover. For burn items (is_snapchat "1") the view is
     * reported through http before playback. Relative paths get the Constants.HEAD_URL prefix, and
     * the spinner stays up until rendering starts.
     */
    public void playVideo(int position, VideoView videoView, ProgressBar loding_view, ImageView fanshao_imgView, View info_view, ImageView img_play, View view) {
        if (list.get(position).getIs_snapchat().equals("1")) {
            http(list.get(position).getImg_id());
        }
        String url = list.get(position).getVideo_url();
        if(!url.startsWith("http")){
            url = Constants.HEAD_URL+url;
        }
        videoView.setVideoPath(url);
        videoView.start();
        loding_view.setVisibility(View.VISIBLE);
        fanshao_imgView.setVisibility(View.GONE);
        info_view.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        img_play.setVisibility(View.GONE);
        videoView.setOnPreparedListener(mediaPlayer -> {
            mediaPlayer.setOnInfoListener((mp, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loding_view.setVisibility(View.GONE);
                }
                return true;
            });
        });
    }

    /**
     * When a burn video ends, its cover is loaded blurred again and the burned overlay shown, with
     * the VIP prompt for viewers with sex "1" and is_vip "0". For other videos the video view is
     * hidden and the play button shown again.
     */
    public void onVideoCompletion(ImageView fanshao_imgView, int position, VideoView videoView, ProgressBar loding_view, View fenshao_view, View rootView, TextView fenshao_tv, View info_view, ImageView img_play, MediaPlayer mediaPlayer) {
        fanshao_imgView.setVisibility(View.VISIBLE);
        if (list.get(position).getIs_snapchat().equals("1")) {
            videoView.setVisibility(View.GONE);
            GlideLoding.blurLoding(context, list.get(position).getWater_img_url(), fanshao_imgView, loding_view, null);
            fenshao_view.setVisibility(View.VISIBLE);
            if(TcUserUtil.getUser().getSex().equals("1")&&TcUserUtil.getUser().getIs_vip().equals("0")){
                rootView.findViewById(R.id.novip_tv1).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.novip_tv2).setVisibility(View.VISIBLE);
            }
            fenshao_tv.setText("视频已焚毁");
            info_view.setVisibility(View.GONE);

        } else {
            videoView.setVisibility(View.GONE);
            img_play.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Position of the page last pressed; a hold tick schedules the next one only when its page's
     * position equals this.
     */
    private int sendPosition;

    /**
     * Reports item img_id as viewed to Constants.ALBUM_URL with the current user's id and
     * to_user_id. On success every item with that img_id gets img_snapchat "1", so the next
     * rebuild of its page in the non-own view shows the burned overlay, and the list is
     * republished in CodeUtils.myListImg. On failure the items are left unchanged.
     */
    public void http(String img_id) {
        Map<String, String> map = new HashMap<>();
        map.put("target", "img_snapcha");
        map.put("to_user_id", to_user_id);
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("img_id", img_id);
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, map, new TcResponseHandler<TcBaseBean>(context) {
            @Override
            public void onSucceed(TcBaseBean tcBaseBean) {
                CodeUtils.parkinfoRefresh = true;
                CodeUtils.isImgsRefresh=true;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getImg_id().equals(img_id)) {
                        list.get(i).setImg_snapchat("1");
                    }
                }
                MyListImg myListImg = new MyListImg();
                myListImg.setList(list);
                CodeUtils.myListImg = myListImg;

            }

            @Override
            public void onFailure(String s) {

            }
        });
    }

    /**
     * Only detaches the view; it stays in mViews, and its handler keeps any queued messages, so
     * instantiateItem can attach it again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }



    /**
     * True while the pay dialog opened from a page is in use.
     */
    boolean isClick;
    /**
     * Milliseconds of the current hold, raised in steps of 100 by the hold ticks and set back to 0
     * on finger lift; shared by all pages.
     */
    public int anTIme=0;
    /**
     * Always POSITION_NONE, so notifyDataSetChanged destroys and rebuilds every page, running all
     * of instantiateItem's setup again; removeItem and setListViews rely on this.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * instantiateItem returns the page's root view as its key, so an identity comparison is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
