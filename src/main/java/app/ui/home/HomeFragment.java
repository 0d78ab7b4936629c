/*
 * Builds a home screen that lists items in a RecyclerView whose adapter carries a header (a banner
 * carousel and three image shortcuts) and a footer image. initView finds the views and wires the
 * adapter, header and footer, then binds every click and refresh listener. initData reads the
 * stored token and fires three independent GET requests: user info, banners and the paged list.
 * Each response is parsed with fastjson and applied only when errcode is 0; otherwise errmsg is
 * toasted. The page field and dataList are shared by the refresh and load-more listeners and the
 * list callback, which together keep page at the last page actually loaded.
 */
package app.ui.home;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.draromex.bancang.ComingSoonActivity;
import com.draromex.bancang.OfficialAnnouncementActivity;
import com.draromex.bancang.R;
import com.draromex.bancang.ShopDetailActivity;
import com.draromex.bancang.WebActivity;
import com.draromex.bancang.bean.BannerBean;
import com.draromex.bancang.bean.HomeBean;
import com.draromex.bancang.bean.UserInfoBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.stx.xhb.androidx.XBanner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import app.adapter.HomeAdapter;
import app.base.BaseFragment;
import app.config.ApiUrls;
import app.util.LogUtils;
import app.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主页Fragment
 */
public  class HomeFragment extends BaseFragment {
    /**
     * Login token read from preferences in initData and sent with the list and user-info requests;
     * it is an empty string when none is stored.
     */
    public String token ="";
    public XBanner banner;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public HomeAdapter listAdapter;

    public LinearLayout certLayout;//实名认证进入点

    public ImageView comingSoonImage;//即将开放页面图片入口
    public ImageView announceImage;//官方公告图片入口
    public ImageView marketImage;//网页图片入口

    /**
     * Page number of the list request, starting at 1. Refresh resets it to 1, load-more raises it,
     * and loadHomeList lowers it again when a later page fails or brings nothing.
     */
    public int page = 1;
    /**
     * Items accumulated across pages. A successful page-1 response clears it, and each non-empty
     * page is appended to it. Item clicks index into it by position.
     */
    public List<HomeBean.DataBean> dataList=new ArrayList<>();

