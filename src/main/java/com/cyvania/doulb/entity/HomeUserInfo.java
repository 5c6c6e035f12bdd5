/*
 * Holds one user's first-page summary: today's and total profit, sign-in counts, three percentage
 * strings, a list of MessageInfo, and master, teacher and record ids. It is filled from JSON by
 * parse and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor rely on the same field order: ten strings, then the message list.
 */
package com.cyvania.doulb.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys.ProfitSummary;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一页面的接口
 */

public class HomeUserInfo implements Parcelable{

	private String todayProfit;
	private String totalProfit;//累计总收益
	private String signInDay;
	private String daySignDay;
	private String month5Per;
	private String month10Per;
	private String month30Per;
	private List<MessageInfo> factionMsgList;
	private String hasMaster;
	private String teacherId;
	private String recordId;

	/**
	 * Parcelable needs this static CREATOR to rebuild instances; it delegates to the protected
	 * Parcel constructor.
	 */
	public static final Creator<HomeUserInfo> CREATOR = new Creator<HomeUserInfo>()
	{
		@Override
		public HomeUserInfo createFromParcel(Parcel parcel)
		{
			return new HomeUserInfo(parcel);
		}

		@Override
		public HomeUserInfo[] newArray(int size)
		{
			return new HomeUserInfo[size];
		}
	};
	
	public HomeUserInfo() {
		super();
	}
	/**
	 * Must read in exactly the order writeToParcel writes: ten strings, then the list last through
	 * readValue. Reordering either side silently shifts values into the wrong fields. The cast to
	 * List of MessageInfo is unchecked, and MessageInfo's class loader is used so its elements can
	 * be rebuilt.
	 */
	protected HomeUserInfo(Parcel in)
	{
		super();
		this.todayProfit = in.readString();
		this.totalProfit = in.readString();
		this.signInDay=in.readString();
		this.daySignDay=in.readString();
		this.month5Per=in.readString();
		this.month10Per=in.readString();
		this.month30Per=in.readString();
		this.hasMaster=in.readString();
		this.teacherId=in.readString();
		this.recordId=in.readString();
		this.factionMsgList=(List<MessageInfo>) in.readValue(MessageInfo.class.getClassLoader());
	}
	
	public String getDaySignDay() {
		return daySignDay;
	}
	public List<MessageInfo> getFactionMsgList() {
		return factionMsgList;
	}
	public String getHasMaster() {
		return hasMaster;
	}
	public String getMonth10Per() {
		return month10Per;
	}
	public String getMonth30Per() {
		return month30Per;
	}
	public String getMonth5Per() {
		return month5Per;
	}
    public String getRecordId() {
		return recordId;
	}

	public String getSignInDay() {
		return signInDay;
	}
    public String getTeacherId() {
		return teacherId;
	}

	public String getTodayProfit() {
		return todayProfit;
	}
	public String getTotalProfit() {
		return totalProfit;
	}

