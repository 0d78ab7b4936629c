/*
 * Builds and sends a WeChat share to a chat from the data a ShareClickListener carries. An empty
 * ghid yields a web-page message with the listener's thumbnail as is; any other ghid yields a
 * mini-program card aimed at that ghid and path, with the thumbnail scaled to 150 by 150 and sent
 * as PNG bytes. Both branches then set the chat scene and send the request.
 */
package com.draromex.bancang;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareTask implements Runnable {
    public final ShareClickListener listener;

    public ShareTask(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        IWXAPI wechat;
        SendMessageToWX.Req req;
        // Only an exactly empty string picks the web-page share; a null ghid fails this test and
        // takes the mini-program branch.
        if("".equals(listener.ghid)) {
            wechat = WXAPIFactory.createWXAPI(listener.activity.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
            wechat.registerApp("YOUR_WECHAT_APP_ID");

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = listener.url;

            WXMediaMessage message = new WXMediaMessage(webpage);
            message.title = listener.title;
            message.description = listener.description;
            message.setThumbImage(listener.thumbnail);

             req = new SendMessageToWX.Req();
            req.message = message;

        }
        else {
            Log.e("程序执行过程","小程序分享执行");
                wechat = WXAPIFactory.createWXAPI(listener.activity.getApplicationContext(),null);
                wechat.registerApp("YOUR_WECHAT_APP_ID");

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = listener.url; // 兼容低版本的网页链接
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = listener.ghid;     // 小程序原始id
                miniProgramObj.path = listener.path;
                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = listener.title;                      // 小程序消息title
                msg.description = listener.description;               // 小程序消息desc
                Bitmap  iconBitmap = listener.thumbnail;
                // bitmapToBytes is told to recycle, so the scaled copy is freed once its PNG bytes
                // are taken and must not be used after this.
                Bitmap bitmap = Bitmap.createScaledBitmap(iconBitmap, 150, 150, true);
                msg.thumbData = WebActivity.bitmapToBytes(bitmap, true);                     // 小程序消息封面图片
                req = new SendMessageToWX.Req();
                // The transaction is "miniProgram" followed by the current time in milliseconds,
                // giving each request its own tag.
                req.transaction = WebActivity.makeUniqueName(listener.activity,"miniProgram");
                req.message = msg;

        }
        req.scene = SendMessageToWX.Req.WXSceneSession;
        wechat.sendReq(req);
    }
}
