/*
 * Shows the user's own album images full-screen in a ViewPager, starting at the position passed in
 * the intent, and lets the user toggle an image's snapchat setting or delete it. The window is
 * flagged FLAG_SECURE, and a ScreenShot listener registered in init() and unregistered in
 * onDestroy() shows a toast when a shot is detected. The page listener keeps imgData, the title
 * and the dialogs' position fields on the shown page. snapchat() and delete() post imgData's
 * img_id to Constants.ALBUM_URL. After a delete the list is handed to CodeUtils with a refresh
 * flag, and the screen closes when no images are left.
 */
package com.cyteren.tchy.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.TcMyImgAdapter;
import com.cyteren.tchy.base.BaseActivity;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.MyListImg;
import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.dialog.TcDeleteImgDialog;
import com.cyteren.tchy.ui.dialog.TcDeleteImgDialog2;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.ScreenShot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TcShowImgActivity extends BaseActivity implements TcOnClickListener {
    private ViewPager viewpager;
    private MyListImg myListImg;
    private List<MyListImg.ImgData> list;
    private RadioButton fen_rb;
    /**
     * Mirrors the shown image's is_snapchat ("1" means checked) and is what fen_rb displays.
     */
    private boolean cheke;
    /**
     * The image the requests act on; it is set in init(), on every page change and after a delete.
     */
    private MyListImg.ImgData imgData;
    private TcDeleteImgDialog deleteImgDialog;
    private TcDeleteImgDialog2 deleteImgDialog2;
    private TcMyImgAdapter adater;
    // 截屏检测工具类
    private ScreenShot mScreenShot = ScreenShot.getInstance();
    @Override
    protected int setContentLayoutId() {
        return R.layout.activity_showimg;
    }
    
    @Override
    protected void init(Bundle savedInstanceState) {
        // FLAG_SECURE stops the window's content from appearing in screenshots and screen
        // recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // 注册截屏监听
        mScreenShot.register(this, new ScreenShot.CallbackListener() {
            @Override
            public void onShot(String imagePath) {
                TcToastUtils.show("无法抓取屏幕截屏");
            }
        });

        if (Constants.mIsXaoMi){
            v.setVisibility(R.id.ll_destroy, View.GONE);
        }
        hideTopView();
        // 获取传值
        myListImg = (MyListImg) getIntent().getSerializableExtra("imgs");
        //获取初始位置
        int position = getIntent().getIntExtra("position", 0);
        // The title counts from 1: position 0 in a list of 5 shows "1/5".
        v.setText(R.id.title_tv,(position+1) + "/" + myListImg.getList().size());
        imgData = myListImg.getList().get(position);
        v.setOnClickListener(this, R.id.radioGroup, R.id.back_img, R.id.deete_tv);
        deleteImgDialog=new TcDeleteImgDialog(this);
        deleteImgDialog2=new TcDeleteImgDialog2(this);
        viewpager = v.getView(R.id.viewpager);
        fen_rb = v.getView(R.id.fen_rb);
        // 设置限制缓存
        viewpager.setOffscreenPageLimit(20);
        list = myListImg.getList();
        adater = new TcMyImgAdapter(this, list);
        adater.my=true;
        if(list.get(position).getIs_snapchat().equals("1")){
            cheke=true;
        }else{
            cheke=false;
        }
        fen_rb.setChecked(cheke);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                imgData = myListImg.getList().get(position);
                // The two delete dialogs keep their own position, so it is updated here along with
                // imgData.
                deleteImgDialog.position=position;
                deleteImgDialog2.position=position;
                v.setText(R.id.title_tv,(position+1) + "/" + list.size());
                if(imgData.getIs_snapchat().equals("1")){
                    cheke=true;
                    fen_rb.setChecked(true);
                    }else{
                    cheke=false;
                    fen_rb.setChecked(false);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpager.setAdapter(adater);
        // The title, imgData and fen_rb were already set for the starting position, so they are
        // correct even before any page-selected callback.
        viewpager.setCurrentItem(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销截屏监听
        mScreenShot.unregister();
    }

    @Override
    public void OnClickListener(View v) {
        switch (v.getId()) {
            case R.id.deete_tv:
                // If this is the last remaining attestation photo (a count of 1), the alternative
                // dialog is shown instead of the normal one.
                if(list.get(viewpager.getCurrentItem()).getAttestation_photo().equals("1")){
                    // e.g. two attestation photos among five images give a count of 2, so the
                    // normal dialog is shown.
                    int  attestationCount=0;
                    for(int i=0;i<list.size();i++){
                        if(list.get(i).getAttestation_photo().equals("1")){
                            attestationCount++;
                        }
                    }
                    if(attestationCount==1){
                        deleteImgDialog2.show();
                    }else{
                        deleteImgDialog.show();
                    }
                }else{
                    deleteImgDialog.show();
                }
            break;
            case R.id.back_img:
                finish();
                break;
            case R.id.radioGroup:
                // "2" marks a blocked image; the toast is shown and neither the state nor the
                // server is changed.
                if(list.get(viewpager.getCurrentItem()).getIs_snapchat().equals("2")){
                    TcToastUtils.show("该图片已被屏蔽");
                    return;
                }
                // The list item is updated before the request is sent, so swiping away and back
                // shows the new state through onPageSelected.
                cheke=!cheke;
                fen_rb.setChecked(cheke);
                if(cheke){

                    list.get(viewpager.getCurrentItem()).setIs_snapchat("1");
                }else{
                    list.get(viewpager.getCurrentItem()).setIs_snapchat("0");
                }
                snapchat(cheke);
                break;

        }

    }

    /**
     * Uses imgData's img_id, which the page listener keeps on the shown page; the server only
     * receives "1" or "0".
     */
    public  void  snapchat(boolean check){
        Map<String,String>map=new HashMap<>();
        map.put("target","snapchat");
        map.put("img_id",imgData.getImg_id());
        if(check){
            map.put("is_snapchat","1");
        }else{
            map.put("is_snapchat","0");
        }
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                TcToastUtils.show("修改成功");
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }



    /**
     * delete decides whether the saved user's is_true is set to "2" after success (it is when
     * delete is false); position is the adapter index removed.
     */
    public  void  delete(boolean delete, int position){
        showLoding();
        Map<String ,String>map=new HashMap<>();
        map.put("target","del_img");
        map.put("img_id", imgData.getImg_id());
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, map, new TcResponseHandler<TcBaseBean>(this) {
            @Override
            public void onSucceed(TcBaseBean bean) {
                hideLoding();
                if(!delete){
                    User user= TcUserUtil.getUser();
                    user.setIs_true("2");
                    user.setUser_id(TcUserUtil.getUser().getUser_id());
                    TcUserUtil.commitUser(user);
                }
                TcToastUtils.show("删除成功");
                adater.removeItem(position);
                // Stores the list after removal in CodeUtils and raises isMyImgsRefresh so another
                // screen can pick up the change.
                myListImg.setList(adater.list);
                CodeUtils.myListImg=myListImg;
                CodeUtils.isMyImgsRefresh=true;
                if(deleteImgDialog.isShowing()){
                    deleteImgDialog.dismiss();
                }
                if(deleteImgDialog2.isShowing()){
                    deleteImgDialog2.dismiss();
                }
                // With images left, the title and imgData follow the page the pager now shows;
                // once the list is empty the screen finishes.
                if(list.size()>0){
                    v.setText(R.id.title_tv,(viewpager.getCurrentItem()+1) + "/" + list.size());
                    imgData = list.get(viewpager.getCurrentItem());
                }else{
                    finish();
                }
            }

            @Override
            public void onFailure(String msg) {
                hideLoding();

            }
        });

    }
}
