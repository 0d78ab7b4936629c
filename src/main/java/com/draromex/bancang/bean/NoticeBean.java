/*
 * Holds an Integer error code, a message and a List of DataDTO entries, each entry being six
 * String fields behind plain getters and setters that store and return values unchanged.
 */
package com.draromex.bancang.bean;

import java.util.List;

public class NoticeBean {

    /**
     * Boxed Integer, so it is null when unset; unboxing it, as in a comparison with an int or
     * passing it where an int is expected, then throws NullPointerException.
     */
    public Integer errcode;
    public String errmsg;
    public List<DataDTO> data;

    public Integer getErrcode() {
        return errcode;
    }

    public void setErrcode(Integer errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the stored list itself, not a copy, and null if data was never set.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public static class DataDTO {

        public String id;
        public String title;
        public String content;
        /**
         * Kept as text, so ordering entries by it compares strings, not times, unless it is parsed
         * first.
         */
        public String addtime;
        public String zhiding;
        public String is_deleted;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getZhiding() {
            return zhiding;
        }

        public void setZhiding(String zhiding) {
            this.zhiding = zhiding;
        }

        public String getIs_deleted() {
            return is_deleted;
        }

        public void setIs_deleted(String is_deleted) {
            this.is_deleted = is_deleted;
        }
    }
}
