/*
 * Client-side gateway for a SOAP web service: each public method packs its arguments into a JSON
 * object, sends it through requestService, and maps the resulting ServiceResponse onto a fresh
 * ReturnValue whose hasError flag, message, error code and parsed entity the caller inspects.
 * requestService first tries the on-disk response cache when the device is offline, then sends
 * through sendSoapRequest inherited from BaseApi. buildSoapEnvelope overrides a BaseApi hook: it
 * signs the plain JSON with a digest and, when asked, encrypts it with the server's public key.
 * That key is state inherited from BaseApi, filled in by getVersionInfo, which buildSoapEnvelope
 * calls on demand while the key is still null. PhoneInfo must be computed, as init does, before an
 * envelope can be built, because an empty phone ID makes buildSoapEnvelope return null.
 */
package com.cyvania.doulb.api;

import android.content.Context;
import android.text.TextUtils;

import com.cyvania.doulb.net.BaseApi;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.net.ServiceResponse;
import com.cyvania.doulb.net.CryptoUtil;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.AppInfo;
import com.cyvania.doulb.util.WebSettingsHelper;
import com.cyvania.doulb.util.ExceptionUtil;
import com.cyvania.doulb.util.ConfigUtil;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.constant.Regex;
import com.cyvania.doulb.constant.WebService;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.entity.BalanceInfos;
import com.cyvania.doulb.entity.BuyOrderInfos;
import com.cyvania.doulb.entity.ExtCodeInfo;
import com.cyvania.doulb.entity.FriendRelationInfos;
import com.cyvania.doulb.entity.GetOrderInfos;
import com.cyvania.doulb.entity.HomeADInfo;
import com.cyvania.doulb.entity.HomeUserInfo;
import com.cyvania.doulb.entity.MasterRecommentInfo;
import com.cyvania.doulb.entity.MasterRecommentInfos;
import com.cyvania.doulb.entity.MemberInfo;
import com.cyvania.doulb.entity.MessageInfos;
import com.cyvania.doulb.entity.MomentsInfo;
import com.cyvania.doulb.entity.PhoneInfo;
import com.cyvania.doulb.entity.ProductInfos;
import com.cyvania.doulb.entity.RewardInfos;
import com.cyvania.doulb.entity.TaskInfos;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.entity.VersionInfo;

import java.security.cert.CertificateException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton obtained through getInstance. serviceUrl and publicKey are not declared
 * in this class and come from BaseApi, so every method below reads and writes the same two values
 * on the one shared instance.
 */
public class DoulbApi extends BaseApi {

	/**
	 * The single shared instance. getInstance creates it lazily while holding the class lock, and
	 * nothing in this class resets it.
	 */
	private static DoulbApi instance;
	/**
	 * Context captured from the first getInstance call. requestService uses it only as the handle
	 * for reading and writing the response cache.
	 */
	private Context context;
	/**
	 * Counts init calls on this instance. The constructor makes the first call, so any count above
	 * 1 means a caller re-initialised the singleton explicitly.
	 */
	private int initCount = 0;

	private DoulbApi(Context context) {
		super();
		// The context is stored before init runs, so the instance is complete once init returns,
		// even though init itself only touches PhoneInfo and serviceUrl.
		this.context = context;
		init();
	}

	/**
	 * 取得唯一存在的对象实例
	 * 
	 * @param context
	 *            上下文
	 */
	public static synchronized DoulbApi getInstance(Context context) {
		// Only the context passed on the very first call is kept. Later calls with a different
		// context get the existing object back unchanged, and their context is ignored.
		if (instance == null) {
			instance = new DoulbApi(context);
		}
		return instance;
	}

	/**
	 * 初始化，计算手机信息并设置服务地址
	 * 
	 * @return 始终返回true
	 */
	public boolean init() {
		// Example: the constructor brings initCount to 1 with no warning. A later explicit init()
		// makes it 2 and logs a warning, but the phone info and URL are still recomputed on that
		// call.
		initCount++;
		if (initCount > 1) {
			Logger.logWarn("HYDoulbApi", "init called " + initCount + " times");
		}
		// Must run before any request, because buildSoapEnvelope refuses to build an envelope
		// while PhoneInfo reports an empty phone ID.
		PhoneInfo.getInstance().CalcPhoneInfo();
		// The system property doulb.service.url overrides the built-in endpoint; with the property
		// unset, the literal default is used. Re-running init overwrites any serviceUrl set
		// elsewhere in between.
		serviceUrl = System.getProperty("doulb.service.url", "http://www.app-service.example/App/Service");
		return true;
	}

