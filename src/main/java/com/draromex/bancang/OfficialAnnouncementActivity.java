/*
 * Shows a scrolling list of notices fetched from the backend and opens a web page for the tapped
 * one. initView pads the header below a transparent status bar, attaches a NoticeAdapter to the
 * RecyclerView and then wires the listeners. initData posts to the notice endpoint, and a
 * successful reply replaces the adapter's rows. A tap appends the row's id to the notice info URL
 * and starts WebActivity with it.
 */
package com.draromex.bancang;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.draromex.bancang.bean.ComingSoonBean;
import com.draromex.bancang.bean.NoticeBean;

import app.adapter.NoticeAdapter;
import app.base.BaseActivity;
import app.config.ApiUrls;
import app.util.PrefsUtil;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.blankj.utilcode.util.BarUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class OfficialAnnouncementActivity extends BaseActivity {

    /**
     * All three are set in initView and read by bindListeners, so they stay null until initView
     * has run.
     */
    public ImageView backButton;
    public RecyclerView recyclerView;
    public NoticeAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_official_announcement;
    }

    @Override
    public void initView() {
        // The status bar becomes transparent so content draws behind it, and the header gets a top
        // margin equal to the status bar height so its controls are not covered.
        View actionBarView=findViewById(R.id.actionBarView);
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(actionBarView);

        backButton = findViewById(R.id.imgBack);
        recyclerView = findViewById(R.id.mRecyclerView);

        // The adapter must exist before bindListeners runs, because the item click listener is
        // registered on it; a null adapter there would throw a NullPointerException.
        adapter = new NoticeAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        bindListeners();
    }

    @Override
    public void initData() {
        loadNotices();
    }

    /**
     * Builds a new list of exactly 30 ComingSoonBean objects, each with every field at its default
     * value, so all references and errcode are null.
     */
    private List<ComingSoonBean> createPlaceholderItems() {
        List<ComingSoonBean> items = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            items.add(new ComingSoonBean());
        }
        return items;
    }

    private void loadNotices() {
        String token = (String) PrefsUtil.get(this, "token", "");
        // The request has no parameters and is sent asynchronously, so loadNotices returns before
        // any reply and the list is filled later from the callback.
        OkHttpUtils.post()
                .url("http://backend.example/api/notice")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The list stays as it was, and a toast tells the user.
                        System.out.println("getDataList.onErrorerr:" + e.toString() + " id=" + id);
                        showToast("网络错误，公告加载失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        System.out.println("getDataList.onResponse" + response + " id=" + id);
                        try {
                            NoticeBean bean = JSON.parseObject(response, NoticeBean.class);
                            // An errcode of 0 is treated as success and the data list is passed to the
                            // adapter. Any other code only shows the number in a toast and keeps the
                            // current list. An empty or unreadable body toasts and keeps it too.
                            if (bean.getErrcode()==0){
                                List<NoticeBean.DataDTO> dataDTOList=bean.getData();
                                // setList replaces the whole data set rather than appending, so
                                // loading again never doubles the rows.
                                adapter.setList(dataDTOList);
                            }else {
                                showToast("Errcode:"+bean.getErrcode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }
                    }
                });
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The outer field is named explicitly because the listener's own adapter parameter
                // shadows it.
                NoticeBean.DataDTO dataDTO=OfficialAnnouncementActivity.this.adapter.getItem(position);
                // The id is appended with no separator: an id of "42" gives NOTICE_INFO_PAGE_URL
                // immediately followed by 42. The title passed on is empty.
                String mUrl = ApiUrls.NOTICE_INFO_PAGE_URL + dataDTO.getId();
                openWebPage(mUrl,"");
            }
        });
    }

    /**
     * Every call sends the same fixed ghid and path extras, and only url and title vary.
     */
    private void openWebPage(String url,String title) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("ghid", "YOUR_MINI_PROGRAM_GHID");
        intent.putExtra("path", "/pages/index/index");
        startActivity(intent);
    }
}
