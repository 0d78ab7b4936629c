/*
 * Shows one collectible item's detail page and drives buying, reminders and lottery entry for it.
 * Loading starts with a calendar permission check, after which the item id and stored token are
 * posted to the detail endpoint, the JSON is parsed with fastjson, and bindData fills the views.
 * The countdown field (seconds until sale), set from that response and zeroed by the countdown
 * view's end listener, decides the buy button label, the lottery button and the reminder time. The
 * buy click handler reads the button label to choose between ordering, showing the quantity picker
 * or adding a calendar reminder. A created order opens WebActivity on the pay page. All requests
 * share one tag so onDestroy can cancel them.
 */
package com.draromex.bancang;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.draromex.bancang.bean.CommonBean;
import com.draromex.bancang.bean.DetailsBean;
import com.draromex.bancang.bean.GenerateOrder;
import com.draromex.bancang.bean.RequestReserveBean;
import com.draromex.bancang.bean.SortitionBean;
import com.draromex.bancang.view.CustomJzvdStd;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import app.base.BaseActivity;
import app.util.CalendarReminderUtils;
import app.util.LogUtils;
import app.util.PrefsUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

/**
 * 商品详情
 */

public class ShopDetailActivity extends BaseActivity {


    /**
     * Log tag only; the network requests pass the same text as a literal, and that literal is what
     * onDestroy cancels, so changing this constant alone does not change request tagging.
     */
    public static final String TAG = "ShopDetailActivity";
    public static final int REQUEST_CALENDAR_PERMISSION = 10;
    public ImageView imgBack;
    public ImageView imgCover, imgBig, imgPay;
    public TextView tvTitle, tvName, tvLimitedNumber, tvTag, tvOnSaleTime, tvPrice, tvCreator;
    public TextView tvIssuer, tvBlockchainAddress, tvHash;
    public LinearLayout llBlockchainAddress, llHash;
    public LinearLayout llBuy;
    public LinearLayout llLastTime;
    public TextView btnBuy;
    public CustomJzvdStd mVideoView;
    public CountdownView mCountdownView;

    public LinearLayout llNumber, llPrice;
    public TextView tvBuyNumber;
    public ImageView tvReduce, tvAdd;
    public FrameLayout flCover;
    /**
     * Filled from the launching intent's "id" extra in initView and sent as the "id" parameter of
     * every request in this class.
     */
    public String item_id = "";
    /**
     * Read once in initView; checkSortition, requestReserve and requestRollEntry send this field,
     * while requestDetail and requestOrder read the preference again into a local.
     */
    public String token;
    /**
     * Null until the first successful detail response reaches bindData; scheduleReminder checks
     * for that, but the buy and add click handlers read it directly.
     */
    public DetailsBean.DataBean data;
    /**
     * The order id from the buy response is appended as text, so order 42 opens this prefix
     * followed by "42".
     */
    public String payUrlPrefix = "http://shop.example/#/pages/pay/pay?oid=";
    public LinearLayout llStarrySky, llPayImg;
    /**
     * Seconds until sale: -1 before the detail arrives, the server value afterwards, and 0 once
     * the countdown view ends. Positive means not yet on sale, and the buy handler only places an
     * order at exactly 0.
     */
    public int countdown = -1;
    /**
     * Starts at "1" so the check in onDestroy has a value even if the detail never loads; bindData
     * replaces it with the server's format, where "3" means video.
     */
    public String format = "1";
    /**
     * Epoch milliseconds of the sale start, computed in bindData only when countdown is positive
     * and the API level is at least N; otherwise it stays 0. It is used as both the start and the
     * end of the calendar event.
     */
    public long reminderTime = 0;
    public TextView tvSortition;
    public String reminderTitle = "版藏预约";
    /**
     * Set from the detail response before bindData runs and used there to choose between the
     * reserved and not-reserved reminder labels.
     */
    public boolean isYuyue_sta;
    /**
     * Reminder body text; bindData builds it and scheduleReminder builds it again before writing
     * the calendar event.
     */
    public String content = "";

