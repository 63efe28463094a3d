/*
 * Holds a BaseResult subclass with an ad type string, a URL string and a list of BackADInfo
 * entries, built either empty or with all three values at once.
 */
package com.bridetra.platform.ui.entity;

import com.bridetra.platform.bean.BackADInfo;
import com.bridetra.platform.netresponse.BaseResult;

import java.util.List;

public class BackAdEntity extends BaseResult{
	/**
	 * Only the no-argument constructor keeps this "0" default; the three-argument constructor
	 * replaces it, even with null.
	 */
	private String adType = "0";
	private String hotGameUrl;
	private List<BackADInfo> list;
	
	public String getAdType() {
		return adType;
	}
	public void setAdType(String adType) {
		this.adType = adType;
	}
	public String getHotGameUrl() {
		return hotGameUrl;
	}
	public void setHotGameUrl(String hotGameUrl) {
		this.hotGameUrl = hotGameUrl;
	}
	
	public List<BackADInfo> getList() {
		return list;
	}
	public void setList(List<BackADInfo> list) {
		this.list = list;
	}
	public BackAdEntity(String adType, String hotGameUrl,
			List<BackADInfo> list) {
		super();
		this.adType = adType;
		this.hotGameUrl = hotGameUrl;
		this.list = list;
	}
	public BackAdEntity() {
	}
}
