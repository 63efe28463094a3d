/*
 * Holds a result object extending BaseResult with two announcement lists and one URL string,
 * exposed through plain getters and setters with no checks.
 */
package com.bridetra.platform.ui.entity;

import com.bridetra.platform.bean.ActionAnnouncementInfo;
import com.bridetra.platform.bean.AnnouncementInfo;
import com.bridetra.platform.netresponse.BaseResult;

import java.util.List;

public class AnnouncementEntity extends BaseResult {

    /**
     * Both lists start as null until set, and the getters return the stored list object itself, so
     * a caller that modifies it changes this entity's state.
     */
    private List<AnnouncementInfo> list;
    private List<ActionAnnouncementInfo> actionList;
    private String h5WindowUrl;

    public String getH5WindowUrl() {
        return h5WindowUrl;
    }

    public void setH5WindowUrl(String h5WindowUrl) {
        this.h5WindowUrl = h5WindowUrl;
    }

    public List<ActionAnnouncementInfo> getActionList() {
        return actionList;
    }

    public void setActionList(List<ActionAnnouncementInfo> actionList) {
        this.actionList = actionList;
    }

    public List<AnnouncementInfo> getList() {
        return list;
    }

    public void setList(List<AnnouncementInfo> list) {
        this.list = list;
    }
}
