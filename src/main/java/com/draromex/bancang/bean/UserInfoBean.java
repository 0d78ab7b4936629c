package com.draromex.bancang.bean;

public class UserInfoBean {

    public int errcode;
    public String errmsg;
    public UserBean user;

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

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public static class UserBean {

        public String rz_sta;

        public String getRz_sta() {
            return rz_sta;
        }

        public void setRz_sta(String rz_sta) {
            this.rz_sta = rz_sta;
        }
    }
}
