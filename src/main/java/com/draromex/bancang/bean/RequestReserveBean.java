/*
 * Adds nothing to CommonBean, so only errcode and errmsg are carried.
 */
package com.draromex.bancang.bean;

public class RequestReserveBean extends CommonBean {
}
