// Stand-in for XBanner (not served by any registry): a swipeable banner, one page per item inflated from a page layout, built on ViewPager in code.
package com.stx.xhb.androidx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.stx.xhb.androidx.entity.BaseBannerInfo;
import java.util.List;

/**
 * This stub ignores the layout attributes, does not auto-play, does not loop and draws no
 * indicator, unlike XBanner, which auto-plays, loops and shows indicator points by default; here
 * each item is simply one page.
 */
public class XBanner extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private int pageLayout;
    private List<? extends BaseBannerInfo> data;
    private XBannerAdapter loader;
    private OnItemClickListener clickListener;

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerData(int pageLayout, List<? extends BaseBannerInfo> data) {
        this.pageLayout = pageLayout;
        this.data = data;
        fill();
    }

    public void loadImage(XBannerAdapter loader) {
        this.loader = loader;
        fill();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        clickListener = l;
    }

    // Pages are (re)made once both the data and the image loader are known.
    private void fill() {
        if (data == null || loader == null) return;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int pos) {
                final View v = LayoutInflater.from(getContext()).inflate(pageLayout, container, false);
                final Object model = data.get(pos);
                loader.loadBanner(XBanner.this, model, v, pos);
                v.setOnClickListener(x -> {
                    if (clickListener != null) clickListener.onItemClick(XBanner.this, model, v, pos);
                });
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int pos, Object o) {
                container.removeView((View) o);
            }
        });
    }
}
