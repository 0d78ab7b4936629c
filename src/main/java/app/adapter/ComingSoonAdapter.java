package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.ComingSoonBean;

import d.b.k0;

import g.c.a.c.n1;
import g.d.a.b;
import g.d.a.q.a;
import g.d.a.q.p.q;
import g.d.a.q.r.h.c_2;
import g.d.a.u.h_2;
import g.d.a.u.m.p;
import g.e.a.b.a.f_2;

/**
 * Binds one coming-soon item into item_coming_soon for each row.
 */
public class ComingSoonAdapter extends f_2<ComingSoonBean.DataDTO, BaseViewHolder> {
    public ComingSoonAdapter() {
        super(R.layout.item_coming_soon);
    }

    @Override
    public void n0(BaseViewHolder helper, ComingSoonBean.DataDTO item) {
        String cover = item.getCover();
        String content_src = item.getContent_src();
        String asset_url = item.getAsset_url();
        b.E(w0())
                .t(cover)
                .t1(new h_2<Drawable>() {
                    @Override
                    public boolean a(Drawable resource, Object model, p<Drawable> target, a dataSource, boolean isFirstResource) {
                        // Only c_2 resources get s(0); any other drawable is shown as loaded.
                        if (resource instanceof c_2) {
                            c_2 gifDrawable = (c_2) resource;
                            gifDrawable.s(0);
                        }
                        return false;
                    }

                    @Override
                    public boolean f(@k0 q e, Object model, p<Drawable> target, boolean isFirstResource) {
                        System.out.println("HomeAdapter.onLoadFailed ");
                        return false;
                    }
                })
                .r1((ImageView) helper.getView(com.chad.library.R.id.image));


        helper.setText(R.id.tvTitle, item.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so tvTitle2 is hidden for both. Both
        // branches set visibility so a reused row keeps no old state.
        if (!TextUtils.isEmpty(item.getTag_a())) {
            helper.setVisible(R.id.tvTitle2, true);
            helper.setText(R.id.tvTitle2, item.getTag_a());
        } else {
            helper.setVisible(R.id.tvTitle2, false);
        }
        helper.setText(R.id.tvLimitedNumber, item.getTotal_num());
        helper.setText(R.id.tvPrice, item.getPrice());
        // sale_time is in seconds, e.g. "1700000000" becomes 1700000000000 ms. A null or
        // non-numeric value throws NumberFormatException.
        String time = n1.c(n1.O0(Long.parseLong(item.getSale_time()) * 1000L), "MM/dd HH:mm");
        time += "发售";
        helper.setText(R.id.tvTime, time);
    }

}