    /**
     * Stores the item and fills every view from it. It reads countdown and isYuyue_sta, so callers
     * must set those first, as requestDetail does. The bindDetails helper calls it without
     * updating them, so it then uses whatever values are current. The button label set at the end
     * is the state that the buy click handler later compares against.
     */
    private void bindData(final DetailsBean.DataBean data) {
        this.data = data;

        // Only the string "1" hides the star background; any other value, including null, shows
        // it.
        if ("1".equals(data.getBlack_bg())) {
            llStarrySky.setVisibility(View.GONE);
        } else {
            llStarrySky.setVisibility(View.VISIBLE);
        }

        format = data.getFormat();
        /**
         * 文件格式：3 播放视频，其余显示图片
         *
         * */
        System.out.println("ShopDetailActivity.bindData format=" + format);

        // Formats 1 and 4 show the cover image, 2 shows the asset URL as an image, and 3 swaps in
        // the video player. Any other value matches no case and leaves the layout's default views.
        switch (format) {
            case "1":
            case "4":
                // Only formats 1 and 4 get the rounded stroke background on the cover frame before
                // the cover loads.
                flCover.setBackground(ContextCompat.getDrawable(ShopDetailActivity.this, R.drawable.corners_rectangle_stroke_10));
                Glide.with(this)
                        .load(data.getCover())
                        .placeholder(R.mipmap.ic_placeholder)
                        .error(R.mipmap.ic_placeholder)
                        .into(imgCover);
                break;
            case "2":
                // Format 2 loads asset_url rather than cover into the same image view, without the
                // frame background.
                Glide.with(this)
                        .load(data.getAsset_url())
                        .placeholder(R.mipmap.ic_placeholder)
                        .error(R.mipmap.ic_placeholder)
                        .into(imgCover);
                break;
            case "3":
                // The video view is shown and the cover hidden before playback starts, so the two
                // never appear together for format 3.
                mVideoView.setVisibility(View.VISIBLE);
                imgCover.setVisibility(View.GONE);
                playVideo(data.getAsset_url());
                break;
        }

        final String pay_img = data.getPay_img();
        // An empty or null pay image hides its whole row instead of leaving a placeholder.
        if (TextUtils.isEmpty(data.getPay_img())) {
            llPayImg.setVisibility(View.GONE);
        } else {
            llPayImg.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(pay_img)
                    .placeholder(R.mipmap.ic_placeholder)
                    .error(R.mipmap.ic_placeholder)
                    .into(imgPay);
        }

        tvName.setText(data.getTitle());

        tvLimitedNumber.setText(data.getTotal_num());

        String tag_a = data.getTag_a();
        if (TextUtils.isEmpty(tag_a)) {
            tvTag.setVisibility(View.GONE);
        } else {
            tvTag.setVisibility(View.VISIBLE);
            tvTag.setText(tag_a);
        }

        String sale_date = data.getSale_date();
        // An empty sale date puts the sold-out text in the sale-time view; otherwise the date gets
        // the on-sale suffix appended after a space.
        if (TextUtils.isEmpty(sale_date)) {
            tvOnSaleTime.setText("已售罄");
        } else {
            tvOnSaleTime.setText(sale_date + " 开售");
        }

        tvBlockchainAddress.setText(data.getCreate_addr());

        tvHash.setText(data.getTx_hash());

        String content_src = data.getContent_src();
        if (TextUtils.isEmpty(content_src)) {
            imgBig.setVisibility(View.GONE);
        } else {
            imgBig.setVisibility(View.VISIBLE);

            // Integer.MIN_VALUE is Glide's original-size marker, so the large content image is not
            // downscaled to the view. RGB_565 uses 2 bytes per pixel instead of 4, which halves
            // its memory. ALL caches both the source and the decoded result on disk.
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.ic_placeholder)
                    .error(R.mipmap.ic_placeholder)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .format(DecodeFormat.PREFER_RGB_565)
                    ;

            // applyDefaultRequestOptions changes the defaults of this activity's Glide request
            // manager, so loads started through Glide.with(this) after this point also pick up
            // these options.
            Glide.with(this)
                    .applyDefaultRequestOptions(myOptions)
                    .load(content_src)
                    .into(imgBig);
        }

