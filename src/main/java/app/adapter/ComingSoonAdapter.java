/*
 * Binds each coming-soon item to one row of the item_coming_soon layout for a BaseQuickAdapter
 * list. For every row, convert loads the cover image through Glide into the image view, fills the
 * title, an optional second tag line, the limited number and the price, and turns the sale time
 * into a formatted label. The Glide listener only touches GIF drawables and never consumes the
 * result, so Glide still displays every image or failure itself.
 */
package app.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draromex.bancang.R;
import com.draromex.bancang.bean.ComingSoonBean;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ComingSoonAdapter extends BaseQuickAdapter<ComingSoonBean.DataDTO, BaseViewHolder> {
    public ComingSoonAdapter() {
        super(R.layout.item_coming_soon);
    }

    @Override
    public void convert(BaseViewHolder helper, ComingSoonBean.DataDTO item) {
        String cover = item.getCover();
        String content_src = item.getContent_src();
        String asset_url = item.getAsset_url();
        Glide.with(getContext())
                .load(cover)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only GifDrawable resources get setLoopCount(0); any other drawable is shown as loaded.
                        if (resource instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            // 0 is Glide's LOOP_INTRINSIC value, so the GIF repeats as many times
                            // as its own file says.
                            gifDrawable.setLoopCount(0);
                        }
                        // Returning false lets Glide put the drawable into the target as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        System.out.println("HomeAdapter.onLoadFailed ");
                        return false;
                    }
                })
                .into((ImageView) helper.getView(R.id.image));


        helper.setText(R.id.tvTitle, item.getTitle());
        // Both branches set visibility so that a recycled row does not keep an earlier item's tag;
        // an empty or null tag hides the second title line.
        if (!TextUtils.isEmpty(item.getTag_a())) {
            helper.setVisible(R.id.tvTitle2, true);
            helper.setText(R.id.tvTitle2, item.getTag_a());
        } else {
            helper.setVisible(R.id.tvTitle2, false);
        }
        helper.setText(R.id.tvLimitedNumber, item.getTotal_num());
        helper.setText(R.id.tvPrice, item.getPrice());
        // sale_time is read as seconds and multiplied to milliseconds, e.g. "90" becomes 90000; a
        // null or non-numeric value makes Long.parseLong throw.
        String time = TimeUtils.date2String(TimeUtils.millis2Date(Long.parseLong(item.getSale_time()) * 1000L), "MM/dd HH:mm");
        time += "发售";
        helper.setText(R.id.tvTime, time);
    }

}
