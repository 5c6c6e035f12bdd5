/*
 * Turns an ad-slot JSON document into one holder with three lists of MainADInfo and one
 * MiddleADInfo. parse reads each slot only when its key is present. A slot that is missing leaves
 * its field null, not an empty list, so callers must null-check each getter. The three list slots
 * share one element shape: each array entry is an object whose index, img_url and info_url strings
 * go, in that order, into the MainADInfo constructor.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeADInfo {

	/**
	 * Null until parse finds the main slot as a JSON array. The same holds for recAds and fybAds.
	 */
	private List<MainADInfo> mainAds;
	private MiddleADInfo middleAd;
	private List<MainADInfo> recAds;
	private List<MainADInfo> fybAds;

	/**
	 * Returns null only for null or empty input. Malformed JSON, or an array entry that is not an
	 * object, makes getJSONObject throw JSONException to the caller. For example, input with only
	 * the main-slot array holding two objects gives two mainAds entries, with middleAd, recAds and
	 * fybAds all left null. A missing index, img_url or info_url inside an entry does not throw,
	 * because optString is used.
	 */
	public static HomeADInfo parse(String json) throws JSONException {
		HomeADInfo homeADInfo = null;
		if (!TextUtils.isEmpty(json)) {
			homeADInfo = new HomeADInfo();
			JSONObject obj = new JSONObject(json);
			JSONArray mainArrays = obj.optJSONArray(ApiKeys.AdSlots.mainAd);
			if (mainArrays != null) {
				List<MainADInfo> ads = new ArrayList<>();
				for (int i = 0; i < mainArrays.length(); i++) {
					String index = mainArrays.getJSONObject(i).optString(
							"index");
					String img_url = mainArrays.getJSONObject(i).optString(
							"img_url");
					String info_url = mainArrays.getJSONObject(i).optString(
							"info_url");
					MainADInfo mainADInfo = new MainADInfo(index, img_url,
							info_url);
					ads.add(mainADInfo);
				}
				homeADInfo.setMainAd(ads);
			}

			// The middle slot is handed to MiddleADInfo.parse as a string, not as a parsed JSONObject.
			if (JsonUtils.optString(obj, ApiKeys.AdSlots.middleAd) != null) {
				homeADInfo.setMiddleAd(MiddleADInfo.parse(JsonUtils.optString(obj,
						ApiKeys.AdSlots.middleAd)));
			}

			// Same element handling as the main slot, stored through setRecAds.
			JSONArray recArrays = obj.optJSONArray(ApiKeys.AdSlots.recAd);
			if (recArrays != null) {
				List<MainADInfo> ads = new ArrayList<>();
				for (int i = 0; i < recArrays.length(); i++) {
					String index = recArrays.getJSONObject(i).optString("index");
					String img_url = recArrays.getJSONObject(i).optString(
							"img_url");
					String info_url = recArrays.getJSONObject(i).optString(
							"info_url");
					MainADInfo mainADInfo = new MainADInfo(index, img_url,
							info_url);
					ads.add(mainADInfo);
				}
				homeADInfo.setRecAds(ads);
			}

			// Same element handling again, stored through setFybAds.
			JSONArray fybArrays = obj.optJSONArray(ApiKeys.AdSlots.fybAd);
			if (fybArrays != null) {
				List<MainADInfo> ads = new ArrayList<>();
				for (int i = 0; i < fybArrays.length(); i++) {
					String index = fybArrays.getJSONObject(i).optString("index");
					String img_url = fybArrays.getJSONObject(i).optString(
							"img_url");
					String info_url = fybArrays.getJSONObject(i).optString(
							"info_url");
					MainADInfo mainADInfo = new MainADInfo(index, img_url,
							info_url);
					ads.add(mainADInfo);
				}
				homeADInfo.setFybAds(ads);
			}

		}

		// Any slot whose key was absent or not an array is still null here.
		return homeADInfo;
	}

	public MiddleADInfo getMiddleAd() {
		return middleAd;
	}

	public List<MainADInfo> getFybAds() {
		return fybAds;
	}

	public List<MainADInfo> getMainAd() {
		return mainAds;
	}

	public List<MainADInfo> getRecAds() {
		return recAds;
	}

	public void setMiddleAd(MiddleADInfo ad) {
		this.middleAd = ad;
	}

	public void setFybAds(List<MainADInfo> ads) {
		this.fybAds = ads;
	}

	public void setMainAd(List<MainADInfo> ad) {
		this.mainAds = ad;
	}

	public void setRecAds(List<MainADInfo> ads) {
		this.recAds = ads;
	}

	/**
	 * Lists print through their elements' toString, so each ad shows as MainADInfo{...}.
	 */
	@Override
	public String toString() {
		return "HomeADInfo{" + "mainAds=" + mainAds + ", middleAd=" + middleAd
				+ ", recAds=" + recAds + ", fybAds=" + fybAds + '}';
	}

}
