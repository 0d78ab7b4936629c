/*
 * Holds an int ver, a url and a message as public fields with getters and setters. It does not
 * extend CommonBean, so it carries no errcode or errmsg.
 */
package com.draromex.bancang.bean;

/**
 * 版本检查结果
 */
public class VersionCheckResult {

    public int ver;
    public String url;
    public String message;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
