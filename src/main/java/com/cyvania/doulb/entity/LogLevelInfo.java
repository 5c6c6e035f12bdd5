/*
 * Reads six integer log levels from JSON, passes them to Logger.logAll, and can be carried between
 * components as a Parcelable. parse never throws. A missing key reads as 0, and any parse failure
 * is logged and turns into a null result. writeToParcel and the Parcel constructor share the order
 * debug, error, fatal, info, trace, warn.
 */
package com.cyvania.doulb.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;

import org.json.JSONObject;

public class LogLevelInfo implements Parcelable {

	/**
	 * Six levels stored as ints; 0 is the value for a key missing from the JSON.
	 */
	private int debug;
	private int error;
	private int fatal;
	private int info;
	private int trace;
	private int warn;
	
	public static final Creator<LogLevelInfo> CREATOR = new Creator<LogLevelInfo>() {
		@Override
		public LogLevelInfo createFromParcel(Parcel parcel) {
			return new LogLevelInfo(parcel);
		}

		@Override
		public LogLevelInfo[] newArray(int size) {
			return new LogLevelInfo[size];
		}
	};



	
	public LogLevelInfo() {
		
	}

	/**
	 * Reads in the same order writeToParcel writes; changing one side alone would swap levels.
	 */
	protected LogLevelInfo(Parcel in) {
		this.debug = in.readInt();
		this.error = in.readInt();
		this.fatal = in.readInt();
		this.info  = in.readInt();
		this.trace = in.readInt();
		this.warn  = in.readInt();
	}
	
	/**
	 * Setters run in a different order from the parcel order, which is harmless because each
	 * targets its own field. Logger.logAll runs only after all six values are set without an
	 * exception. For example, input with only the debug key set to 2 gives debug=2 and the other
	 * five at 0.
	 */
	public static LogLevelInfo parse(String json) {
		LogLevelInfo logLevelInfo = new LogLevelInfo();
		try{
			JSONObject obj = new JSONObject(json);
			logLevelInfo.setDebug(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.debug, 0));
			logLevelInfo.setInfo(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.info, 0));
			logLevelInfo.setError(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.error, 0));
			logLevelInfo.setWarn(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.warn, 0));
			logLevelInfo.setFatal(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.fatal, 0));
			logLevelInfo.setTrace(JsonUtils.optInt(obj, ApiKeys.LogLevelNames.trace, 0));

			// Arguments go in the order debug, error, fatal, info, trace, warn, the same as the
			// parcel order, not the setter order above.
			Logger.logAll(logLevelInfo.getDebug(), logLevelInfo.getError(), logLevelInfo.getFatal(), logLevelInfo.getInfo(), logLevelInfo.getTrace(), logLevelInfo.getWarn());
		} catch (Exception e) {
			Logger.logInfo("Parse VersionInfo", json + "\n" + ExceptionUtil.getStackTrace(e));
			// Discards the partly filled object, so callers see either a full result or null;
			// logAll is skipped in this case.
			logLevelInfo = null;
		}
		return logLevelInfo;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public int getDebug() {
		return debug;
	}

	public int getError() {
		return error;
	}

	public int getFatal() {
		return fatal;
	}

	public int getInfo() {
		return info;
	}

	public int getTrace() {
		return trace;
	}

	public int getWarn() {
		return warn;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setFatal(int fatal) {
		this.fatal = fatal;
	}

	public void setInfo(int info) {
		this.info = info;
	}

	public void setTrace(int trace) {
		this.trace = trace;
	}

	public void setWarn(int warn) {
		this.warn = warn;
	}

	/**
	 * Write order is the contract for the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.debug);
		dest.writeInt(this.error);
		dest.writeInt(this.fatal);
		dest.writeInt(this.info);
		dest.writeInt(this.trace);
		dest.writeInt(this.warn);
	}
}
