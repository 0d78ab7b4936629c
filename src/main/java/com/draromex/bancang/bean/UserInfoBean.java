/*
 * CommonBean plus a nested UserBean holding one string, rz_sta. user stays null until it is set,
 * so reading rz_sta needs a null check on user first.
 */
package com.draromex.bancang.bean;

public class UserInfoBean extends CommonBean {

    public UserBean user;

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