	/**
	 * 请求服务器返回数据
	 * 
	 * @param soapAction
	 *            服务中对应的SOAP Action
	 * @param serviceName
	 *            接口名称
	 * @param params
	 *            接口参数,Json字符串
	 * @param needEncrypt
	 *            参数是否需要加密
	 * @param saveCache
	 *            是否保存缓存
	 */
	protected ServiceResponse requestService(String soapAction, String serviceName, String params,
			boolean needEncrypt, boolean saveCache) {
		// Restores the endpoint if serviceUrl became empty after init, using the same
		// property-or-default rule. This keeps an empty URL out of both the cache key and the
		// send.
		if(TextUtils.isEmpty(serviceUrl)){
			serviceUrl = System.getProperty("doulb.service.url", "http://www.app-service.example/App/Service");
		}
		ServiceResponse serviceReturn = null;
		// 无网络时先从缓存读结果
		if (!NetworkHelper.getInstance().isNetworkConnected()) {
			// Offline shortcut. The cache is keyed by the endpoint plus "/" plus the service name
			// (for example the endpoint followed by /Account.Login) together with the exact params
			// string. A request with a different page number or ticket is therefore a separate
			// entry.
			JSONObject json = WebSettingsHelper.readCache(context, serviceUrl + "/" + serviceName, params);
			// On a cache miss while offline, the code falls through and still attempts the network
			// send, whose result then decides the outcome.
			if (json != null) {
				// A cache hit returns at once with only its JSON set, skipping the logging and any
				// cache write below.
				serviceReturn = new ServiceResponse();
				serviceReturn.setJson(json);
				return serviceReturn;
			}
		}
		// 发送数据
		String timestamp = Long.toString(System.currentTimeMillis());
		serviceReturn = sendSoapRequest(soapAction, serviceName, timestamp, params, needEncrypt);
		// A null result is replaced by an error response so that callers can call isError without
		// a null check. Every public method in this class calls isError directly on what
		// requestService returns.
		if (serviceReturn == null) {
			serviceReturn = new ServiceResponse();
			serviceReturn.setError(true);
			serviceReturn.setMessage("返回的数据为空");
		}
		// Log返回值
		Logger.logTagged("GetDataFromServer", serviceName + " return value: " + serviceReturn.toString());
		// Only a non-error response reaches the cache-write branch, so a failed call never
		// overwrites a cached entry.
		if (serviceReturn.isError()) {
			Logger.logInfo("HYDoulbApi", serviceName + " return error," + "服务失败，原因：" + serviceReturn.getErrorMessage());
		} else {
			Logger.logWarn("HYDoulbApi", serviceName + " return value: " + serviceReturn.toString());
			// Every call in this class passes false for saveCache. When the flag is true, the
			// response's toString form is stored under the same URL-plus-params key that the
			// offline read uses.
			if (saveCache) {
				WebSettingsHelper.writeCache(context, serviceUrl + "/" + serviceName, params, serviceReturn.toString());
			}
		}
		return serviceReturn;
	}

	/**
	 * 构建SOAP请求
	 * 
	 * @param soapAction
	 *            服务中对应的SOAP Action
	 * @param serviceName
	 *            接口名称
	 * @param params
	 *            接口参数,Json字符串
	 * @param timestamp
	 *            时间戳
	 * @param needEncrypt
	 *            参数是否需要加密
	 */
	@Override
	protected String buildSoapEnvelope(String soapAction, String serviceName, String params, String timestamp,
			boolean needEncrypt) {
		// Yields null instead of an envelope when the service name, params, timestamp or phone ID
		// is empty. For the callers here params is never empty, because JSONObject.toString yields
		// at least {}.
		if (TextUtils.isEmpty(serviceName) || TextUtils.isEmpty(params) || TextUtils.isEmpty(timestamp)
				|| TextUtils.isEmpty(PhoneInfo.getInstance().getPhoneID())) {
			return null;
		}
		String envelope = null;
		// Fixed type|version|platform triple. It is the first field of the signed text and also
		// fills the appVer element, where it is inserted without XML escaping.
		String appInfo = "Android|2|Android";// SOAP头中的应用类型、版本号、平台
		Logger.logWarn("HYDoulbApi", soapAction + "_appVersion:" + appInfo);
		// The signed text is app info, phone ID, client info, timestamp and the plain JSON params,
		// in that order, joined by the LEFT_SLASH separator. Reordering the fields, or signing
		// after encryption, would change the sign.
		String signSource = appInfo + Regex.LEFT_SLASH.getRegext() + PhoneInfo.getInstance().getPhoneID()
				+ Regex.LEFT_SLASH.getRegext() + PhoneInfo.getInstance().getClientInfo() + Regex.LEFT_SLASH.getRegext()
				+ timestamp + Regex.LEFT_SLASH.getRegext() + params;
		// The whole source is lowercased before hashing, and the digest is lowercased again. The
		// sign is therefore insensitive to letter case in any field; for example, params
		// containing "Abc" and "abc" produce the same sign.
		String sign = CryptoUtil.digest(signSource.toLowerCase()).toLowerCase();// 编码内容为"应用类型＋版本号＋平台＋手机唯一识别码＋手机信息＋时间戳＋请求参数"(字母都变小写)
		Logger.logWarn("HYDoulbApi", soapAction + "_ServiceName:" + serviceName);
		Logger.logWarn("HYDoulbApi", soapAction + "_sign:" + sign);
		// 加密参数
		if (needEncrypt) {
			// Lazy key fetch: with no key yet, getVersionInfo is called synchronously on this
			// thread. That method sends with needEncrypt false, so this branch is not re-entered
			// and cannot recurse.
			if (publicKey == null) {
				Logger.logInfo("HYDoulbApi", soapAction + "_PublicKey为空");
				getVersionInfo();// 获取版本信息并取得publicKey
				// If the version call failed or carried no usable key, publicKey is still null
				// here. The method then gives up with null rather than sending unencrypted params.
				if (publicKey == null) {
					return null;
				}
			}
			Logger.logWarn("HYDoulbApi", soapAction + "_PublicKey:" + publicKey.toString());
			// Encryption happens after signing. The sign covers the plaintext JSON, while the
			// encryptParam element carries the output of BaseApi's encryptParams, which also takes
			// the timestamp.
			params = encryptParams(soapAction, publicKey, params, timestamp);
		}
		// Each @Name@ placeholder in the template is replaced through a WebService constant, and
		// replaceAll substitutes every match, which covers the service name used in both the
		// opening and closing body tags. Phone ID, client info, timestamp, params and sign pass
		// through JsonUtils.escapeXml before insertion; the service name and app info are inserted
		// as they are.
		envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body><@Service@ xmlns=\"http://www.soap-service.example/app/\"><appVer>@appVer@</appVer><phoneID>@phoneID@</phoneID><phoneInfo>@phoneInfo@</phoneInfo><timestamp>@timestamp@</timestamp><encryptParam>@param@</encryptParam><sign>@sign@</sign></@Service@></soap12:Body></soap12:Envelope>"
				.replaceAll(WebService.SERVICE.getContent(), serviceName)
				.replaceAll(WebService.APP_VERSION.getContent(), appInfo)
				.replaceAll(WebService.PHONE_ID.getContent(),
						JsonUtils.escapeXml(PhoneInfo.getInstance().getPhoneID()))
				.replaceAll(WebService.PHONE_INFO.getContent(),
						JsonUtils.escapeXml(PhoneInfo.getInstance().getClientInfo()))
				.replaceAll(WebService.TIMESTAMP.getContent(), JsonUtils.escapeXml(timestamp))
				.replaceAll(WebService.PARAMETER.getContent(), JsonUtils.escapeXml(params))
				.replaceAll(WebService.SIGN.getContent(), JsonUtils.escapeXml(sign));
		return envelope;
	}

