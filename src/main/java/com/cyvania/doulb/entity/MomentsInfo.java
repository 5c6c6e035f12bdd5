/*
 * Holds a list of advertisement entries together with string flags and ids read from one JSON
 * object: the five-level and ten-level distribution switches, whether a master exists, a teacher
 * id and a record id. parse builds a MainADInfo for each element of the ad array and reads the
 * remaining five strings through JsonUtils with keys from ApiKeys.ProfitSummary. The getters and
 * setters only store and return these values.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsInfo {
	/**
	 * 广告集合
	 */
	private List<MainADInfo> fybAds;
	/**
	 * 是否有师傅
	 */
	private String hasMaster;
	/**
	 * 五级分销开启
	 */
	private String month5Per;
	/**
	 * 十级分销开启
	 */
	private String month10Per;
	/**
	 * 老师的ID
	 */
	private String teacherId;
	/**
	 * 记录ID
	 */
	private String recordId;

	/**
	 * 获取广告集合
	 * @return 广告集合
	 */
	public List<MainADInfo> getFybAds() {
		// Stays null when the parsed JSON has no array under the ad key, so callers must check it
		// before iterating.
		return fybAds;
	}

	/**
	 * 获取是否有师傅
	 * @return 是否有师傅
	 */
	public String getHasMaster() {
		return hasMaster;
	}

	/**
	 * 获取十级分销开启状态
	 * @return 十级分销开启状态
	 */
	public String getMonth10Per() {
		return month10Per;
	}

	/**
	 * 获取五级分销开启状态
	 * @return 五级分销开启状态
	 */
	public String getMonth5Per() {
		return month5Per;
	}
	/**
	 * 获取记录ID
	 * @return 记录ID
	 */
	public String getRecordId() {
		return recordId;
	}
	/**
	 * 获取老师的ID
	 * @return 老师的ID
	 */
	public String getTeacherId() {
		return teacherId;
	}

	/**
	 * 设置广告集合
	 * @param fybAds 广告集合
	 */
	public void setFybAds(List<MainADInfo> fybAds) {
		this.fybAds = fybAds;
	}
	/**
	 * 设置是否有师傅
	 * @param hasMaster 是否有师傅
	 */
	public void setHasMaster(String hasMaster) {
		this.hasMaster = hasMaster;
	}

	/**
	 * 设置十级分销开启
	 * @param month10Per 十级分销开启
	 */
	public void setMonth10Per(String month10Per) {
		this.month10Per = month10Per;
	}
    /**
     * 设置五级分销开启
     * @param month5Per 五级分销开启
     */
	public void setMonth5Per(String month5Per) {
		this.month5Per = month5Per;
	}
    /**
     * 设置记录ID
     * @param recordId 记录ID
     */
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
    /**
     * 设置老师的Id
     * @param teacherId 老师的Id
     */
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	/**
	 * Returns null for null or empty input; otherwise builds the ad list and then the five string
	 * values. Text that is not a JSON object throws JSONException from the JSONObject constructor.
	 */
	public static MomentsInfo parse(String infoStr) throws JSONException {
		MomentsInfo momentsInfo = null;
		if (!TextUtils.isEmpty(infoStr)) {
			momentsInfo = new MomentsInfo();
			JSONObject object = new JSONObject(infoStr);
			// Logs the whole raw input at warn level on every non-empty parse.
			Logger.logWarn("MomentsInfo","---->"+infoStr);
			//获取广告集合
			JSONArray mainJsonArray = object.optJSONArray(ApiKeys.AdSlots.fybAd);
			// optJSONArray gives null when the key is missing or its value is not an array, and in
			// that case fybAds is left null rather than set to an empty list.
			if(mainJsonArray != null){
			    List<MainADInfo> list = new ArrayList<MainADInfo>();
			    for(int i = 0;i<mainJsonArray.length();i++){
	                // Each element must be a JSON object or getJSONObject throws; optString does
	                // not throw when index, img_url or info_url is missing. For example, a
	                // three-element array gives three MainADInfo entries in the same order.
	                String index = mainJsonArray.getJSONObject(i).optString("index");
	                String imgUrl = mainJsonArray.getJSONObject(i).optString("img_url");
	                String infoUrl  = mainJsonArray.getJSONObject(i).optString("info_url");
	                list.add(new MainADInfo(index,imgUrl,infoUrl));
	            }
			    momentsInfo.setFybAds(list);
			}
			// 五级分销开启
			momentsInfo.setMonth5Per(JsonUtils.optString(object,ApiKeys.ProfitSummary.month5Per));
			// 十级分销开启
            momentsInfo.setMonth10Per(JsonUtils.optString(object,ApiKeys.ProfitSummary.month10Per));
            // 存在老师信息
            momentsInfo.setHasMaster(JsonUtils.optString(object,ApiKeys.ProfitSummary.hasTeacher));
            // 老师的Id
            momentsInfo.setTeacherId(JsonUtils.optString(object,ApiKeys.ProfitSummary.teacherId));
            // 记录ID
            momentsInfo.setRecordId(JsonUtils.optString(object,ApiKeys.ProfitSummary.recordId));

		}
		return momentsInfo;
	}


}