	/**
	 * Instance method that builds and returns a new HomeUserInfo, or null for null or empty input.
	 * Invalid JSON throws JSONException. Scalar fields come from JsonUtils.optString, so missing
	 * keys do not throw.
	 */
	public HomeUserInfo parse(String json) throws JSONException {
		HomeUserInfo homeInfo=null;
		if (!TextUtils.isEmpty(json)) {
			homeInfo = new HomeUserInfo();
			JSONObject obj = new JSONObject(json);
			// Logs the raw JSON and the today-profit value at warn level before any field is set.
			Logger.logWarn("--->", "==   "+json);
			Logger.logWarn("--->", "==   "+JsonUtils.optString(obj, ProfitSummary.todayProfit));
			homeInfo.setTodayProfit(JsonUtils.optString(obj, ProfitSummary.todayProfit));
			homeInfo.setTotalProfit(JsonUtils.optString(obj, ProfitSummary.totalProfit));
			homeInfo.setSignInDay(JsonUtils.optString(obj, ProfitSummary.signInDay));
			homeInfo.setDaySignDay(JsonUtils.optString(obj, ProfitSummary.daySignPer));
			homeInfo.setMonth5Per(JsonUtils.optString(obj, ProfitSummary.month5Per));
			homeInfo.setMonth10Per(JsonUtils.optString(obj, ProfitSummary.month10Per));
			homeInfo.setMonth30Per(JsonUtils.optString(obj, ProfitSummary.dayOrderPerTwo));

			// The has() check keeps getJSONArray from throwing on a missing key. It still throws
			// if the key holds something other than an array.
			if (obj.has(ProfitSummary.factionMsgList)) {
				Logger.logDebug("----帮派消息", "---"+obj.getJSONArray(ProfitSummary.factionMsgList).toString());
				JSONArray array=obj.getJSONArray(ProfitSummary.factionMsgList);
				factionMsgList=new ArrayList<MessageInfo>();
				// Each entry must be a JSON object; it is turned back into a string because
				// MessageInfo.parse takes a string.
				for (int i = 0; i < array.length(); i++) {
					factionMsgList.add(MessageInfo.parse(array.getJSONObject(i).toString()));
				}
			}
		
		    homeInfo.setFactionMsgList(factionMsgList);
		    homeInfo.setHasMaster(JsonUtils.optString(obj, ProfitSummary.hasTeacher));
			homeInfo.setTeacherId(JsonUtils.optString(obj, ProfitSummary.teacherId));
			homeInfo.setRecordId(JsonUtils.optString(obj, ProfitSummary.recordId));
		}
			
		return homeInfo;
	}
	public void setDaySignDay(String daySignDay) {
		this.daySignDay = daySignDay;
	}
	public void setFactionMsgList(List<MessageInfo> factionMsgList) {
		this.factionMsgList = factionMsgList;
	}

	public void setHasMaster(String hasMaster) {
		this.hasMaster = hasMaster;
	}
	public void setMonth10Per(String month10Per) {
		this.month10Per = month10Per;
	}


	public void setMonth30Per(String month30Per) {
		this.month30Per = month30Per;
	}
	public void setMonth5Per(String month5Per) {

		this.month5Per = month5Per;
	}
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	public void setSignInDay(String signInDay) {
		this.signInDay = signInDay;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public void setTodayProfit(String todayProfit) {
		this.todayProfit = todayProfit;
	}
	public void setTotalProfit(String totalProfit) {
		this.totalProfit = totalProfit;
	}
	/**
	 * String fields print inside single quotes; the message list prints through its own toString,
	 * and null values print as null.
	 */
	@Override
	public String toString() {
		StringBuffer sb=new StringBuffer();
		sb.append("HomeUserInfo{").append("todayProfit='").append(todayProfit)
				.append("'").append(", totalProfit='").append(totalProfit).append("'")
				.append(", signInDay='").append(signInDay).append("'").append(", daySignDay='")
				.append(daySignDay).append("'").append(", month5Per='").append(month5Per).append("'")
				.append(", month10Per='").append(month10Per).append("'").append(", month30Per='")
				.append(month30Per).append("'").append(", factionMsgList=").append(factionMsgList)
				.append(", hasMaster='").append(hasMaster).append("'").append(", teacherId='")
				.append(teacherId).append("'").append(", recordId='").append(recordId).append("'}");
		return sb.toString();
	}
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}
	/**
	 * The write order here is the contract for the Parcel constructor above.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(todayProfit);
		dest.writeString(totalProfit);
		dest.writeString(signInDay);
		dest.writeString(daySignDay);
		dest.writeString(month5Per);
		dest.writeString(month10Per);
		dest.writeString(month30Per);
		dest.writeString(hasMaster);
		dest.writeString(teacherId);
		dest.writeString(recordId);
		// writeValue accepts a null list. Each element must be a type Parcel can marshal, or
		// writing fails with a runtime exception.
		dest.writeValue(factionMsgList);
	}
}
