/*
 * Holds an int error code, a message, an int order_id, an int unpayed and an Object-typed
 * rulename, each reachable as a public field and through a getter and setter that store and return
 * it unchanged.
 */
package com.draromex.bancang.bean;

public class GenerateOrder {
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

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public Object getRulename() {
        return rulename;
    }

    public void setRulename(Object rulename) {
        this.rulename = rulename;
    }

    public int getUnpayed() {
        return unpayed;
    }

    public void setUnpayed(int unpayed) {
        this.unpayed = unpayed;
    }

    /**
     * Primitive int fields read 0 when unset, so an order_id of 0 cannot be told apart from one
     * never assigned.
     */
    public int errcode;
    public String errmsg;
    public int order_id;
    public Object rulename;
    public int unpayed;

}
