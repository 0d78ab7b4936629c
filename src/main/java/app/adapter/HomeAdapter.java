/*
 * Binds home feed items to rows of item_home01. convert picks the image request from the item's
 * format code, with a placeholder while loading and on error, then fills the title, optional tag,
 * limited number and price. The time label and its icon come from comparing the sale time with the
 * current clock and, once the sale has started, from the sold-out flag.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.HomeBean;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

public class HomeAdapter extends BaseQuickAdapter<HomeBean.DataBean, BaseViewHolder> {

    public HomeAdapter() {
        // Starts with an empty, mutable data list; items are supplied later.
        super(R.layout.item_home01, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, HomeBean.DataBean item) {
        String cover = item.getCover();
        String content_src = item.getContent_src();
        String asset_url = item.getAsset_url();
        ImageView imageView = helper.getView(R.id.image);
        String format = item.getFormat();
        System.out.println("HomeAdapter.convert format=" + format);

        // Stays null when format is not one of "1" to "4"; in that case no image request is made
        // for the row.
        RequestBuilder<Drawable> mDrawableTypeRequest = null;
        // A null format makes the String switch throw NullPointerException.
        switch (format) {
            case "1":
                mDrawableTypeRequest = Glide.with(getContext())
                        .load(cover)
                        .placeholder(R.mipmap.ic_placeholder)//没数据展示的图片
                        .error(R.mipmap.ic_placeholder);//没加载出来默认展示的图片
                mDrawableTypeRequest.into(imageView);///显示
                break;
            case "2":
            case "3":
            case "4":
                // Same request as "1", plus a listener that calls setLoopCount(-1) on GifDrawable resources.
                mDrawableTypeRequest = Glide.with(getContext())
                        .load(cover)
                        .placeholder(R.mipmap.ic_placeholder)
                        .error(R.mipmap.ic_placeholder)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) resource;
                                    // -1 is Glide's LOOP_FOREVER, so animated covers repeat
                                    // without end.
                                    gifDrawable.setLoopCount(-1);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                System.out.println("HomeAdapter.onLoadFailed ");
                                // Returning false lets Glide show the error drawable set above.
                                return false;
                            }
                        });

                mDrawableTypeRequest.into(imageView);///显示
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

        // The sale time is stored in seconds; e.g. "1700000000" becomes 1700000000000 ms. The
        // multiplication is done in long, and a null or non-numeric value throws.
        long longSaleTime = Long.parseLong(item.getSale_time()) * 1000; //预售开始时间
        // A future start shows the formatted start time and keeps the clock icon visible.
        if (longSaleTime > System.currentTimeMillis()) {

            String time = TimeUtils.date2String(TimeUtils.millis2Date(longSaleTime), "MM-dd HH:mm");
            time += " " + "开售";
            helper.setText(R.id.tvTime, time);
            helper.setGone(R.id.imgTime, false);
        } else {
            // Once the sale has started, only the exact string "1" counts as sold out and hides
            // the icon; null or any other value shows the buying-now text. Calling equals on the
            // literal avoids a NullPointerException on null.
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
