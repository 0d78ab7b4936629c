/*
 * Holds the errcode and errmsg pair that RequestReserveBean, SortitionBean and UserInfoBean
 * extend. The fields are public and are also reachable through getters and setters.
 */
package com.draromex.bancang.bean;

public class CommonBean {

    public int errcode;
    public String errmsg;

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
}