        DetailsBean.DataBean.ArtistBean artist = data.getArtist();
        // A missing artist or producer leaves that text view with whatever it already shows.
        if (artist != null) {
            tvCreator.setText(artist.getName());
        }

        DetailsBean.DataBean.ProducerBean producer = data.getProducer();
        if (producer != null) {
            tvIssuer.setText(producer.getName());
        }

        tvPrice.setText(data.getPrice() + "");
        // checkPrize reads countdown, so it relies on requestDetail having set it before this
        // call.
        checkPrize(data);
        // A sold-out flag of "1" wins over any countdown. Otherwise a positive countdown shows the
        // countdown row and a reminder or sale-time label, and zero or -1 shows the buy-now label.
        if ("1".equals(data.getSold_out())) {
            //已售罄
            btnBuy.setText("已售罄");
        } else {

            if (countdown > 0) {
                // The long literal forces long multiplication. For example, 3,000,000 seconds
                // gives 3,000,000,000 ms, which is larger than int's maximum of 2,147,483,647. A
                // countdown of 90 starts the view at 90000 ms.
                long cut = countdown * 1000L;
                llLastTime.setVisibility(View.VISIBLE);
                mCountdownView.start(cut);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //构建提醒内容
                    content = "记得购买版藏“" + this.data.getTitle() + "”商品哦!";
                    // At current time T with countdown 600, the reminder is set for T + 600000 ms.
                    reminderTime = System.currentTimeMillis() + cut;
                    if (isYuyue_sta) {
                        // The reserved label matches neither branch of the buy click handler, so
                        // tapping buy after reserving does nothing.
                        btnBuy.setText("已预约提醒");
                    } else {
                        btnBuy.setText("预约提醒");
                    }
                } else {
                    // Below API N the label becomes the sale-time text, which the buy handler also
                    // ignores, so no reminder can be started.
                    btnBuy.setText("开售时间");
                }

            } else {
                btnBuy.setText("立即抢购");
            }

        }
    }

    /**
     * Shows the lottery button only when prize_sta is "1" and the sale has not started (countdown
     * > 0). If roll_sta is "1", a known winner gets a disabled won label; otherwise checkSortition
     * asks the server for the entry state. If roll_sta is any other value, the button stays
     * visible with its layout text. If the outer condition fails, visibility is not touched.
     */
    private void checkPrize(DetailsBean.DataBean data) {
        /**
         * 1：支持抽签
         * */
        if ("1".equals(data.getPrize_sta()) && countdown > 0) {
            //支持抽签，并且尚未开售时才能抽签
            tvSortition.setVisibility(View.VISIBLE);

            /**
             * 1：可以抽签
             * */
            if ("1".equals(data.getRoll_sta())) {
                boolean winner_sta = data.isWinner_sta();
                if (winner_sta) {
                    tvSortition.setText("您已中签");
                    tvSortition.setEnabled(false);
                } else {
                    checkSortition();
                }
            }
        }
    }

    /**
     * Posts item id, quantity and token to the buy endpoint. With errcode 0 it opens the pay page
     * for the returned order id. Any other code shows the server's message, and malformed JSON
     * shows a parse-error toast. Network failures are only logged, so the user sees nothing.
     */
    private void requestOrder(int buy_num) {

        // Reads the token from preferences again rather than using the field that initView filled.
        String token = (String) PrefsUtil.get(this, "token", "");

        // The class-name tag lets onDestroy cancel this call if it is still running when the page
        // closes.
        OkHttpUtils.post()
                .url("http://shop.example/userapi/buy")
                .tag("ShopDetailActivity")

                .addParams("id", item_id)
                .addParams("buy_num", "" + buy_num)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logMessage("generateOrders.onErrorerr:" + e.toString() + " id=" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logMessage("generateOrders.onResponse" + response + " id=" + id);
                        try {
                            GenerateOrder order = JSON.parseObject(response, GenerateOrder.class);

                            if (order.getErrcode() == 0) {
                                int order_id = order.getOrder_id();
                                openWebPage(payUrlPrefix + order_id, getString(R.string.text_zfzx));
                            } else {
                                showToast("" + order.getErrmsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }

                    }
                });

    }


    /**
     * Loads the item detail. It is reached from chooseCalendarFirst when both calendar permissions
     * are already held, and from onRequestPermissionsResult after a grant, so the page shows
     * nothing until the calendar permissions are granted.
     */
    private void requestDetail() {

        String token = (String) PrefsUtil.get(this, "token", "");

        OkHttpUtils.post()
                .url("http://shop.example/api/getinfo")
                .tag("ShopDetailActivity")

                .addParams("id", item_id)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logMessage("getDetailData.onErrorerr:" + e.toString() + " id=" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logMessage("getDetailData.onResponse" + response + " id=" + id);

                        try {
                            DetailsBean detailsBean = JSON.parseObject(response, DetailsBean.class);

                            if (detailsBean.getErrcode() == 0) {

                                // countdown and isYuyue_sta must be assigned before bindData,
                                // because bindData and checkPrize choose labels and lottery state
                                // from them.
                                countdown = detailsBean.getDjs();
                                isYuyue_sta = detailsBean.isYuyue_sta();
                                DetailsBean.DataBean data = detailsBean
                                        .getData();
                                bindData(data);

                            } else {
                                showToast("" + detailsBean.getErrmsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }
                    }
                });
    }

    /**
     * Asks the server whether this user has already entered the lottery. An entered user gets a
     * disabled label; otherwise the join label is shown with the button left enabled.
     */
    private void checkSortition() {

        OkHttpUtils.post()
                .url("http://shop.example/userapi/rolldata")
                .tag("ShopDetailActivity")

                .addParams("id", item_id)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logMessage("getSortition.onErrorerr:" + e.toString() + " id=" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logMessage("getSortition.onResponse" + response + " id=" + id);

                        try {
                            SortitionBean sortitionBean = JSON.parseObject(response, SortitionBean.class);

                            if (sortitionBean.getErrcode() == 0) {

                                boolean roll_sta = sortitionBean.isRoll_sta();
                                boolean winner_sta = sortitionBean.isWinner_sta();

                                if (roll_sta) {
                                    tvSortition.setText("您已抽签");
                                    tvSortition.setEnabled(false);
                                } else {
                                    tvSortition.setText("参与抽签");
                                }

                            } else {
                                showToast("" + sortitionBean.getErrmsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }
                    }
                });
    }

    /**
     * Wires every click handler once from initView, before any detail data exists. For that reason
     * the handlers that read data depend on the detail having loaded first.
     */
    private void bindListeners() {

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        llBlockchainAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the view currently shows, trimmed, so it is empty until bindData
                // has run.
                String address = tvBlockchainAddress.getText().toString().trim();
                ClipboardUtils.copyText(address);
                showToast("已复制剪切版");
            }
        });
        llHash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String hash = tvHash.getText().toString().trim();
                ClipboardUtils.copyText(hash);
                showToast("已复制剪切版");
            }
        });

        // The button label is the state. On buy-now with countdown 0, a max_buy of "1" orders one
        // item. Otherwise the first tap swaps the price row for the quantity row and the next tap
        // orders the shown quantity. Buy-now with any other countdown shows it in a toast. The
        // reminder label asks for calendar access. Any other label does nothing.
        llBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = btnBuy.getText().toString().trim();

                if (text.equals("立即抢购")) {
                    if (countdown == 0) {

                        if ("1".equals(data.getMax_buy())) {
                            //只能购买一个
                            requestOrder(1);
                        } else if (llNumber.getVisibility() == View.VISIBLE) {
                            //可购买多个
                            int number = Integer.parseInt(tvBuyNumber.getText().toString().trim());
                            requestOrder(number);
                        } else {
                            llPrice.setVisibility(View.GONE);
                            llNumber.setVisibility(View.VISIBLE);
                        }

                    } else {
                        showToast("暂时无法购买：djs=" + countdown);
                    }
                } else if (text.equals("预约提醒")) {
                    chooseCalendar();
                }

            }
        });

        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //减少购买数量，最少为 1
                int number = Integer.parseInt(tvBuyNumber.getText().toString().trim());

                // Keeps the quantity at least 1: 3 becomes 2, while 1 or anything lower is set to
                // 1.
                if (number <= 1) {
                    tvBuyNumber.setText("1");
                } else {
                    --number;
                    tvBuyNumber.setText("" + number);
                }
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int number = Integer.parseInt(tvBuyNumber.getText().toString().trim());

                // max_buy is parsed on each tap. With a maximum of 5, showing 4 becomes 5, while
                // showing 5 stays 5 and shows a toast; a value above the maximum is reset to it.
                int max_buy = Integer.parseInt(data.getMax_buy());

                if (number >= max_buy) {
                    tvBuyNumber.setText("" + max_buy);
                    showToast("最多只能购买" + max_buy + "个");
                } else {
                    ++number;
                    tvBuyNumber.setText("" + number);
                }
            }
        });

        // Each tap shows a toast and then sends a lottery entry. The button is only disabled once
        // the server accepts the entry.
        tvSortition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showToast("dadasd");
                requestRollEntry();
            }
        });

        // When the countdown reaches zero, it sets countdown to 0 so the buy handler may order,
        // switches the label to buy-now and hides the countdown row. The lottery button is not
        // touched.
        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                System.out.println("ShopDetailActivity.onEnd ");
                //倒计时结束
                countdown = 0;
                btnBuy.setText("立即抢购");
                llLastTime.setVisibility(View.GONE);
            }
        });
    }

    private void setVideoDisplayType() {
        // Applies a global Jzvd setting for how video frames and posters fit the player, not one
        // tied to this player instance.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER);

    }


    /**
     * Starts loading through the permission gate rather than calling requestDetail directly.
     */
    @Override
    public void initData() {
        chooseCalendarFirst();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_details;
    }

    @Override
    public void initView() {
        View actionBarView = findViewById(R.id.actionBarView);
        // The status bar is made transparent, and the action bar is pushed down by the status bar
        // height so it does not sit under the status bar.
        BarUtils.transparentStatusBar(this);
        BarUtils.addMarginTopEqualStatusBarHeight(actionBarView);

        token = (String) PrefsUtil.get(this, "token", "");

        imgBack = findViewById(R.id.imgBack);
        tvTitle = findViewById(R.id.tvTitle);

        imgCover = findViewById(R.id.imgCover);
        tvName = findViewById(R.id.tvName);

        tvLimitedNumber = findViewById(R.id.tvLimitedNumber);
        tvTag = findViewById(R.id.tvTag);
        tvOnSaleTime = findViewById(R.id.tvOnSaleTime);
        tvPrice = findViewById(R.id.tvPrice);

        tvSortition = findViewById(R.id.tvSortition);

        llStarrySky = findViewById(R.id.llStarrySky);
        tvBlockchainAddress = findViewById(R.id.tvBlockchainAddress);
        tvHash = findViewById(R.id.tvHash);

        imgBig = findViewById(R.id.imgBig);
        imgPay = findViewById(R.id.imgPay);
        flCover = findViewById(R.id.flCover);
        llPayImg = findViewById(R.id.llimgPay);

        tvCreator = findViewById(R.id.tvCreator);
        tvIssuer = findViewById(R.id.tvIssuer);

        btnBuy = findViewById(R.id.btnBuy);
        llLastTime = findViewById(R.id.llLastTime);
        mCountdownView = findViewById(R.id.mCountdownView);
        llBuy = findViewById(R.id.llBuy);

        llBlockchainAddress = findViewById(R.id.llBlockchainAddress);

        llHash = findViewById(R.id.llHash);

        mVideoView = findViewById(R.id.mVideoView);

        llPrice = findViewById(R.id.llPrice);
        llNumber = findViewById(R.id.llNumber);
        tvReduce = findViewById(R.id.tvReduce);
        tvBuyNumber = findViewById(R.id.tvBuyNumber);
        tvAdd = findViewById(R.id.tvAdd);

        ImageView logoview = findViewById(R.id.imgQy);
        logoview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebPage("http://platform.example", getString(R.string.qy_jjpt));
            }
        });

        // Every request sends this id, so it must be read here before the detail request can run.
        item_id = getIntent().getStringExtra("id");

        String title = getIntent().getStringExtra("title");
        // The page title is fixed text; the title extra read above is not shown.
        tvTitle.setText("版藏详情");

        bindListeners();
        setVideoDisplayType();

    }

    /**
     * Opens WebActivity with the given URL and title plus fixed ghid and path extras. The order
     * pay page, the platform logo link and the helper method all use this path.
     */
    private void openWebPage(String url, String title) {
        Intent intent1 = new Intent(ShopDetailActivity.this, WebActivity.class);
        intent1.putExtra("url", url);
        intent1.putExtra("title", title);
        intent1.putExtra("ghid", "YOUR_MINI_PROGRAM_GHID");
        intent1.putExtra("path", "/pages/index/index");
        startActivity(intent1);
    }

    private void playVideo(String path) {

        // A single-entry map keyed by a quality label; JZDataSource takes its URLs in this form.
        LinkedHashMap<String, String> urls = new LinkedHashMap<>();

        urls.put("高清", path);

        JZDataSource jp = new JZDataSource(urls, "");
        // Looping makes the asset replay continuously while the page is open.
        jp.looping = true;

        mVideoView.setUp(jp, Jzvd.SCREEN_NORMAL);

        final ImageView thumb = mVideoView.posterImageView;

        // The poster view always shows the placeholder image, since no frame of the video is
        // loaded into it.
        Glide.with(ShopDetailActivity.this)
                .load(R.mipmap.ic_placeholder)
                .placeholder(R.mipmap.ic_placeholder)
                .error(R.mipmap.ic_placeholder)
                .into(thumb);

        mVideoView.startVideo();
    }

    /**
     * 预约提醒
     */
    private void requestReserve() {
        // Registers the reservation with the server. It is only called after the calendar event
        // has been written, or through the static helper. On success it switches the label to
        // reserved, so the buy handler stops reacting.
        OkHttpUtils.post()
                .url("http://shop.example/userapi/yuyue")
                .tag("ShopDetailActivity")

                .addParams("id", item_id)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logMessage("generateOrders.onErrorerr:" + e.toString() + " id=" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.logMessage("generateOrders.onResponse" + response);
                        try {
                            RequestReserveBean reserveBean;
                            reserveBean = JSON.parseObject(response, RequestReserveBean.class);
                            if (reserveBean.getErrcode() == 0) {
                                showToast("预约提醒成功");
                                btnBuy.setText("已预约提醒");
                            } else {
                                showToast("" + reserveBean.getErrmsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }
                    }
                });
    }

    /**
     * Sends the user's lottery entry. On success the button is relabelled and disabled so it
     * cannot be sent twice. Network errors are only printed.
     */
    private void requestRollEntry() {

        OkHttpUtils.post()
                .url("http://shop.example/userapi/roll")
                .tag("ShopDetailActivity")

                .addParams("id", item_id)
                .addParams("token", token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        System.out.println("requestSortition.onErrorerr:" + e.toString() + " id=" + id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            CommonBean commonBean = JSON.parseObject(response, CommonBean.class);
                            if (commonBean.getErrcode() == 0) {
                                tvSortition.setText("已参与抽签");
                                tvSortition.setEnabled(false);
                                showToast("参与抽签成功");
                            } else {
                                showToast("" + commonBean.getErrmsg());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("后端返回json格式有误");
                        }
                    }
                });
    }

    private void scheduleReminder() {
        // Guards against a tap before the detail response arrived, since the title below comes
        // from data.
        if (data == null) {
            showToast("获取数据错误");
            return;
        }
        content = "记得购买版藏“" + this.data.getTitle() + "”商品哦!";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The event starts and ends at reminderTime. Only a successful calendar write goes on
            // to requestReserve, so a failed write never reserves on the server. The reminder
            // label that leads here is only set where reminderTime is computed.
            CalendarReminderUtils.addEventWithReminder(this, reminderTitle, content, reminderTime, reminderTime, 5, new CalendarReminderUtils.CalendarCallback() {
                @Override
                public void onSuccess() {
                    requestReserve();
                }

                @Override
                public void onError(CalendarReminderUtils.CalendarCallback.CalendarError error) {
                    showToast("预约提醒失败：" + error);
                }
            });
        } else {
            showToast("低于Android7.1机型暂不支持提醒功能");
        }
    }

    /**
     * These static helpers let code outside the class reach the activity's private methods and
     * fields, given an instance. They add no checks of their own.
     */
    public static void openWebPageStatic(ShopDetailActivity activity, String url, String title) {
        activity.openWebPage(url, title);
    }

    public static TextView getBlockchainAddressTextView(ShopDetailActivity activity) {
        return activity.tvBlockchainAddress;
    }

    public static TextView getHashView(ShopDetailActivity activity) {
        return activity.tvHash;
    }

    public static TextView getBuyButton(ShopDetailActivity activity) {
        return activity.btnBuy;
    }

    public static int getCountdownSeconds(ShopDetailActivity activity) {
        return activity.countdown;
    }

    public static int setCountdownSeconds(ShopDetailActivity activity, int countdown) {
        // Returns the value just assigned, so callers can chain it.
        return activity.countdown = countdown;
    }

    public static void submitBuy(ShopDetailActivity activity, int number) {
        activity.requestOrder(number);
    }

    public static LinearLayout getNumberLayout(ShopDetailActivity activity) {
        return activity.llNumber;
    }

    public static TextView getBuyNumberView(ShopDetailActivity activity) {
        return activity.tvBuyNumber;
    }

    public static LinearLayout getPriceLayout(ShopDetailActivity activity) {
        return activity.llPrice;
    }

    public static void requestRoll(ShopDetailActivity activity) {
        activity.requestRollEntry();
    }

    public static TextView getSortitionView(ShopDetailActivity activity) {
        return activity.tvSortition;
    }

    public static String getPayUrlPrefix(ShopDetailActivity activity) {
        return activity.payUrlPrefix;
    }

    public static void bindDetails(ShopDetailActivity activity, DetailsBean.DataBean data) {
        // Runs bindData with the activity's current countdown and isYuyue_sta; it does not update
        // them from the given data.
        activity.bindData(data);
    }

    public static LinearLayout getLastTimeLayout(ShopDetailActivity activity) {
        return activity.llLastTime;
    }

    public static void requestReserveFromRemind(ShopDetailActivity activity) {
        activity.requestReserve();
    }


    /**
     * Checks both calendar permissions and adds the reminder when they are held; otherwise it asks
     * for them. A grant then goes to onRequestPermissionsResult, which calls requestDetail rather
     * than scheduleReminder.
     */
    @AfterPermissionGranted(REQUEST_CALENDAR_PERMISSION)
    public void chooseCalendar() {
        String[] perms = {
                "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CALENDAR"
        };

        if (!EasyPermissions.hasPermissions(this, perms)) {
            Log.i(TAG, "choosePhoto　请求权限");
            EasyPermissions.requestPermissions(this, "请开起读写日历权限，才可以正常使用提醒功能！", REQUEST_CALENDAR_PERMISSION, perms);
        } else {
            Log.i(TAG, "choosePhoto　已经授权通过需要执行");
            scheduleReminder();
        }

    }

    /**
     * Permission gate for the first load. If both calendar permissions are held it loads the
     * detail at once; otherwise the load waits for onRequestPermissionsResult.
     */
    @AfterPermissionGranted(REQUEST_CALENDAR_PERMISSION)
    public void chooseCalendarFirst() {
        String[] perms = {
                "android.permission.WRITE_CALENDAR",
                "android.permission.READ_CALENDAR"
        };

        if (!EasyPermissions.hasPermissions(this, perms)) {
            Log.i(TAG, "choosePhoto　请求权限");
            EasyPermissions.requestPermissions(this, "请开起读写日历权限，才可以正常使用提醒功能！", REQUEST_CALENDAR_PERMISSION, perms);
        } else {
            Log.i(TAG, "choosePhoto　已经授权通过需要执行");
            requestDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every in-flight request tagged with the class name, so their callbacks do not
        // update views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag("ShopDetailActivity");
        // Players are only released for the video format, the only case where playVideo ran.
        if (format.equals("3")) {
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALENDAR_PERMISSION:
                // Only the first result is checked, which is the write permission because it is
                // listed first. A denial closes the page, so the item cannot be viewed without
                // calendar access.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestDetail();
                } else {
                    showToast("请开起读写日历权限，才可以正常使用提醒功能！");
                    finish();
                }
                break;
        }
    }

}
