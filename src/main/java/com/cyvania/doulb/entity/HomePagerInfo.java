/*
 * Fills four strings, an image URL, an info URL, a category and an id, from one flat JSON object.
 * parse never throws. It logs the raw input first, and on any exception it logs the input with the
 * stack trace and returns null instead of a partly filled object.
 */
package com.cyvania.doulb.entity;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import org.json.JSONObject;

/**
 * 第一页面的接口
 */

public class HomePagerInfo {

	private String imgUrl;
	private String infoUrl;
	private String category;
	private String id;

	public static HomePagerInfo parse(String json) {
		HomePagerInfo positionDetail = new HomePagerInfo();
		Logger.log("-----HomePagerInfo-----"+json);
		try {
			JSONObject obj = new JSONObject(json);
			positionDetail.setImgUrl(JsonUtils.optString(obj,
					ApiKeys.AdSlots.imgUrl));
			positionDetail.setInfoUrl(JsonUtils.optString(obj,
					ApiKeys.AdSlots.infoUrl));
			positionDetail.setCategory(JsonUtils.optString(obj,
					ApiKeys.AdSlots.category));
			positionDetail.setId(JsonUtils.optString(obj,
					ApiKeys.AdSlots.id));

		} catch (Exception e) {
			// The raw input is kept in the log together with the stack trace, so a failed parse
			// can be matched to the payload that caused it.
			Logger.logInfo("Parse HomePagerInfo", json + "\n"
					+ ExceptionUtil.getStackTrace(e));
			positionDetail = null;
		}
		return positionDetail;
	}

	public String getCategory() {
		return category;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getInfoUrl() {
		return infoUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setInfoUrl(String infoUrl) {
		this.infoUrl = infoUrl;
	}

}
