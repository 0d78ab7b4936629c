package app.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.NoticeBean;

import g.c.a.c.n1;
import g.e.a.b.a.f_2;

public class NoticeAdapter extends f_2<NoticeBean.DataDTO, BaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.item_notice);
    }

    @Override
    public void n0(BaseViewHolder helper, NoticeBean.DataDTO item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // addtime is in seconds and is scaled to milliseconds before formatting. A null or
        // non-numeric value throws NumberFormatException.
        String time = n1.c(n1.O0(Long.parseLong(item.getAddtime()) * 1000L), "yyyy-MM-dd");
        time += " " + "开售";
        helper.setText(R.id.tvTime, time);

        time = "发布时间：" + n1.c(n1.O0(Long.parseLong(item.getAddtime()) * 1000L), "yyyy-MM-dd");
        helper.setText(R.id.tvTime, time);
    }

}
