package com.draromex.bancang.bean;

public class SortitionBean {

    public int errcode;
    public String errmsg;
    public boolean roll_sta;
    public boolean winner_sta;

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

    public boolean isRoll_sta() {
        return roll_sta;
    }

    public void setRoll_sta(boolean roll_sta) {
        this.roll_sta = roll_sta;
    }

    public boolean isWinner_sta() {
        return winner_sta;
    }

    public void setWinner_sta(boolean winner_sta) {
        this.winner_sta = winner_sta;
    }
}
