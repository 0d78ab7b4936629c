/*
 * Binds notice items to item_notice rows, showing the title and a publish date.
 */
package app.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.NoticeBean;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class NoticeAdapter extends BaseQuickAdapter<NoticeBean.DataDTO, BaseViewHolder> {

    public NoticeAdapter() {
        super(R.layout.item_notice);
    }

    @Override
    public void convert(BaseViewHolder helper, NoticeBean.DataDTO item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        String time = TimeUtils.date2String(TimeUtils.millis2Date(Long.parseLong(item.getAddtime()) * 1000L), "yyyy-MM-dd");
        time += " " + "开售";
        helper.setText(R.id.tvTime, time);

        // tvTime ends up showing this publish-date label; addtime is in seconds, so "86400"
        // becomes 86400000 ms before it is formatted as yyyy-MM-dd, and a non-numeric value
        // throws.
        time = "发布时间：" + TimeUtils.date2String(TimeUtils.millis2Date(Long.parseLong(item.getAddtime()) * 1000L), "yyyy-MM-dd");
        helper.setText(R.id.tvTime, time);
    }

}
