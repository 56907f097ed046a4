/*
 * Shows a paged list of user profiles under a banner header, with pull-to-refresh, load-more and a
 * follow toggle on each row. init wires the RecyclerView, refresh layout and click handlers, then
 * loads page 1 through http. The reply to http fills parkDatas, a list the adapter also holds, and
 * a page-1 result then requests the banner through getBannerImage. Request filters come from this
 * fragment's public fields and from the TcHomeFragment it is given, and no list request is sent
 * until that TcHomeFragment is set. initBaseMap can fetch one location fix and reload the list
 * with it.
 */
package com.cyteren.tchy.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.cyteren.tchy.R;
import com.cyteren.tchy.adapter.HomeListAdapter;
import com.cyteren.tchy.base.BaseFragment;
import com.cyteren.tchy.base.http.TcBaseBean;
import com.cyteren.tchy.base.http.TcHttpUtils;
import com.cyteren.tchy.base.http.TcResponseHandler;
import com.cyteren.tchy.base.listener.TcOnClickListener;
import com.cyteren.tchy.base.utils.TcToastUtils;
import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.bean.HomeBannerData;
import com.cyteren.tchy.bean.ParkData;
import com.cyteren.tchy.bean.ParkListData;
import com.cyteren.tchy.global.App;
import com.cyteren.tchy.global.Constants;
import com.cyteren.tchy.ui.activity.TcParkinfoActivity;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;
import com.cyteren.tchy.ui.activity.WebViewActivity;
import com.cyteren.tchy.utils.CodeUtils;
import com.cyteren.tchy.utils.GlideLoding;
import com.cyteren.tchy.utils.LoctionUtils;
import com.cyteren.tchy.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TcParkFragment extends BaseFragment implements TcOnClickListener {
    private final String TAG = "TcParkFragment";
    /**
     * Set false once the tip animation has run, so the refresh tip appears at most once per
     * fragment instance.
     */
    public boolean one = true;
    /**
     * Page last requested. http moves it before sending and takes it back on a failed or empty
     * load-more.
     */
    public int page_index = 1;
    /**
     * Starts at Integer.MAX_VALUE so load-more is allowed before any reply has given the real page
     * count. After that, once page_index reaches this value, load-more only shows a toast.
     */
    private int total_page = Integer.MAX_VALUE;
    /**
     * Sent as the target parameter of each list request.
     */
    public String target = "male_list";
    /**
     * Sent as is_goddess and is_vip on each list request. Only null is left out, so these
     * empty-string defaults are sent too.
     */
    public String is_goddess = "";
    public String is_vip = "";
    private TextView tv_loading;
    private ArrayList<ParkData> parkDatas;
    private HomeListAdapter listAdapter;
    private RecyclerView recycler_view;
    private RefreshLayout refreshLayout;
    private TcHomeFragment homeFragment;
    private RoundedImageView iv_banner;
    /**
     * Last banner reply. It stays null until getBannerImage succeeds, and the header click does
     * nothing while it is null.
     */
    private HomeBannerData mHomeBannerData;

    /**
     * homeFragment supplies the sex, city, online-sort and tab-position values that the list
     * request and the refresh tip read.
     */
    public TcParkFragment(TcHomeFragment homeFragment) {
        super();
        this.homeFragment = homeFragment;
    }

    /**
     * Leaves homeFragment null, so setHomeFragment must be called before http can send a request.
     */
    public TcParkFragment() {
        super();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_park;
    }

    @Override
    protected void init() {
        parkDatas = new ArrayList<>();
        // The adapter holds this same list, so http and follow change what it shows by editing
        // parkDatas and then notifying the adapter.
        listAdapter = new HomeListAdapter(parkDatas);
        recycler_view = v.getView(R.id.recycler_view);
        tv_loading = v.getView(R.id.tv_loading);

        // The banner header is inflated without a parent and added as the adapter's first row, so
        // each data row sits one position below its index in parkDatas.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_park, null, false);
        iv_banner = headerView.findViewById(R.id.iv_banner);
        listAdapter.addHeaderView(headerView);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler_view.setAdapter(listAdapter);

        refreshLayout = v.getView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // The refresh indicator is closed at once rather than when the reply arrives. For a
            // user whose sex is "2", a pull does not reload at all.
            refreshLayout.finishRefresh();
            if (TcUserUtil.getUser().getSex().equals("2")) {
                return;
            }
            // On the first pull while homeFragment.position is 0 and homeFragment.sex is true, the
            // tishi_tv tip is shown and slid up 300 pixels over 3 seconds. After that, one stays
            // false for this instance.
            if (one) {
                if (homeFragment.position == 0 && homeFragment.sex) {
                    one = false;
                    v.setVisible(R.id.tishi_tv, true);
                    ObjectAnimator animatorX = new ObjectAnimator();
                    animatorX = ObjectAnimator.ofFloat(v.getView(R.id.tishi_tv), "translationX", 0, 0);
                    ObjectAnimator animatorY = new ObjectAnimator();
                    animatorY = ObjectAnimator.ofFloat(v.getView(R.id.tishi_tv), "translationY", 0, -300);
                    AnimatorSet animatorSet = new AnimatorSet();//组合动画
                    animatorSet.playTogether(animatorX, animatorY);//设置动画
                    animatorSet.setDuration(3000);
                    animatorSet.start();
                }
            }
            http(true);
        });

        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Example: with total_page 3 and page_index 3, a pull up shows the toast and sends
            // nothing. With page_index 2 it asks for page 3.
            refreshLayout.finishLoadMore();
            if (page_index >= total_page) {
                TcToastUtils.show("没有更多数据啦");
            } else
                http(false);
        });


        View view_d = LayoutInflater.from(getActivity()).inflate(R.layout.head_item, null, false);

        view_d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipActivity(VipZhongxinActivity.class);
            }
        });
        if (TcUserUtil.getUser().getSex().equals("1")) {
            if (TcUserUtil.getUser().getIs_vip().equals("0")) {
                view_d.setVisibility(View.VISIBLE);
            } else {
                view_d.setVisibility(View.GONE);
            }
        } else {
            view_d.setVisibility(View.GONE);
        }


        // A user may open a profile of the opposite sex or their own entry. Tapping another user
        // of the same sex only shows a toast.
        listAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (parkDatas.get(position).getSex().equals(TcUserUtil.getUser().getSex())) {
                if (!parkDatas.get(position).getTo_user_id().equals(TcUserUtil.getUser().getUser_id())) {
                    if (TcUserUtil.getUser().getSex().equals("1")) {
                        TcToastUtils.show("男士无法查看其他男士的信息");
                    } else {
                        TcToastUtils.show("女士无法查看其他女士的信息");
                    }
                    return;
                }
            }
            mIntent.putExtra("name", parkDatas.get(position).getNickname());
            mIntent.putExtra("to_user_id", parkDatas.get(position).getTo_user_id());
            skipActivity(TcParkinfoActivity.class);
        });

        listAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            // Toggles the follow state. A row whose is_follow is "1" sends a cancel, and any other
            // value sends an add.
            if (childView.getId() == R.id.is_follow) {
                follow(position, !parkDatas.get(position).getIs_follow().equals("1"), parkDatas.get(position).getTo_user_id());
            }
        });
        // Opens the banner's activity page in WebViewActivity, passing its title, url and next
        // url.
        headerView.setOnClickListener(view -> {
            if (mHomeBannerData == null) {
                return;
            }
            mIntent.putExtra("title", mHomeBannerData.getTitle());
            mIntent.putExtra("url", mHomeBannerData.getUrl_activity());
            mIntent.putExtra("nextUrl", mHomeBannerData.getUrl_mextension());
            skipActivity(WebViewActivity.class);
        });
        loadFirstPage();
    }

    boolean isHttp;

    private void loadFirstPage() {
        http(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies a follow state changed on the detail screen, handed over through the static
        // CodeUtils.parkinfoData. The hand-off is cleared only when a matching user is found, so an
        // unmatched value stays set for the next onResume.
        if (CodeUtils.parkinfoData != null) {
            String to_user_id = CodeUtils.parkinfoData.getTo_user_id();
            for (int i = 0; i < parkDatas.size(); i++) {
                if (parkDatas.get(i).getTo_user_id().equals(to_user_id)) {
                    parkDatas.get(i).setIs_follow(CodeUtils.parkinfoData.getIs_follow());
                    // The banner header is the adapter's row 0, so user i is row i + 1.
                    listAdapter.notifyItemChanged(i + 1);
                    CodeUtils.parkinfoData = null;
                }
            }
        }
    }

    /**
     * Posts an add or cancel follow request for to_user_id. Only on success is the row's is_follow
     * set to "1" or "0" and the list redrawn; a failure leaves the row unchanged.
     */
    private void follow(int position, boolean follow, String to_user_id) {
        Map<String, String> map = new HashMap<>();
        if (follow) {
            map.put("target", "add_follow");
        } else {
            map.put("target", "cancel_follow");
        }
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("to_user_id", to_user_id);
        TcHttpUtils.getInstance().post(Constants.FOLLOW_URL, map, new TcResponseHandler<TcBaseBean>(activity) {
            @Override
            public void onSucceed(TcBaseBean data) {
                if (follow) {
                    parkDatas.get(position).setIs_follow("1");
                } else {
                    parkDatas.get(position).setIs_follow("0");
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }


    /**
     * When refresh is true, the list resets to page 1; otherwise the next page is loaded. page_index is
     * advanced before the request is sent and rolled back on failure or on an empty page, so a
     * failed or empty load-more leaves the page number where it was.
     */
    public void http(boolean refresh) {
        if (refresh) {
            page_index = 1;
        } else {
            page_index++;
        }
        Map<String, String> map = new HashMap<>();
        map.put("target", target);
        map.put("page_index", page_index + "");
        // Fixed query values: 50 rows per page, ages 1 to 99 and is_true 0.
        map.put("page_size", "50");
        map.put("user_id", TcUserUtil.getUser().getUser_id());
        map.put("minage", "1");
        map.put("maxage", "99");
        map.put("is_true", "0");
        // Without homeFragment no request is sent.
        if (homeFragment == null) {
            return;
        }
        // sex is sent as 2 when homeFragment.sex is true and as 1 otherwise. location_city below
        // falls back to "0" when no city is set.
        map.put("sex", (homeFragment.sex ? 2 : 1) + "");

        if (homeFragment.city_name != null) {
            map.put("location_city", homeFragment.city_name);
        } else {
            map.put("location_city", "0");
        }

        if (is_goddess != null) {
            map.put("is_goddess", is_goddess);
        }

        if (is_vip != null) {
            map.put("is_vip", is_vip);
        }
        if (homeFragment.isZaixian) {
            map.put("online_sort", "1");
        } else {
            map.put("online_sort", "0");
        }

        // A latitude of exactly 0 is taken to mean no fix yet, and both coordinates are then sent
        // as "0".
        if (LoctionUtils.getInstance().latitude == 0) {
            map.put("lat", "0");
            map.put("lng", "0");
        } else {
            map.put("lat", LoctionUtils.getInstance().latitude + "");
            map.put("lng", LoctionUtils.getInstance().longitude + "");
        }
        TcHttpUtils.getInstance().post(Constants.REGISTER_URL, map, new TcResponseHandler<ParkListData>(activity) {
            @Override
            public void onSucceed(ParkListData data) {
                // A reply missing its list or its page info is ignored. In that case total_page and
                // the list stay as they were, and a load-more's page is taken back.
                if (data != null && data.getList() != null && data.getPage() != null) {
                    // The loading label switches to the empty-state text whenever this page has no
                    // rows, even on a load-more where earlier rows are still shown.
                    if (data.getList().size() == 0) {
                        if (tv_loading != null) {
                            tv_loading.setText("空空如也");
                        }
                    } else {
                        if (tv_loading != null) {
                            tv_loading.setText("正在加载中...");
                        }
                    }
                    total_page = data.getPage().getTotal_page();

                    // A refresh replaces the list and a load-more appends to it. An empty
                    // load-more page takes page_index back by one.
                    if (refresh) {
                        parkDatas.clear();
                    } else {
                        if (data.getList().size() == 0) {
                            page_index--;
                        }
                    }
                    parkDatas.addAll(data.getList());
                    listAdapter.notifyDataSetChanged();
                    // The no-data view and the list swap visibility based on the total row count,
                    // not on this page's count.
                    v.setVisible(R.id.nodata_view, parkDatas.size() == 0);
                    v.setVisible(R.id.recycler_view, parkDatas.size() > 0);
                    // The banner is requested whenever page_index is 1 here. That also happens
                    // after an empty page 2 is rolled back: page_index goes from 2 to 1 and the
                    // banner is fetched again.
                    if (page_index == 1) {
                        getBannerImage();
                    }
                } else if (!refresh) {
                    page_index--;
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.e(error);
                // A failed refresh leaves page_index at 1 and keeps the old rows in place.
                if (!refresh) {
                    page_index--;
                }
            }
        });
    }


    public void setHomeFragment(TcHomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void OnClickListener(View v) {

    }

    /**
     * Requests the banner for the current user's sex. A reply is kept for the header click even
     * when it has no image, and the image view is made visible only when an image URL is present.
     */
    private void getBannerImage() {
        Map<String, String> map = new HashMap<>();
        map.put("target", "banner");
        map.put("sex", TcUserUtil.getUser().getSex());
        map.put("user_id", TcUserUtil.getUser().getUser_id());

        TcHttpUtils.getInstance().post(Constants.ALBUM_URL, map, new TcResponseHandler<HomeBannerData>(getContext()) {
            @Override
            public void onSucceed(HomeBannerData data) {
                try {
                    if (data == null) {
                        LogUtil.e(TAG + "  getBanner data is null");
                        return;
                    }
                    mHomeBannerData = data;
                    if (!TextUtils.isEmpty(mHomeBannerData.getImg())) {
                        iv_banner.setVisibility(View.VISIBLE);
                        GlideLoding.into(context, mHomeBannerData.getImg(), iv_banner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                LogUtil.e(TAG, error);
            }
        });
    }

    /**
     * Looks the list up again through the view holder; any exception is printed rather than
     * thrown.
     */
    public void scrollToTop() {
        try {
            RecyclerView recycler_view = v.getView(R.id.recycler_view);
            recycler_view.scrollToPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLocationClient is set only by initBaseMap, so it is released here only if that method
        // created it.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    protected AMapLocationClient mLocationClient;

    /**
     * Asks for a single high-accuracy location fix. When the fix arrives, its coordinates are
     * stored in the LoctionUtils singleton, which http reads, and the list is reloaded from page
     * 1. If setup throws, the exception is printed and the setup is abandoned.
     */
    protected void initBaseMap() {
        try {
            mLocationClient = new AMapLocationClient(App.getInstance());
            mLocationClient.setLocationListener(aMapLocation -> {

                LoctionUtils.getInstance().longitude = aMapLocation.getLongitude();
                LoctionUtils.getInstance().latitude = aMapLocation.getLatitude();
                http(true);
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(true);
            option.setOnceLocation(true);
            option.setMockEnable(false);
            option.setInterval(2000);
            mLocationClient.setLocationOption(option);
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
