/*
 * Wraps one page of investor records together with the total page count, parsed from JSON text.
 * Its parse reads the record array through MasterRecommentInfo.parse and the page count through
 * JsonUtils.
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

/**
 * 选师推荐_投资人详情
 * 总
 */
public class MasterRecommentInfos {

	private int totalPage;  //总页数
	
	private List<MasterRecommentInfo> teacherRec;  //投资人详情
	
	/**
	 * This is an instance method that returns a new object instead of filling this one. Empty
	 * input returns null, and malformed JSON throws JSONException.
	 */
	public MasterRecommentInfos parse(String dataBody)  throws JSONException {
		
		MasterRecommentInfos masterRecommentInfos = new MasterRecommentInfos();
		if (!TextUtils.isEmpty(dataBody)) {
			JSONObject jsonObject = new JSONObject(dataBody);
			if (jsonObject.has(ApiKeys.TeacherRecord.teacherRec)) {
				JSONArray jsonArray = jsonObject.getJSONArray(ApiKeys.TeacherRecord.teacherRec);
				// The list is kept on the receiver's field, and that same reference is then given
				// to the result, so both objects share it. If the key is absent, whatever the
				// receiver already held is passed on.
				teacherRec = new ArrayList<MasterRecommentInfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element must be a JSON object, otherwise getJSONObject throws. Its
					// re-serialized text is never empty, so no null entries are added.
					teacherRec.add(MasterRecommentInfo.parse(jsonArray.getJSONObject(i).toString()));
				}
			}
			masterRecommentInfos.setTeacherRec(teacherRec);
			masterRecommentInfos.setTotalPage(JsonUtils.optInt(jsonObject,
					ApiKeys.TeacherRecord.totalPage, 0));
		}else {
			masterRecommentInfos = null;
		}
		
		return masterRecommentInfos;
	} 

	public List<MasterRecommentInfo> getTeacherRec() {
		return teacherRec;
	}

	public int getTotalPage() {
		return totalPage;
	}

	public void setTeacherRec(List<MasterRecommentInfo> teacherRec) {
		this.teacherRec = teacherRec;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	@Override
	public String toString() {
		return "MasterRecommentInfos{totalPage=" + totalPage + ", teacherRec=" + teacherRec + "}";
	}
	
	
}
