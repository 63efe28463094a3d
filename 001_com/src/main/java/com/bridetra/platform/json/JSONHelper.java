/*
 * Picks a response parser from the request tag and returns its result as a BaseResult. The tags
 * match the "tag" values the JSONBuilder methods send; an unknown tag matches no case, and the
 * method returns null.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.netresponse.BaseResult;

import org.json.JSONException;

/**
 * json数据转化，依据协议根据requestType的不同，将通用的baseresult，转化为各个子类的process function
 */
public final class JSONHelper {

	public JSONHelper() {

	}

	/**
	 * The parser comes from JSONManager.getJsonParser() on each call. A JSONException it throws
	 * passes straight to the caller.
	 */
	public static BaseResult parserWithTag(int tag, String data)
			throws JSONException {
		BaseResult result = null;
		switch (tag) {

		case 110:
			result = JSONManager.getJsonParser().parseGetAnnouncement(data);
			break;
		case 43:
			result = JSONManager.getJsonParser().parseGetLogoInfo(data);
			break;
		case 44:
			result = JSONManager.getJsonParser().parseGetAdInfo(data);
			break;
		case 104:
			result = JSONManager.getJsonParser().parseMobileStatistic(data);
			break;
		case 600: {
			result = JSONManager.getJsonParser().parseTipsInfo(data);
		}
			break;
		case 601: {
			result = JSONManager.getJsonParser().parseGetBackAdInfo(data);
		}
			break;
		case 105:
			result = JSONManager.getJsonParser().parseUploadImg(data);
			break;
		case 112:
			result = JSONManager.getJsonParser().parseUpdateApk(data);
			break;
		case 604:
		{
			result = JSONManager.getJsonParser().parseLogSwitch(data);
			break;
		}
		case 605:
		{
			result = JSONManager.getJsonParser().parseUpdateLogRes(data);
			break;
		}
		}
		return result;
	}
}
