/*
 * Shows a vertical list of upcoming items fetched from a server and opens a detail screen for the
 * item the user taps. initView wires the back button, builds the RecyclerView with a
 * ComingSoonAdapter and attaches the click listeners. initData then posts a request whose JSON
 * reply is parsed into ComingSoonBean; when its errcode is 0, the data list is handed to the
 * adapter. The adapter field is shared by the view setup, the response handler and the item click
 * listener, so it must exist before a response arrives.
 */
package com.draromex.bancang;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.draromex.bancang.bean.ComingSoonBean;

import app.adapter.ComingSoonAdapter;
import app.base.BaseActivity;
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

public class ComingSoonActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public ComingSoonAdapter adapter;

    public ImageView backImage;

    @Override
    public void initData() {
        loadComingSoon();
    }

    private void loadComingSoon(){
        String token = (String) PrefsUtil.get(this,"token","");
        // The request sends no form fields; any session state travels in the cookies of the client
        // configured in InitApplication.
        OkHttpUtils.post().url("http://app.example/api/getcominglist").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                System.out.println("getHomeList.onErrorerr:"+e.toString()+" id="+id);
                // Network failures, including the 10-second timeouts, only show a toast and leave
                // the list as it was.
                showToast("网络错误，列表加载失败");
            }
            @Override
            public void onResponse(String response, int id) {
                System.out.println("getHomeList.onResponse"+response+" id="+id);
                try {
                    ComingSoonBean bean = JSON.parseObject(response, ComingSoonBean.class);
                    // An errcode of 0 means success; any other value, for example 401, is shown as
                    // "Errcode:401" and the list is left unchanged.
                    if (bean.getErrcode()==0){
                        List<ComingSoonBean.DataDTO> list = bean.getData();
                        bindList(list);
                    }
                    else {
                        showToast("Errcode:"+bean.getErrcode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("后端返回json格式有误");
                }
            }
        });
    }

    private List<ComingSoonBean> createEmptyList(){
        List<ComingSoonBean> list = new ArrayList<>();
        for (int i=0;i<30;i++){
            list.add(new ComingSoonBean());
        }
        return list;
    }

    private void bindList(List<ComingSoonBean.DataDTO> list){
        // setList replaces the adapter's whole contents, so an empty data list clears the screen.
        adapter.setList(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coming_soon;
    }

    @Override
    public void initView() {
        View actionBarView = findViewById(R.id.actionBarView);
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(actionBarView);

        backImage = findViewById(R.id.imgBack);

        recyclerView = findViewById(R.id.mRecyclerView);
        adapter = new ComingSoonAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        setListeners();
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The listener's own adapter parameter shadows the field, so the outer field is
                // named explicitly to get the typed DataDTO at the tapped position.
                ComingSoonBean.DataDTO dataDTO = ComingSoonActivity.this.adapter.getItem(position);
                String id = dataDTO.getId();
                String title = dataDTO.getTitle();
                // The detail screen receives the item's id and title as string extras named "id"
                // and "title".
                Intent intent = new Intent(ComingSoonActivity.this, ShopDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
    }
}
