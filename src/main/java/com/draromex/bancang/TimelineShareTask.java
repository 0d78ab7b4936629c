/*
 * Sends the listener's url, title, description and thumbnail to WeChat as a web-page message
 * posted to the Moments timeline scene, registering the app id with the API on every run before
 * sending.
 */
package com.draromex.bancang;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class TimelineShareTask implements Runnable {
    public final TimelineClickListener listener;

    public TimelineShareTask(TimelineClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        IWXAPI wechat = WXAPIFactory.createWXAPI(listener.activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        wechat.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = listener.url;

        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = listener.title;
        message.description = listener.description;
        // setThumbImage takes the bitmap directly, so unlike the mini-program path there is no
        // resizing or recycling here.
        message.setThumbImage(listener.thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wechat.sendReq(req);
    }
}
