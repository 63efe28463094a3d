/*
 * Serializable holder for a prompt dialog: a message text plus two buttons, each described by its
 * label, an int click type and a URL. It only stores values through plain getters and setters, and
 * nothing here checks or interprets the type codes or URLs, so their meaning lies with the code
 * that fills and reads it.
 */
package com.baidu.platformsdk.protocol;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape and adding or
 * renaming fields stops older serialized instances from being read.
 */
public class DialogInfo implements Serializable
{
    /**
     * 提示内容
     */
    private String content;
    /**
     * 按钮一显示内容
     */
    private String btnOneMsg;
    /**
     * 按钮一点击类型
     */
    private int btnOneType;
    /**
     * 按钮一跳转新的url
     */
    private String btnOneUrl;
    /**
     * 按钮二显示内容
     */
    private String btnTwoMsg;
    /**
     * 按钮二点击类型
     */
    private int btnTwoType;
    /**
     * 按钮二跳转新的url
     */
    private String btnTwoUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBtnOneMsg() {
        return btnOneMsg;
    }

    public void setBtnOneMsg(String btnOneMsg) {
        this.btnOneMsg = btnOneMsg;
    }

    public int getBtnOneType() {
        return btnOneType;
    }

    public void setBtnOneType(int btnOneType) {
        this.btnOneType = btnOneType;
    }

    public String getBtnOneUrl() {
        return btnOneUrl;
    }

    public void setBtnOneUrl(String btnOneUrl) {
        this.btnOneUrl = btnOneUrl;
    }

    public String getBtnTwoMsg() {
        return btnTwoMsg;
    }

    public void setBtnTwoMsg(String btnTwoMsg) {
        this.btnTwoMsg = btnTwoMsg;
    }

    public int getBtnTwoType() {
        return btnTwoType;
    }

    public void setBtnTwoType(int btnTwoType) {
        this.btnTwoType = btnTwoType;
    }

    public String getBtnTwoUrl() {
        return btnTwoUrl;
    }

    public void setBtnTwoUrl(String btnTwoUrl) {
        this.btnTwoUrl = btnTwoUrl;
    }
}