	// ==========================

	/**
	 * 提交应用错误报告
	 */
	public ReturnValue reportAppBug(String logMsg, int logLevel) {

		// Common shape of every request method below: build the JSON body, send it, then map the
		// ServiceResponse onto this ReturnValue. Callers are expected to check hasError before
		// reading the return object.
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		// With String and int values, JSONObject.put throws only for a null key. This catch
		// therefore fires only if an ApiKeys constant is null, and it returns early without any
		// network call.
		try {
			tmpJson.put(ApiKeys.LogMessage.logMsg, logMsg);
			tmpJson.put(ApiKeys.LogMessage.logLevel, logLevel);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Version.AppBugReport 产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			// The inner message is the same fixed user-facing text plus the exception's own
			// message after a separator, so it is meant for logs rather than for display.
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Sent encrypted and uncached. If publicKey is still null, building the envelope first
		// fetches the key through getVersionInfo.
		ServiceResponse serviceReturn = requestService("AppBugReport", "Version.AppBugReport",
				tmpJson.toString(), true, false);
		Logger.log("------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			// On a service failure, the server's message and error code are copied over and the
			// raw response is attached for callers that need more detail.
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				// A successful reply is parsed with MemberInfo.parse. A JSONException there turns
				// the otherwise successful call into an error, with the exception attached.
				returnValue.setReturnObject(MemberInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Version.AppBugReport 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 检查版本并取得publicKey和版本信息
	 */
	public ReturnValue getVersionInfo() {

		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// The current version code from AppInfo is the only request field.
			tmpJson.put("ver", AppInfo.getInstance().getVersionCode());
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Version.GetVersionInfo 产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Must stay unencrypted. This call is what supplies publicKey, and buildSoapEnvelope
		// invokes it when the key is missing, so encrypting here would need the very key being
		// fetched.
		ServiceResponse serviceReturn = requestService("GetVersionInfo", "Version.GetVersionInfo",
				tmpJson.toString(), false, false);
		Logger.log("------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				// The data string is parsed twice: once here to pull out the key, and again by
				// VersionInfo.parse for the returned object.
				JSONObject tmpJson1 = new JSONObject(serviceReturn.getData());
				String keyData = JsonUtils.optString(tmpJson1, ApiKeys.AppVersion.apk);
				// An empty or missing key field skips the assignment, so a previously loaded
				// publicKey survives this call.
				if (!TextUtils.isEmpty(keyData)) {
					Logger.log("------keyData------>" + keyData);
					// The parse result is assigned even when it is null. A non-empty but unusable
					// key string therefore clears any earlier key, while a CertificateException
					// leaves the earlier value in place and is reported below.
					publicKey = CryptoUtil.parsePublicKey(keyData);
					if (publicKey != null) {
						Logger.logWarn("HYDoulbApi", "Received public key: " + keyData);
					}
				}
				// Set only after the key handling; if key parsing throws, the caller gets an error
				// and no VersionInfo.
				returnValue.setReturnObject(VersionInfo.parse(serviceReturn.getData()));
			} catch (CertificateException e) {
				Logger.logInfo("HYDoulbApi", "Version.GetVersionInfo 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logInfo("HYDoulbApi", "Version.GetVersionInfo 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取验证码图片
	 * 
	 * @param imgType
	 * @return 验证码图片信息
	 */
	public ReturnValue getExtCodeImg(String imgType) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// imgType is the only field, sent as the caller's string.
			tmpJson.put(ApiKeys.ExtCodeImage.imgType, imgType);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetExtCodeImg 产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Like getVersionInfo, this is sent without encryption, so it works before any public key
		// has been loaded and never triggers the on-demand key fetch.
		ServiceResponse serviceReturn = requestService("GetExtCodeImage", "Account.GetExtCodeImg",
				tmpJson.toString(), false, false);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				// ExtCodeInfo.parse builds the returned image info from the reply's data string.
				returnValue.setReturnObject(ExtCodeInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetExtCodeImg 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param mobileNo
	 * @param extCode
	 * @param extCodeFlag
	 * @param smsType
	 * @return 发送验证码
	 */
	public ReturnValue sendMobileCode(String mobileNo, String extCode, String extCodeFlag, int smsType) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.mobileNo, mobileNo);
			tmpJson.put(ApiKeys.RegCodes.regExtCode, extCode);
			tmpJson.put(ApiKeys.RegCodes.regExtCodeFlag, extCodeFlag);
			tmpJson.put(ApiKeys.RegCodes.smsType, smsType);
		} catch (JSONException e) {
			// Unlike most methods here, a JSONException is only printed and the request still goes
			// out with whatever keys were added before the failure.
			e.printStackTrace();
		}
		// Encrypted and uncached. The reply body is not parsed, so the only signal of success is
		// hasError staying false.
		ServiceResponse serviceReturn = requestService("SendMobileCode", "Account.SendMobileCode",
				tmpJson.toString(), true, false);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			// The raw response is attached on failure, as in login, so callers can inspect the
			// error code and message together.
			returnValue.setServiceReturn(serviceReturn);
		}
		return returnValue;
	}

	/**
	 * 账号登录
	 * 
	 * @param accName
	 * @param loginPwd
	 * @param loginExtCode
	 * @param loginExtCodeFlag
	 * @return 登录
	 */
	public ReturnValue login(String accName, String loginPwd, String loginExtCode, String loginExtCodeFlag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accName, accName);
			tmpJson.put(ApiKeys.ReceiveSummary.loginPwd, loginPwd);
			tmpJson.put(ApiKeys.ExtCodeImage.loginExtCode, loginExtCode);
			tmpJson.put(ApiKeys.AppVersion.loginExtCodeFlag, loginExtCodeFlag);
			// The IMEI from ConfigUtil.getImei(false) is added to the body. If that returns null
			// the key is dropped, because org.json's put removes a name whose value is null; the
			// same applies to any null string argument here.
			tmpJson.put(ApiKeys.ReceiveSummary.imei, ConfigUtil.getImei(false));
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.Login 产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Encrypted and never cached, so the credentials in this body are not written to the
		// response cache.
		ServiceResponse serviceReturn = requestService("PhoneLogin", "Account.Login", tmpJson.toString(),
				true, false);
		Logger.log("------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				// The parsed MemberInfo goes back to the caller as the return object. This class
				// does not store the account or ticket from it; logout later reads those from
				// preferences that other code must have written.
				returnValue.setReturnObject(MemberInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.Login 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 刷新登录
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @return 会员信息
	 */
	public ReturnValue refreshLogin(String accId, String loginTicket, String ticketTag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// accId, loginTicket and ticketTag form the session triple that most later methods
			// also send. This call sends only that triple and parses the reply as MemberInfo, like
			// login.
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.RefreshLogin 产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Encrypted like login; a failure attaches the raw response for the caller.
		ServiceResponse serviceReturn = requestService("PhoneRefreshLogin", "Account.RefreshLogin",
				tmpJson.toString(), true, false);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				returnValue.setReturnObject(MemberInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.RefreshLogin 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取讲师推荐列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param reserved
	 * @param currentPage
	 * @return 讲师推荐列表
	 */

	public ReturnValue getTeacherRecommend(String accId, String loginTicket, String ticketTag, String reserved,
			int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// currentPage goes out as a JSON number, while the caller's other arguments are
			// written as JSON strings.
			tmpJson.put(ApiKeys.ProductQuery.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetTeacherRecommend" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetMasterRecomment", "Common.GetTeacherRecommend",
				tmpJson.toString(), true, false);
		Logger.log("Common.GetTeacherRecommend------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			// The error path copies message and code but, unlike login, does not attach the raw
			// ServiceResponse.
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// parse is called on a fresh MasterRecommentInfos instance, and its result becomes
				// the return object; no instance is reused across calls.
				returnValue.setReturnObject(new MasterRecommentInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetTeacherRecommend" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取H5 页面的URL地址
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param urlTag
	 * @param extData
	 * @return H5 页面的URL地址
	 */

	public ReturnValue getH5Url(String accId, String loginTicket, String ticketTag, String urlTag, String extData) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.PageConfig.urlTag, urlTag);
			// urlTag and extData are sent as given. A null extData is left out of the body, since
			// org.json drops names put with a null value.
			tmpJson.put(ApiKeys.PageConfig.extData, extData);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetH5Url" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetHTMLUrl", "Common.GetH5Url", tmpJson
				.toString(), true, false);
		Logger.log("Common.GetH5Url------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// UrlInfo.parse produces the returned page-address object from the reply data.
				returnValue.setReturnObject(UrlInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetH5Url" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取商品列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param isAll
	 * @param productType
	 * @param currentPage
	 * @return 商品列表
	 */
	public ReturnValue getProductList(String accId, String loginTicket, String ticketTag, String isAll,
			String productType, int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.ProductQuery.isAll, isAll);
			// isAll and productType are strings rather than booleans or numbers, so the caller
			// decides their exact text form.
			tmpJson.put(ApiKeys.ProductQuery.productType, productType);
			tmpJson.put(ApiKeys.ProductQuery.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetProductList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetProductList", "Common.GetProductList",
				tmpJson.toString(), true, false);
		Logger.log("Common.GetProductList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh ProductInfos parses the page of products. The page index sent above is
				// the only paging input.
				returnValue.setReturnObject(new ProductInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetProductList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 注册
	 * 
	 * @param mobileNo
	 * @param loginPwd
	 * @param extCode
	 * @param extCodeFlag
	 * @param smsCode
	 * @param smsCodeFlag
	 * @return 注册得到的会员信息
	 */

	public ReturnValue register(String mobileNo, String loginPwd, String extCode, String extCodeFlag, String smsCode,
			String smsCodeFlag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.mobileNo, mobileNo);
			tmpJson.put(ApiKeys.ReceiveSummary.loginPwd, loginPwd);
			tmpJson.put(ApiKeys.RegCodes.regExtCode, extCode);
			tmpJson.put(ApiKeys.RegCodes.regExtCodeFlag, extCodeFlag);
			tmpJson.put(ApiKeys.RegCodes.regSmsCode, smsCode);
			tmpJson.put(ApiKeys.RegCodes.smsCodeFlag, smsCodeFlag);
			// Carries the same IMEI field as login, read with the same getImei(false) call.
			tmpJson.put(ApiKeys.ReceiveSummary.imei, ConfigUtil.getImei(false));
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.Register" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Encrypted and uncached, so the password and codes in the body are not written to the
		// response cache.
		ServiceResponse serviceReturn = requestService("MemberRegister", "Account.Register", tmpJson
				.toString(), true, false);
		Logger.log("------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// The reply is parsed the same way as login's, into a MemberInfo return object.
				returnValue.setReturnObject(MemberInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.Register" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 修改登录密码
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param accName
	 * @param oldPwd
	 * @param newPwd
	 * @param confirmPwd
	 * @return 请求结果
	 */
	public ReturnValue changeLoginPwd(String accId, String loginTicket, String ticketTag, String accName,
			String oldPwd, String newPwd, String confirmPwd) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.UserInfo.accName, accName);
			tmpJson.put(ApiKeys.PasswordChange.oldPwd, oldPwd);
			tmpJson.put(ApiKeys.PasswordChange.newPwd, newPwd);
			// All three password fields are sent; no comparison of newPwd and confirmPwd happens
			// in this method.
			tmpJson.put(ApiKeys.PasswordChange.confirmPwd, confirmPwd);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.ChangeLoginPwd" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("ChangeLoginPwd", "Account.ChangeLoginPwd",
				tmpJson.toString(), true, false);
		Logger.log("Account.ChangeLoginPwd------serviceReturn------>" + serviceReturn);
		// Only pass or fail is reported; no return object is set on success.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 提交考试结果
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param isPass
	 * @param answerContent
	 * @param examScore
	 * @return 提交考试结果
	 */

	public ReturnValue submitExamResult(String accId, String loginTicket, String ticketTag, boolean isPass,
			String answerContent, int examScore) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// isPass goes out as a JSON boolean and examScore as a JSON number. answerContent is a
			// plain string.
			tmpJson.put(ApiKeys.ExamResult.isPass, isPass);
			tmpJson.put(ApiKeys.ExamResult.answerContent, answerContent);
			tmpJson.put(ApiKeys.ExamResult.examScore, examScore);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.SubmitExamResult" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// In buildSoapEnvelope the soapAction only prefixes log lines, while the body element is
		// named after the service name. Several methods here pass the same soapAction text with
		// different service names.
		ServiceResponse serviceReturn = requestService("GetTaskList", "Common.SubmitExamResult",
				tmpJson.toString(), true, false);
		Logger.log("Common.SubmitExamResult------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 每日签到
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @return 每日签到情况
	 */
	public ReturnValue daySign(String accId, String loginTicket, String ticketTag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// Only the session triple is sent; there are no other fields.
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.DaySign" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetDaySign", "Common.DaySign", tmpJson
				.toString(), true, false);
		Logger.log("Common.DaySign------serviceReturn------>" + serviceReturn);
		// No return object is set, so the caller reads only hasError, the message and the code.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 获取广告列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param paramArr
	 * @return 广告列表
	 */

	public ReturnValue getData(String accId, String loginTicket, String ticketTag, String paramArr) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// paramArr is written as a string value, so JSON array text passed in arrives as
			// quoted text, not as a nested array.
			tmpJson.put(ApiKeys.ParamArray.paramArr, paramArr);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// requestService receives a separate string from tmpJson.toString(), so tmpJson is
		// unchanged and both log lines around the call print the same body.
		Logger.log("------serviceReturn1--GetData进入前---->" + tmpJson.toString());
		ServiceResponse serviceReturn = requestService("GetAddData", "Common.GetData", tmpJson
				.toString(), true, false);
		Logger.log("------serviceReturn1------>" + serviceReturn);
		Logger.log("------serviceReturn1--GetData进入后---->" + tmpJson.toString());
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// HomeADInfo.parse is a static call, unlike the list parsers that are invoked on
				// new instances.
				returnValue.setReturnObject(HomeADInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取奖励金列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param awardType
	 * @param currentPage
	 * @return 奖励金记录
	 */

	public ReturnValue getAwardGoldList(String accId, String loginTicket, String ticketTag, String awardType,
			int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.AwardList.awardType, awardType);
			// awardType selects the records as a string, and currentPage goes out as a number.
			tmpJson.put(ApiKeys.ProductQuery.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetAwardGoldList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Encrypted and uncached, like the other account list calls.
		ServiceResponse serviceReturn = requestService("GetAwardGoldList",
				"Account.GetAwardGoldList", tmpJson.toString(), true, false);
		Logger.log("Account.GetAwardGoldList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh RewardInfos parses the page of reward records into the return object.
				returnValue.setReturnObject(new RewardInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetAwardGoldList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 修改昵称
	 * 
	 * @param accId
	 * @param accName
	 * @param loginTicket
	 * @param ticketTag
	 * @param nkName
	 * @return 请求结果
	 */

	public ReturnValue modifyNickName(String accId, String accName, String loginTicket, String ticketTag, String nkName) {

		// The argument order differs from the other session methods: accName comes before
		// loginTicket, so callers must pass values in this order.
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.accName, accName);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// nkName is the only field that changes per call; the other four identify the session
			// and account.
			tmpJson.put(ApiKeys.UserInfo.nkName, nkName);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.ModifyNickName" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetModifyNickName", "Account.ModifyNickName",
				tmpJson.toString(), true, false);
		Logger.log("Account.ModifyNickName------serviceReturn------>" + serviceReturn);
		// Success sets no return object; the caller sees only that hasError stayed false.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 获取关系列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param reserved
	 * @param relationType
	 * @param currentPage
	 * @return 关系列表
	 */
	public ReturnValue getRelationList(String accId, String loginTicket, String ticketTag, String reserved,
			String relationType, int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// relationType and currentPage choose which relations and which page are returned.
			tmpJson.put(ApiKeys.RelationList.relationType, relationType);
			tmpJson.put(ApiKeys.ProductQuery.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetRelationList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetFriendRelation", "Account.GetRelationList",
				tmpJson.toString(), true, false);
		Logger.log("Account.GetRelationList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh FriendRelationInfos parses the reply into the return object.
				returnValue.setReturnObject(new FriendRelationInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetRelationList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 处理申请
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param fromAccId
	 * @param recordId
	 * @param applyType
	 * @param dealType
	 * @return 是否通过申请或驳回申请的情况
	 */
	public ReturnValue dealApply(String accId, String loginTicket, String ticketTag, String fromAccId,
			String recordId, String applyType, String dealType) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.TransferRecord.fromAccId, fromAccId);
			tmpJson.put(ApiKeys.TransferRecord.recordId, recordId);
			tmpJson.put(ApiKeys.TransferRecord.applyType, applyType);
			// The record to act on is identified by fromAccId and recordId, with applyType and
			// dealType as plain strings whose meaning is set by the server.
			tmpJson.put(ApiKeys.TransferRecord.dealType, dealType);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.DealApply" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// The plain request body is logged at warn level here, before buildSoapEnvelope encrypts
		// it.
		Logger.logWarn("传入参数", "---->" + tmpJson.toString());
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.DealApply", tmpJson
				.toString(), true, false);
		Logger.log("Account.DealApply------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			// Success also copies the server's message and error code, giving callers text they
			// can display; no reply data is parsed.
			returnValue.setHasError(false);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 退出登录
	 * 
	 * @return 退出登录
	 */

	public ReturnValue logout() {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// The credentials come from private preferences rather than parameters: account name,
			// account ID and login ticket, each defaulting to null when absent. A null value drops
			// that key from the body, and ticketTag is not sent at all.
			tmpJson.put(ApiKeys.UserInfo.accName, PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
					Context.MODE_PRIVATE, File.ACCOUNT_NAME.getContent(), null));
			tmpJson.put(ApiKeys.UserInfo.accId, PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
					Context.MODE_PRIVATE, File.ACCOUNT_ID.getContent(), null));
			tmpJson.put(ApiKeys.UserInfo.loginTicket, PreferenceHelper.getInstance().getString(
					File.FILE_NAME.getContent(), Context.MODE_PRIVATE, File.LOGIN_TICKET.getContent(), null));
		} catch (JSONException e) {
			// A JSONException is only printed, and the logout request still proceeds with whatever
			// keys were set.
			e.printStackTrace();
		}
		ServiceResponse serviceReturn = requestService("PhoneLogout", "Account.Logout",
				tmpJson.toString(), true, false);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
			returnValue.setServiceReturn(serviceReturn);
		} else {
			try {
				// The reply is parsed as MemberInfo, like login. Nothing in this method clears the
				// stored preferences.
				returnValue.setReturnObject(MemberInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.Logout 产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取任务列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @return 任务列表
	 */

	public ReturnValue getTaskList(String accId, String loginTicket, String ticketTag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetTaskList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		// Encrypted and uncached; the session triple is the whole body.
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.GetTaskList", tmpJson
				.toString(), true, false);
		Logger.log("Account.GetTaskList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh TaskInfos parses the task list into the return object.
				returnValue.setReturnObject(new TaskInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetTaskList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取首页的用户数据
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param paramArr
	 * @return 用户数据
	 */
	public ReturnValue getHomeUserData(String accId, String loginTicket, String ticketTag, String paramArr) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.ParamArray.paramArr, paramArr);
			// This line sits inside the try, so it runs only when every put has succeeded.
			Logger.logWarn("--------GetHomeUserData---------->", tmpJson.toString());
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}

		// Uses the same service name and body keys as getData and getMoments. The three differ
		// only in the soapAction string and in the parser applied to the reply.
		ServiceResponse serviceReturn = requestService("GetUserData", "Common.GetData", tmpJson
				.toString(), true, false);
		Logger.log("------serviceReturn2------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh HomeUserInfo parses the reply into the return object.
				returnValue.setReturnObject(new HomeUserInfo().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取消息列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param msgType
	 * @param currentPage
	 * @return 消息列表
	 */
	public ReturnValue getMessageList(String accId, String loginTicket, String ticketTag, String msgType,
			int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// msgType filters the list and currentPage selects the page. Both are written as
			// given.
			tmpJson.put(ApiKeys.MessageList.msgType, msgType);
			tmpJson.put(ApiKeys.ProductQuery.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetMessageList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetMessageList", "Account.GetMessageList",
				tmpJson.toString(), true, false);
		Logger.log("Account.GetMessageList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh MessageInfos parses the reply into the return object.
				returnValue.setReturnObject(new MessageInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetMessageList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 申请关系
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param toAccId
	 * @param applyType
	 * @return 申请结果
	 */

	public ReturnValue applyRelation(String accId, String loginTicket, String ticketTag, String toAccId,
			String applyType) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.TransferApply.toAccId, toAccId);
			// toAccId names the other account and applyType the kind of relation requested; both
			// keys come from ApiKeys.TransferApply.
			tmpJson.put(ApiKeys.TransferApply.applyType, applyType);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.ApplyRelaiton" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.ApplyRelaiton", tmpJson
				.toString(), true, false);
		Logger.log("Account.ApplyRelaiton------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			// As in dealApply, success copies the server's message and code for display, and no
			// reply data is parsed.
			returnValue.setHasError(false);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 获取订单列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param isAll
	 * @param billStatus
	 * @param currentPage
	 * @return 订单列表
	 */

	public ReturnValue getOrderList(String accId, String loginTicket, String ticketTag, String isAll,
			String billStatus, int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// The keys here come from ApiKeys.BillListResponse, while getBuyOrderList builds
			// similar fields from ApiKeys.BillQuery.
			tmpJson.put(ApiKeys.BillListResponse.isAll, isAll);
			tmpJson.put(ApiKeys.BillListResponse.billStatus, billStatus);
			tmpJson.put(ApiKeys.BillListResponse.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetOrderList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.GetOrderList", tmpJson
				.toString(), true, false);
		Logger.log("Account.GetOrderList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh GetOrderInfos parses the reply into the return object.
				returnValue.setReturnObject(new GetOrderInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetOrderList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取随机问题
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @return 随机问题
	 */

	public ReturnValue getRanQuestions(String accId, String loginTicket, String ticketTag) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			// Only the session triple is sent; the reply is whatever question set the server
			// returns.
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetRanQuestions" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Common.GetRanQuestions",
				tmpJson.toString(), true, false);
		Logger.log("Common.GetRanQuestions------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// The raw data from the response is returned without parsing, so the caller must
				// interpret it. The broad catch below covers any exception from these calls.
				returnValue.setReturnObject(serviceReturn.getData());
			} catch (Exception e) {
				Logger.logInfo("HYDoulbApi", "Common.GetRanQuestions" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取动态数据
	 * 
	 */
	public ReturnValue getMoments(String accId, String loginTicket, String ticketTag, String paramArr) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.ParamArray.paramArr, paramArr);
			// The body has the same four keys as getHomeUserData and is logged under the same tag.
			Logger.logWarn("--------GetHomeUserData---------->", tmpJson.toString());
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}

		ServiceResponse serviceReturn = requestService("GetUserData", "Common.GetData", tmpJson
				.toString(), true, false);
		Logger.log("------serviceReturn2------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// MomentsInfo.parse is static and builds the return object from the same
				// Common.GetData reply type.
				returnValue.setReturnObject(MomentsInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.GetData" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 意见反馈
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param note
	 * @param contactWay
	 * @return 意见反馈
	 */

	public ReturnValue feedback(String accId, String loginTicket, String ticketTag, String note, String contactWay) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.ContactInfo.note, note);
			// note and contactWay are free text, sent as given; a null contactWay is left out of
			// the body.
			tmpJson.put(ApiKeys.ContactInfo.contactWay, contactWay);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.Feedback" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Common.Feedback", tmpJson
				.toString(), true, false);
		Logger.log("Common.Feedback------serviceReturn------>" + serviceReturn);
		// Success sets no return object; the caller only checks hasError.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 获取购买订单列表
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param isAll
	 * @param billStatus
	 * @param currentPage
	 * @return 购买订单列表
	 */

	public ReturnValue getBuyOrderList(String accId, String loginTicket, String ticketTag, String isAll,
			String billStatus, int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.BillQuery.isAll, isAll);
			tmpJson.put(ApiKeys.BillQuery.billStatus, billStatus);
			// The keys come from ApiKeys.BillQuery, while getOrderList takes similar fields from
			// ApiKeys.BillListResponse.
			tmpJson.put(ApiKeys.BillQuery.currentPage, currentPage);
		} catch (JSONException e) {
			// Logs under the tag DoulbApi, which differs from the tag used by the other methods,
			// so filters on one tag miss this method's errors.
			Logger.logInfo("DoulbApi", "Account.GetBuyOrderList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetBuyOrderList", "Account.GetBuyOrderList",
				tmpJson.toString(), true, false);
		Logger.log("Account.GetBuyOrderList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh BuyOrderInfos parses the reply into the return object.
				returnValue.setReturnObject(new BuyOrderInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("DoulbApi", "Account.GetBuyOrderList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 获取余额记录
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param tradeType
	 * @param currentPage
	 * @return 余额记录列表
	 */

	public ReturnValue getAccountBalanceList(String accId, String loginTicket, String ticketTag, String tradeType,
			int currentPage) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.TradeRecords.tradeType, tradeType);
			// tradeType filters the balance records, and currentPage is written as a number under
			// the ApiKeys.TradeRecords key.
			tmpJson.put(ApiKeys.TradeRecords.currentPage, currentPage);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.GetAccountBalanceList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.GetAccountBalanceList",
				tmpJson.toString(), true, false);
		Logger.log("Account.GetAccountBalanceList------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A fresh BalanceInfos parses the reply into the return object.
				returnValue.setReturnObject(new BalanceInfos().parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Account.GetAccountBalanceList" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 分享记录
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param shareType
	 * @param shareUrl
	 * @return 分享记录
	 */

	public ReturnValue shareRecord(String accId, String loginTicket, String ticketTag, String shareType,
			String shareUrl) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			tmpJson.put(ApiKeys.ShareParams.shareType, shareType);
			// shareType and shareUrl describe the share being recorded; both are sent as plain
			// strings.
			tmpJson.put(ApiKeys.ShareParams.shareUrl, shareUrl);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.ShareRecord" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("ShareRecord", "Common.ShareRecord", tmpJson
				.toString(), true, false);
		Logger.log("Common.ShareRecord------serviceReturn------>" + serviceReturn);
		// Success sets no return object; only the error fields are filled, and only on failure.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 找回登录密码
	 * 
	 * @param mobileNo
	 * @param smsCode
	 * @param loginPwd
	 * @param confirmPwd
	 * @return 请求结果
	 */
	public ReturnValue findLoginPwd(String mobileNo, String smsCode, String loginPwd, String confirmPwd) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			// No session triple is sent, only the phone number, SMS code and the two passwords,
			// with keys from ApiKeys.LoginSmsParams rather than UserInfo.
			tmpJson.put(ApiKeys.LoginSmsParams.mobileNo, mobileNo);
			tmpJson.put(ApiKeys.LoginSmsParams.smsCode, smsCode);
			tmpJson.put(ApiKeys.LoginSmsParams.loginPwd, loginPwd);
			tmpJson.put(ApiKeys.LoginSmsParams.confirmPwd, confirmPwd);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.FindLoginPwd" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("FindLoginPwd", "Account.FindLoginPwd",
				tmpJson.toString(), true, false);
		Logger.log("Account.FindLoginPwd------serviceReturn------>" + serviceReturn);
		// Only pass or fail is reported. No comparison of loginPwd and confirmPwd happens in this
		// method.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 找回账号
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param mobileNo
	 * @return 账号信息
	 */

	public ReturnValue findAccount(String accId, String loginTicket, String ticketTag, String mobileNo) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// mobileNo is sent alongside the session triple, using the same UserInfo key as
			// sendMobileCode and register.
			tmpJson.put(ApiKeys.UserInfo.mobileNo, mobileNo);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Common.FindAccount" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Common.FindAccount", tmpJson
				.toString(), true, false);
		Logger.log("Common.FindAccount------serviceReturn------>" + serviceReturn);
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		} else {
			try {
				// A successful reply is parsed as a single MasterRecommentInfo, rather than the
				// list type that getTeacherRecommend uses.
				returnValue.setReturnObject(MasterRecommentInfo.parse(serviceReturn.getData()));
			} catch (JSONException e) {
				Logger.logInfo("HYDoulbApi", "Common.FindAccount" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
				returnValue.setHasError(true);
				returnValue.setException(e);
				returnValue.setMessage("获取数据时出错");
				returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			}
		}
		return returnValue;
	}

	/**
	 * 解除关系
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param recordId
	 * @return 返回解除关系结果
	 */

	public ReturnValue removeRelation(String accId, String loginTicket, String ticketTag, String recordId) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// The recordId key comes from ApiKeys.TransferApply here, while dealApply uses
			// ApiKeys.TransferRecord.recordId.
			tmpJson.put(ApiKeys.TransferApply.recordId, recordId);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.RemoveRelation" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.RemoveRelation", tmpJson
				.toString(), true, false);
		Logger.log("Account.RemoveRelation------serviceReturn------>" + serviceReturn);
		// Success sets no return object; the caller reads only hasError, the message and the code.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

	/**
	 * 删除消息
	 * 
	 * @param accId
	 * @param loginTicket
	 * @param ticketTag
	 * @param msgId
	 * @return 返回删除结果
	 */

	public ReturnValue removeMessage(String accId, String loginTicket, String ticketTag, String msgId) {
		ReturnValue returnValue = new ReturnValue();
		JSONObject tmpJson = new JSONObject();
		try {
			tmpJson.put(ApiKeys.UserInfo.accId, accId);
			tmpJson.put(ApiKeys.UserInfo.loginTicket, loginTicket);
			tmpJson.put(ApiKeys.UserInfo.ticketTag, ticketTag);
			// msgId names the single message to delete, under the ApiKeys.MessageList key shared
			// with getMessageList.
			tmpJson.put(ApiKeys.MessageList.msgId, msgId);
		} catch (JSONException e) {
			Logger.logInfo("HYDoulbApi", "Account.RemoveMessage" + "产生了例外：" + ExceptionUtil.getStackTrace(e));
			returnValue.setHasError(true);
			returnValue.setException(e);
			returnValue.setMessage("获取数据时出错");
			returnValue.setInnerMessage(returnValue.getMessage() + ", 原因：" + e.getMessage());
			return returnValue;
		}
		ServiceResponse serviceReturn = requestService("GetTaskList", "Account.RemoveMessage", tmpJson
				.toString(), true, false);
		Logger.log("Account.RemoveMessage------serviceReturn------>" + serviceReturn);
		// Failure copies the server's message and code; success leaves the ReturnValue with no
		// return object.
		if (serviceReturn.isError()) {
			returnValue.setHasError(true);
			returnValue.setMessage(serviceReturn.getMessage());
			returnValue.setErrorCode(serviceReturn.getErrorCode());
		}
		return returnValue;
	}

}