    /*
     * 加载banner数据
    * */
    private void loadBanners(){
        // Fetches the banner list without a token. A failure is only printed, so the banner stays
        // as it was.
        OkHttpUtils.get().url("http://api.example/api/getbanners")
                 .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("getBannerData.onErrorerr:"+e.toString()+" id="+id);

                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            BannerBean objectBean = JSON.parseObject(content, BannerBean.class);
                            if( objectBean.getErrcode()==0 ) {
                                final List<BannerBean.DataBean> banners = objectBean.getData();
                                // The banner is set up inside runOnUiThread so XBanner is touched
                                // on the UI thread. The list is final so the Runnable can capture
                                // it.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                            initBanner(banners);
                                    }
                                });

                            }else {
                                showToast(""+objectBean.getErrmsg());
                            }
                        } catch (Exception e) {
                            // Any exception while parsing or applying the response is printed and
                            // otherwise ignored.
                            e.printStackTrace();
                        }

                    }
                });

    }

    /**
     * Requests one page of the list using the current page and token. Both callbacks end the
     * refresh and load-more animations first, so the spinner stops whatever the outcome.
     */
    private void loadHomeList(){
        OkHttpUtils.get().url("https://api.example/api/getlist")
                 .addParams("page",""+page)
                 .addParams("token",token)
                 .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("getHomeList.onErrorerr:"+e.toString()+" id="+id);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // A failed load-more steps page back, so the next one asks for the same page.
                        if (page > 1) {
                            page--;
                        }
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        LogUtils.log("getHomeList.onResponse"+content+" id="+id);
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        try {
                            HomeBean objectBean = JSON.parseObject(content, HomeBean.class);
                            if( objectBean.getErrcode()==0 ) {
                                LogUtils.log("HomeFragment.onResponse getPage="+objectBean.getPage());
                                // Only a successful page-1 result replaces the list, and later
                                // pages are appended. For example, refresh sets page 1 and 20
                                // items arrive, so dataList holds those 20; load-more then asks
                                // for page 2, and another 20 items make 40.
                                if (page==1){
                                    dataList.clear();
                                }
                                List<HomeBean.DataBean> dbList = objectBean.getData();
                                if (dbList != null && dbList.size()!=0) {
                                    dataList.addAll(dbList);
                                }
                                else {
                                    // An empty later page marks the end. For example, page 3
                                    // returns nothing, so page goes back to 2 and the footer shows
                                    // no more data; the next load-more asks for page 3 again. An
                                    // empty page 1 leaves the cleared list empty.
                                    if ( page > 1 ) {
                                        page--;
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }

                                }
                                LogUtils.log("HomeFragment.onResponse mDataBeanList="+dataList.size());
                                // setList is given the whole accumulated list each time, not only
                                // the new page.
                                listAdapter.setList(dataList);
                                
                            }else {
                                // A server-side error is handled like a failed load-more: page is
                                // stepped back so the same page is requested next.
                                if (page > 1) {
                                    page--;
                                }
                                showToast(""+objectBean.getErrmsg());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Requests the user's profile with the token and uses only its certification status to show or
     * hide the certification entry.
     */
    private void loadUserInfo(){

        OkHttpUtils.get().url("https://api.example/userapi/userinfo")
                .addParams("token",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("getUserInfo.onErrorerr:"+e.toString()+" id="+id);
                    }

                    @Override
                    public void onResponse(String content, int id) {
                        try {
                            UserInfoBean objectBean = JSON.parseObject(content, UserInfoBean.class);
                            if( objectBean.getErrcode()==0 ) {

                                // Status "0" shows the entry, and any other value hides it. A null
                                // status also hides it, because the literal is the receiver of
                                // equals.
                                if( "0".equals(objectBean.getUser().getRz_sta()) ) {
                                    certLayout.setVisibility(View.VISIBLE);
                                }else {
                                    certLayout.setVisibility(View.GONE);
                                }
                            }else {
                                showToast(""+objectBean.getErrmsg());
                            }
                        } catch (Exception e) {
                            // If the response has no user object or fails to parse, the exception
                            // is printed and the entry keeps its current visibility.
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Gives the banner its item layout and data, then an image loader that Glide fills for each
     * page. The placeholder drawable shows while an image loads and when it fails.
     */
    private void initBanner( List<BannerBean.DataBean> list ){

        //XBanner  的使用步聚

        //1、添加多类型布局
        banner.setBannerData(R.layout.banner_layout_view,list);


        //2、设置banner广告加载器，实现图像加载
        banner.loadImage(new XBanner.XBannerAdapter() {


            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Each model is an element of the list passed to setBannerData, so the cast holds
                // for data from loadBanners.
                BannerBean.DataBean banner0=(BannerBean.DataBean) model ;;
                Glide.with(getActivity()).load(banner0.getSrc()).placeholder(R.mipmap.ic_placeholder).error(R.mipmap.ic_placeholder).into((ImageView) view);
            }
        });



    }

    /**
     * Attaches all click and refresh handlers. It dereferences every view and the adapter, so it
     * must run after initView has assigned them.
     */
    private void bindListeners(){
        //实名认证中专入口事件
        certLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                System.out.println("HomeFragment.onClick");
                openWeb(ApiUrls.VERIFY_PAGE_URL,"实名认证");
            }
        });

        //即将开放页面入口事件
        comingSoonImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ComingSoonActivity.class);
                startActivity(intent);
            }
        });

        //公告入口事件
        announceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OfficialAnnouncementActivity.class);
                startActivity(intent);
            }
        });

        //网页入口事件
        marketImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openWeb(ApiUrls.CRM_URL,getString(R.string.text_bqsc));
            }
        });

        //banner项目点击事件

        banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, Object model, View view, int position) {
                    // Banner clicks are only logged and lead nowhere.
                    System.out.println("HomeFragment.onItemClick position="+position);
            }
        });

        //list项目点击事件
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Log.e("Fragment.opennewview执行","opennewview  跳转 ");

                // position is used directly as an index into dataList, the same list last passed
                // to setList.
                HomeBean.DataBean dataBean = dataList.get(position);

               String jgid = dataBean.getId();
               String jgtitle = dataBean.getTitle();

                // The detail screen receives the item's id and title as the extras id and title.
                Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
                intent.putExtra("id",jgid);
                intent.putExtra("title",jgtitle);
                startActivity(intent);

            }
        });

        //上拉下拉刷新事件
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull  RefreshLayout refreshLayout) {
                //加载更多
                page++;
                // page was already advanced above, so this requests the next page. If that page is
                // empty or fails, loadHomeList steps page back.
                loadHomeList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts from page 1, so its response replaces the list
                // instead of appending.
                page=1;
                loadHomeList();
            }
        });
    }

    /**
     * Opens WebActivity with the given URL and title. It also adds two fixed extras, ghid and
     * path, which are the same for every caller.
     */
    private  void openWeb(String url,String title){
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        intent.putExtra("ghid","YOUR_GH_ID");
        intent.putExtra("path","/pages/index/index");
        startActivity(intent);
    }


    /**
     * The token is read before any request because loadUserInfo and loadHomeList send it. The
     * three requests then run independently and may finish in any order.
     */
    @Override
    public void initData() {

        token =(String) PrefsUtil.get(getActivity(),"token","");
        loadUserInfo();

        loadBanners();

        loadHomeList();
    }
    /**
     * initView looks up smartRefresh, mRecyclerView and llCertification in this layout.
     */
    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * The banner and the three shortcut images live in the inflated header, so they are looked up
     * from headerView rather than from view.
     */
    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.smartRefresh);
        recyclerView = view.findViewById(R.id.mRecyclerView);
        certLayout =view.findViewById(R.id.llCertification);
        listAdapter = new HomeAdapter();
        listAdapter.setAnimationEnable(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listAdapter);

        //获取headerview视图 inflate
        View headerView =  LayoutInflater.from(getActivity()).inflate(R.layout.hearder_view, null);
        banner=headerView.findViewById(R.id.xbanner);
        comingSoonImage=headerView.findViewById(R.id.imgJJFS);
        announceImage=headerView.findViewById(R.id.imgJFGG);
        marketImage=headerView.findViewById(R.id.imgJFSC);
        //绑定
        listAdapter.addHeaderView(headerView);//headerview绑定到recyclerView的适配器上

        //获取footerview视图
        View footerView =  LayoutInflater.from(getActivity()).inflate(R.layout.bottom_layout_view, null);
        //绑定
        ImageView imgQy=footerView.findViewById(R.id.imgQy);
        // The footer image opens the portal page through openWeb with its own title string.
        imgQy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeb("http://portal.example",getString(R.string.qy_jjpt));
            }
        });
        listAdapter.addFooterView(footerView);//footerview绑定到recyclerView的适配器上



        // Listeners are bound last because bindListeners needs the banner, the shortcut images,
        // certLayout and the adapter, all assigned above.
        bindListeners();
    }

}
