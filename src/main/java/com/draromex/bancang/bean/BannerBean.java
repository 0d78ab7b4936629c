/*
 * Holds a banner reply: an error code, a message and a list of items. Each item carries an image
 * source, which it also exposes to the XBanner library through BaseBannerInfo.
 */
package com.draromex.bancang.bean;

import com.stx.xhb.androidx.entity.BaseBannerInfo;

import java.util.List;

public class BannerBean {


    /**
     * A primitive int, so a reply without errcode reads as 0, the same as success.
     */
    public int errcode;
    public String errmsg;
    public List<DataBean> data;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements BaseBannerInfo {

        public String src;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        @Override
        public String getXBannerUrl() {
            // The banner image address is simply src, so a null src gives the banner a null URL.
            return getSrc();
        }

        @Override
        public String getXBannerTitle() {
            return "";
        }
    }
}
