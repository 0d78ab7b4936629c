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

import d.b.j0;

import g.e.a.b.a.b0.g_2;
import g.e.a.b.a.f_2;

import java.util.ArrayList;
import java.util.List;

import l.e_2;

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
        g.o.a.a.b.k().h("http://app.example/api/getcominglist").d().e(new g.o.a.a.e.d_2() {
            @Override
            public void d(e_2 call, Exception e, int id) {
                System.out.println("getHomeList.onErrorerr:"+e.toString()+" id="+id);
            }
            @Override
            public void e(String response, int id) {
                System.out.println("getHomeList.onResponse"+response+" id="+id);
                ComingSoonBean bean = JSON.parseObject(response, ComingSoonBean.class);
                if (bean.getErrcode()==0){
                    List<ComingSoonBean.DataDTO> list = bean.getData();
                    refreshList(ComingSoonActivity.this,list);
                }
                else {
                    showToast("Errcode:"+bean.getErrcode());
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

    public static void refreshList(ComingSoonActivity context, List list){
        context.bindList(list);
    }

    private void bindList(List<ComingSoonBean.DataDTO> list){
        adapter.e2(list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coming_soon;
    }

    @Override
    public void initView() {
        View actionBarView = findViewById(R.id.actionBarView);
        g.c.a.c.f_2.S(this);
        g.c.a.c.f_2.a(actionBarView);

        backImage = (ImageView) findViewById(R.id.imgBack);

        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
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
        adapter.i(new g_2() {
            @Override
            public void a(@j0 f_2<?, ?> adapter, @j0 View view, int position) {
                ComingSoonBean.DataDTO dataDTO = ComingSoonActivity.getAdapter(ComingSoonActivity.this).P0(position);
                String id = dataDTO.getId();
                String title = dataDTO.getTitle();
                Intent intent = new Intent(ComingSoonActivity.this, ShopDetailActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("title",title);
                startActivity(intent);
            }
        });
    }

    public static ComingSoonAdapter getAdapter(ComingSoonActivity activity){
        return activity.adapter;
    }
}
