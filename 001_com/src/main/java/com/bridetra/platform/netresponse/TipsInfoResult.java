/*
 * Holds a tips payload: three integer values, a set of string fields about a pop-up and a
 * download, one FloatMessageInfo and a list of ActionAnnouncementInfo. It only stores values
 * through getters and setters, with no checks and no logic, so every rule about what the values
 * mean lives in the code that fills and reads it.
 */
package com.bridetra.platform.netresponse;

import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.FloatMessageInfo;

import java.util.List;

public class TipsInfoResult extends BaseResult {

    /**
     * Integer fields start at 0 when the payload leaves them unset, so 0 cannot be told apart from
     * absent.
     */
    private int screen_landscape_flag;
    private int reddot_flag;
    private int reddot_number;
    /**
     * String fields start as null, and callers must null-check them before use.
     */
    private String operateUrl;
    private String sessionId;
    private String dkUserId;
    private String package_name;
    private String pop_action;
    private String pop_url;
    private String download_url;
    private String pop_type;
    private String pop_message;
    private String pop_message_btn;
    /**
     * pop_delay_time is the only int among the pop_ fields and defaults to 0.
     */
    private int pop_delay_time;
    /**
     * download_flag is a String, unlike the int flags above, so compare it with equals rather than
     * ==, and expect that it may be null.
     */
    private String download_flag;
    private String download_appname;
    private String download_game_id;
    /**
     * download_size is also kept as text, so any numeric use needs parsing by the caller.
     */
    private String download_size;
    private String download_game_icon_url;
    /**
     * A single nested object that stays null until set; read it only after a null check.
     */
    private FloatMessageInfo floatMessageInfo;
    /**
     * Stays null until set; no empty list is created by default.
     */
    private List<ActionAnnouncementInfo> actionList;

    public FloatMessageInfo getFloatMessageInfo() {
        return floatMessageInfo;
    }

    public void setFloatMessageInfo(FloatMessageInfo floatMessageInfo) {
        this.floatMessageInfo = floatMessageInfo;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it are seen by this object.
     */
    public List<ActionAnnouncementInfo> getActionList() {
        return actionList;
    }

    /**
     * Keeps the given reference without copying it; later changes to that list show through
     * getActionList.
     */
    public void setActionList(List<ActionAnnouncementInfo> actionList) {
        this.actionList = actionList;
    }

    /**
     * Accessor names keep the field's underscores, as in getScreen_landscape_flag, so renaming a
     * field means renaming its pair of methods to match.
     */
    public int getScreen_landscape_flag() {
        return screen_landscape_flag;
    }

    public void setScreen_landscape_flag(int screen_landscape_flag) {
        this.screen_landscape_flag = screen_landscape_flag;
    }

    public String getOperateUrl() {
        return operateUrl;
    }

    public void setOperateUrl(String operateUrl) {
        this.operateUrl = operateUrl;
    }

    public int getReddot_flag() {
        return reddot_flag;
    }

    public void setReddot_flag(int reddot_flag) {
        this.reddot_flag = reddot_flag;
    }

    public String getDkUserId() {
        return dkUserId;
    }

    public void setDkUserId(String dkUserId) {
        this.dkUserId = dkUserId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getReddot_number() {
        return reddot_number;
    }

    public void setReddot_number(int reddot_number) {
        this.reddot_number = reddot_number;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPop_action() {
        return pop_action;
    }

    public void setPop_action(String pop_action) {
        this.pop_action = pop_action;
    }

    public String getPop_url() {
        return pop_url;
    }

    public void setPop_url(String pop_url) {
        this.pop_url = pop_url;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getPop_type() {
        return pop_type;
    }

    public void setPop_type(String pop_type) {
        this.pop_type = pop_type;
    }

    public String getPop_message() {
        return pop_message;
    }

    public void setPop_message(String pop_message) {
        this.pop_message = pop_message;
    }

    public String getPop_message_btn() {
        return pop_message_btn;
    }

    public void setPop_message_btn(String pop_message_btn) {
        this.pop_message_btn = pop_message_btn;
    }

    public int getPop_delay_time() {
        return pop_delay_time;
    }

    public void setPop_delay_time(int pop_delay_time) {
        this.pop_delay_time = pop_delay_time;
    }

    public String getDownload_flag() {
        return download_flag;
    }

    public void setDownload_flag(String download_flag) {
        this.download_flag = download_flag;
    }

    public String getDownload_appname() {
        return download_appname;
    }

    public void setDownload_appname(String download_appname) {
        this.download_appname = download_appname;
    }

    public String getDownload_game_id() {
        return download_game_id;
    }

    public void setDownload_game_id(String download_game_id) {
        this.download_game_id = download_game_id;
    }

    public String getDownload_size() {
        return download_size;
    }

    public void setDownload_size(String download_size) {
        this.download_size = download_size;
    }

    public String getDownload_game_icon_url() {
        return download_game_icon_url;
    }

    public void setDownload_game_icon_url(String download_game_icon_url) {
        this.download_game_icon_url = download_game_icon_url;
    }

}
