package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.HomeBean;

import d.b.k0;

import g.c.a.c.n1;
import g.d.a.b;
import g.d.a.k_2;
import g.d.a.q.a;
import g.d.a.q.p.q;
import g.d.a.q.r.h.c_2;
import g.d.a.u.h_2;
import g.d.a.u.m.p;
import g.e.a.b.a.f_2;

import java.util.ArrayList;

/**
 * Binds one home item into item_home01, setting the image, title, tag, count, price and sale state
 * for each row.
 */
public class HomeAdapter extends f_2<HomeBean.DataBean, BaseViewHolder> {

    public HomeAdapter() {
        super(R.layout.item_home01, new ArrayList<>());
    }

    @Override
    public void n0(BaseViewHolder helper, HomeBean.DataBean item) {
        String cover = item.getCover();
        String content_src = item.getContent_src();
        String asset_url = item.getAsset_url();
        ImageView imageView = helper.getView(com.chad.library.R.id.image);
        String format = item.getFormat();
        System.out.println("HomeAdapter.convert format=" + format);

        k_2<Drawable> mDrawableTypeRequest = null;
        // format must not be null, because a switch on a null String throws NullPointerException.
        // Values other than "1" to "4" skip the image load and leave imageView as it was.
        switch (format) {
            case "1":
                mDrawableTypeRequest = b.E(w0())
                        .t(cover)
                        .D0(R.mipmap.ic_placeholder)//没数据展示的图片
                        .A(R.mipmap.ic_placeholder);//没加载出来默认展示的图片
                mDrawableTypeRequest.r1(imageView);///显示
                break;
            case "2":
            case "3":
            case "4":
                // Same request as "1", plus a listener that calls s(-1) on c_2 resources.
                mDrawableTypeRequest = b.E(w0())
                        .t(cover)
                        .D0(R.mipmap.ic_placeholder)
                        .A(R.mipmap.ic_placeholder)
                        .t1(new h_2<Drawable>() {
                            @Override
                            public boolean a(Drawable resource, Object model, p<Drawable> target, a dataSource, boolean isFirstResource) {
                                if (resource instanceof c_2) {
                                    c_2 gifDrawable = (c_2) resource;
                                    gifDrawable.s(-1);
                                }
                                return false;
                            }

                            @Override
                            public boolean f(@k0 q e, Object model, p<Drawable> target, boolean isFirstResource) {
                                System.out.println("HomeAdapter.onLoadFailed ");
                                return false;
                            }
                        });

                mDrawableTypeRequest.r1(imageView);///显示
                break;
        }

        helper.setText(R.id.tvTitle, item.getTitle());
        if (!TextUtils.isEmpty(item.getTag_a())) {
            helper.setVisible(R.id.tvTitle2, true);
            helper.setText(R.id.tvTitle2, item.getTag_a());
        } else {
            helper.setVisible(R.id.tvTitle2, false);
        }
        helper.setText(R.id.tvLimitedNumber, item.getTotal_num());
        helper.setText(R.id.tvPrice, item.getPrice());

        // sale_time is in seconds. Multiplying by 1000 gives milliseconds to compare with
        // System.currentTimeMillis(), e.g. "1700000000" becomes 1700000000000. Null or non-numeric
        // input throws NumberFormatException.
        long longSaleTime = Long.parseLong(item.getSale_time()) * 1000; //预售开始时间
        if (longSaleTime > System.currentTimeMillis()) {

            String time = n1.c(n1.O0(longSaleTime), "MM-dd HH:mm");
            time += " " + "开售";
            helper.setText(R.id.tvTime, time);
            // Every branch sets both tvTime and imgTime, so a reused row never keeps another
            // item's state.
            helper.setGone(R.id.imgTime, false);
        } else {
            // A null sold_out counts as not sold out.
            if ("1".equals(item.getSold_out())) {
                helper.setText(R.id.tvTime, "已售罄");
                helper.setGone(R.id.imgTime, true);
            } else {
                helper.setText(R.id.tvTime, "抢购中");
                helper.setGone(R.id.imgTime, false);
            }
        }


    }
}
