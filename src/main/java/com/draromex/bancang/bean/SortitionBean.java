/*
 * CommonBean plus two boolean flags, roll_sta and winner_sta, each public with an is-getter and a
 * setter; both start false.
 */
package com.draromex.bancang.bean;

public class SortitionBean extends CommonBean {

    public boolean roll_sta;
    public boolean winner_sta;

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
