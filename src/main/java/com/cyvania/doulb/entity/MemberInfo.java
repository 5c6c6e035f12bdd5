/*
 * Holds one member's profile, contact, address, balance and login-ticket values as plain fields
 * and moves them between JSON, a Parcel and callers. parse builds a new instance from a JSON
 * object string by reading every field through JsonUtils under a key from ApiKeys.UserInfo, and
 * returns null for empty input. writeToParcel and the Parcel constructor carry all 38 fields in
 * one shared order, and CREATOR connects that constructor to Android's Parcelable handling. The
 * getters and setters read or replace single fields with no checks, so a value set after parsing
 * simply replaces the parsed one.
 */
package com.cyvania.doulb.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员信息
 */
public class MemberInfo implements Parcelable {
	/**
	 * Android finds this field by name when unparcelling, so it must stay public, static and
	 * called CREATOR; createFromParcel hands the Parcel to the protected constructor, which reads
	 * the values back in writeToParcel's order.
	 */
	public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
		public MemberInfo createFromParcel(Parcel source) {
			return new MemberInfo(source);
		}

		// Returns an array with size slots, each null until filled.
		public MemberInfo[] newArray(int size) {
			return new MemberInfo[size];
		}
	};

	/**
	 * 会员账号ID
	 */
	private int mAccountId;

	/**
	 * 账号
	 */
	private String mAccountName;

	/**
	 * EmpId
	 */
	private int mEmpId;
	/**
	 * EmpName
	 */
	private String mEmpName;

	/**
	 * 公司名称
	 */
	private String mCompany;

	/**
	 * 会员真实姓名
	 */
	private String mRealName;

	/**
	 * 昵称
	 */
	private String mNickName;

	/**
	 * 手机号
	 */
	private String mMobileNum;

	/**
	 * 性别
	 */
	private int mGender;

	/**
	 * 证件号码
	 */
	private String idCardNo;

	/**
	 * 分享地址
	 */
	private String mUrl;

	/**
	 * 会员个性签名
	 */
	private String mNote;

	/**
	 * 理财记录
	 */
	private String mFinancierNote;

	/**
	 * 会员级别
	 */
	private int mAccountType;

	/**
	 * 返点等级
	 */
	private int mAccountGrade;

	/**
	 * 会员状态
	 */
	private int mStatus;

	/**
	 * 省份
	 */
	private String mProvince;

	/**
	 * 城市
	 */
	private String mCity;

	/**
	 * 区域
	 */
	private String mCounty;

	/**
	 * 详细地址
	 */
	private String mAddress;

	/**
	 * QQ号
	 */
	private String mQqNum;

	/**
	 * 出生日期
	 */
	private String mBirthday;

	/**
	 * 电子邮箱
	 */
	private String mEmail;

	/**
	 * 实名认证状态
	 */
	private String mReality;

	/**
	 * 实名认证状态
	 */
	private String mRealStatus;

	/**
	 * 头像
	 */
	private String mHeadImg;

	/**
	 * 是否是主账户
	 */
	private int isMainAccount;
	/**
	 * 加密字符串
	 */
	private String mEncryptKey;

	/**
	 * 签名字符串
	 */
	private String mSignKey;

	/**
	 * 账户余额
	 */
	private String mAccountAmount;

	/**
	 * 理财师审核状态
	 */
	private String mFinancierStatus;
	/**
	 * 账号类型
	 */
	private String mOpenType;
	/**
	 * 当前账号类型
	 */
	private String mCurrType;

	/**
	 * 产生时间
	 */
	private String mCreateTime;

	/**
	 * 票根信息
	 */
	private String mTicket;
	/**
	 * 票签认值
	 */
	private String mTicketTag;

	/**
	 * 推荐人ID
	 */
	private String mIntroducerId;

	/**
	 * 可提现额
	 */
	private String mCanUsedAmount;

	/**
	 * 获取推荐人ID
	 * 
	 * @return 推荐人ID
	 */
	public String getIntroducerId() {
		// Held as a String, unlike the int mAccountId and mEmpId, and filled by parse from the
		// introducerId key.
		return mIntroducerId;
	}

	/**
	 * 设置推荐人ID
	 * 
	 * @param introducerId
	 *            推荐人ID
	 */
	public void setIntroducerId(String introducerId) {
		this.mIntroducerId = introducerId;
	}

	/**
	 * 可提现额
	 * 
	 * @return 可提现额
	 */
	public String getCanUsedAmount() {
		// Kept as the raw string from the canUsedAmt key; nothing in this class parses it as a
		// number, so code that computes with it must convert it and deal with non-numeric text
		// itself.
		return mCanUsedAmount;
	}

	/**
	 * 设置可提现额
	 * 
	 * @param mCanUsedAmount
	 *            可提现额
	 */
	public void setCanUsedAmount(String mCanUsedAmount) {
		this.mCanUsedAmount = mCanUsedAmount;
	}

	/**
	 * 获取会员ID
	 * 
	 * @return 会员ID
	 */
	public int getAccountId() {
		// Filled by parse from the accId key.
		return mAccountId;
	}

	/**
	 * 设置会员ID
	 * 
	 * @param mAccountId
	 *            会员ID
	 */
	public void setAccountId(int mAccountId) {
		this.mAccountId = mAccountId;
	}

	/**
	 * 获取账号
	 * 
	 * @return 账号
	 */
	public String getAccountName() {
		return mAccountName;
	}

	/**
	 * 设置账号
	 * 
	 * @param mAccountName
	 *            账号
	 */
	public void setAccountName(String mAccountName) {
		this.mAccountName = mAccountName;
	}

	/**
	 * 获取会员真实姓名
	 * 
	 * @return 会员真实姓名
	 */
	public String getRealName() {
		return mRealName;
	}

	/**
	 * 设置会员真实姓名
	 * 
	 * @param mRealName
	 *            会员真实姓名
	 */
	public void setRealName(String mRealName) {
		this.mRealName = mRealName;
	}

	/**
	 * 获取公司名称
	 * 
	 * @return 公司名称
	 */
	public String getCompany() {
		return mCompany;
	}

	/**
	 * 设置公司名称
	 * 
	 * @param mCompany
	 *            公司名称
	 */
	public void setCompany(String mCompany) {
		this.mCompany = mCompany;
	}

	/**
	 * 获取返点等级
	 * 
	 * @return 返点等级
	 */
	public int getAccountGrade() {
		// Filled by parse from the accGrade key; this class gives the number no meaning of its
		// own.
		return mAccountGrade;
	}

	/**
	 * 设置返点等级
	 * 
	 * @param mAccountGrade
	 *            返点等级
	 */
	public void setAccountGrade(int mAccountGrade) {
		this.mAccountGrade = mAccountGrade;
	}

	/**
	 * 获取会员级别
	 * 
	 * @return 会员级别
	 */
	public int getAccountType() {
		// Comes from the accType key and is unrelated in code to the string fields mOpenType and
		// mCurrType.
		return mAccountType;
	}

	/**
	 * 设置会员级别
	 * 
	 * @param mAccountType
	 *            会员级别
	 */
	public void setAccountType(int mAccountType) {
		this.mAccountType = mAccountType;
	}

	/**
	 * 获取理财记录
	 * 
	 * @return 理财记录
	 */
	public String getFinancierNote() {
		return mFinancierNote;
	}

	/**
	 * 设置理财记录
	 * 
	 * @param mFinancierNote
	 *            理财记录
	 */
	public void setFinancierNote(String mFinancierNote) {
		this.mFinancierNote = mFinancierNote;
	}

	/**
	 * 获取手机号
	 * 
	 * @return 手机号
	 */
	public String getMobileNum() {
		return mMobileNum;
	}

	/**
	 * 设置手机号
	 * 
	 * @param mMobileNum
	 *            手机号
	 */
	public void setMobileNum(String mMobileNum) {
		this.mMobileNum = mMobileNum;
	}

	/**
	 * 获取分享地址
	 * 
	 * @return 分享地址
	 */
	public String getUrl() {
		return mUrl;
	}

	/**
	 * 设置分享地址
	 * 
	 * @param mUrl
	 *            分享地址
	 */
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * 获取个性签名
	 * 
	 * @return 个性签名
	 */
	public String getNote() {
		return mNote;
	}

	/**
	 * 设置个性签名
	 * 
	 * @param note
	 *            用户的个性签名
	 */
	public void setNote(String note) {
		this.mNote = note;
	}

	/**
	 * 获取会员状态
	 * 
	 * @return 会员状态
	 */
	public int getStatus() {
		// Comes from the status key; nothing here checks the value against a known set.
		return mStatus;
	}

	/**
	 * 设置会员状态
	 * 
	 * @param mStatus
	 *            会员状态
	 */
	public void setStatus(int mStatus) {
		this.mStatus = mStatus;
	}

	/**
	 * 获取省份
	 * 
	 * @return 省份
	 */
	public String getProvince() {
		return mProvince;
	}

	/**
	 * 设置省份
	 * 
	 * @param mProvince
	 *            省份
	 */
	public void setProvince(String mProvince) {
		this.mProvince = mProvince;
	}

	/**
	 * 获取城市
	 * 
	 * @return 城市
	 */
	public String getCity() {
		return mCity;
	}

	/**
	 * 设置城市
	 * 
	 * @param mCity
	 *            城市
	 */
	public void setCity(String mCity) {
		this.mCity = mCity;
	}

	/**
	 * 获取区域
	 * 
	 * @return 区域
	 */
	public String getCounty() {
		return mCounty;
	}

	/**
	 * 设置区域
	 * 
	 * @param mCounty
	 *            区域
	 */
	public void setCounty(String mCounty) {
		this.mCounty = mCounty;
	}

	/**
	 * 获取详细地址
	 * 
	 * @return 详细地址
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * 设置详细地址
	 * 
	 * @param mAddress
	 *            详细地址
	 */
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	/**
	 * 获取QQ号
	 * 
	 * @return QQ号
	 */
	public String getQqNum() {
		return mQqNum;
	}

	/**
	 * 设置QQ号
	 * 
	 * @param mQqNum
	 *            QQ号
	 */
	public void setQqNum(String mQqNum) {
		this.mQqNum = mQqNum;
	}

	/**
	 * 获取身份证号
	 * 
	 * @return 身份证号
	 */
	public String getIdCardNo() {
		return idCardNo;
	}

	/**
	 * 设置身份证号
	 * 
	 * @param idCardNo
	 *            身份证号
	 */
	public void setIdCardNo(String idCardNo) {
		this.idCardNo = idCardNo;
	}

	/**
	 * 获取昵称
	 * 
	 * @return 昵称
	 */
	public String getNickName() {
		return mNickName;
	}

	/**
	 * 设置昵称
	 * 
	 * @param mNickName
	 *            昵称
	 */
	public void setNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	/**
	 * 获取出生日期
	 * 
	 * @return 出生日期
	 */
	public String getBirthday() {
		return mBirthday;
	}

	/**
	 * 设置出生日期
	 * 
	 * @param mBirthday
	 *            出生日期
	 */
	public void setBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}

	/**
	 * 获取电子邮箱
	 * 
	 * @return 电子邮箱
	 */
	public String getEmail() {
		return mEmail;
	}

	/**
	 * 设置电子邮箱
	 * 
	 * @param mEmail
	 *            电子邮箱
	 */
	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	/**
	 * 获取实名认证状态
	 * 
	 * @return 实名认证状态
	 */
	public String getReality() {
		// Filled by parse from the realityStatusAlt key, while mRealStatus, which carries the same
		// label, comes from realityStatus; the two are parsed and parcelled separately and can
		// hold different values.
		return mReality;
	}

	/**
	 * 设置实名认证状态
	 * 
	 * @param mReality
	 *            实名认证状态
	 */
	public void setReality(String mReality) {
		this.mReality = mReality;
	}

	/**
	 * 获取性别
	 * 
	 * @return 性别
	 */
	public int getGender() {
		// An int code from the gender key; this class maps it to no label.
		return mGender;
	}

	/**
	 * 设置性别
	 * 
	 * @param mGender
	 *            性别
	 */
	public void setGender(int mGender) {
		this.mGender = mGender;
	}

	/**
	 * 获取头像
	 * 
	 * @return 头像
	 */
	public String getHeadImg() {
		return mHeadImg;
	}

	/**
	 * 设置头像
	 * 
	 * @param mHeadImg
	 *            头像
	 */
	public void setHeadImg(String mHeadImg) {
		this.mHeadImg = mHeadImg;
	}

	/**
	 * 获取实名认证状态
	 * 
	 * @return 实名认证状态
	 */
	public String getRealStatus() {
		// Comes from the realityStatus key, not the realityStatusAlt key that feeds getReality.
		return mRealStatus;
	}

	/**
	 * 获取签名字符串
	 * 
	 * @return 签名字符串
	 */
	public String getSignKey() {
		// Carried unchanged from the signKey key into the Parcel; this class does no signing with
		// it.
		return mSignKey;
	}

	/**
	 * 设置签名字符串
	 * 
	 * @param signKey
	 *            签名字符串
	 */
	public void setSignKey(String signKey) {
		this.mSignKey = signKey;
	}

	/**
	 * 设置实名认证状态
	 * 
	 * @param mRealStatus
	 *            实名认证状态
	 */
	public void setRealStatus(String mRealStatus) {
		this.mRealStatus = mRealStatus;
	}

	/**
	 * 获取账户余额
	 * 
	 * @return 账户余额
	 */
	public String getAccountAmount() {
		// Kept as the raw string from the accountAmt key rather than a number type, so no rounding
		// or formatting happens in this class.
		return mAccountAmount;
	}

	/**
	 * 设置账户余额
	 * 
	 * @param mAccountAmount
	 *            账户余额
	 */
	public void setAccountAmount(String mAccountAmount) {
		this.mAccountAmount = mAccountAmount;
	}

	/**
	 * 获取理财师审核状态
	 * 
	 * @return 理财师审核状态
	 */
	public String getFinancierStatus() {
		return mFinancierStatus;
	}

	/**
	 * 设置理财师审核状态
	 * 
	 * @param mFinancierStatus
	 *            理财师审核状态
	 */
	public void setFinancierStatus(String mFinancierStatus) {
		this.mFinancierStatus = mFinancierStatus;
	}

	/**
	 * 产生时间
	 * 
	 * @return 产生时间
	 */
	public String getCreateTime() {
		return mCreateTime;
	}

	/**
	 * 设置产生时间
	 * 
	 * @param mCreateTime
	 *            产生时间
	 */
	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	/**
	 * 获取加密字符串
	 * 
	 * @return 加密字符串
	 */
	public String getEncryptKey() {
		// Carried unchanged from the encryptKey key into the Parcel; this class never uses it to
		// encrypt or decrypt anything.
		return mEncryptKey;
	}

	/**
	 * 设置加密字符串
	 * 
	 * @param encryptKey
	 *            加密字符串
	 */
	public void setEncryptKey(String encryptKey) {
		this.mEncryptKey = encryptKey;
	}

	/**
	 * 获取是否是主账号
	 * 
	 * @return 是否是主账号
	 */
	public int isMainAccount() {
		// Returns an int flag, not a boolean, despite the is prefix: parse fills it from the
		// isSupper key and writeToParcel stores it with writeInt, so callers compare the number
		// themselves.
		return isMainAccount;
	}

	/**
	 * 设置是否是主账号
	 * 
	 * @param isMainAccount
	 *            是否是主账号
	 */
	public void setMainAccount(int isMainAccount) {
		this.isMainAccount = isMainAccount;
	}

	/**
	 * 获取账号类型
	 * 
	 * @return 帐号类型
	 */
	public String getOpenType() {
		// Filled by parse from the payType key, while mCurrType comes from curPayType.
		return mOpenType;
	}

	/**
	 * 设置账号类型
	 * 
	 * @param openType
	 *            账号类型
	 */
	public void setOpenType(String openType) {
		this.mOpenType = openType;
	}

	/**
	 * 获取当前账号类型
	 * 
	 * @return 当前账号类型
	 */
	public String getCurrType() {
		// Comes from the curPayType key and is kept apart from mOpenType, which comes from
		// payType.
		return mCurrType;
	}

	/**
	 * 设置当前账号类型
	 * 
	 * @param currType
	 *            当前账号类型
	 */
	public void setCurrType(String currType) {
		this.mCurrType = currType;
	}

	/**
	 * 获取票根信息
	 * 
	 * @return 票根信息
	 */
	public String getTicket() {
		// Filled by parse from the loginTicket key; parse and the Parcel both keep it next to
		// mTicketTag.
		return mTicket;
	}

	/**
	 * 设置票根信息
	 * 
	 * @param ticket
	 *            票根信息
	 */
	public void setTicket(String ticket) {
		this.mTicket = ticket;
	}

	/**
	 * 获取票签认值
	 * 
	 * @return 票签认值
	 */
	public String getTicketTag() {
		return mTicketTag;
	}

	/**
	 * 设置票签认值
	 * 
	 * @param ticketTag
	 *            票签认值
	 */
	public void setTicketTag(String ticketTag) {
		this.mTicketTag = ticketTag;
	}

	/**
	 * 获取姓名
	 * 
	 * @return 姓名
	 */
	public String getEmpName() {
		// Filled by parse from the empAcc key, not from a key named after the field.
		return mEmpName;
	}

	/**
	 * 设置姓名
	 * 
	 * @param empName
	 *            姓名
	 */
	public void setEmpName(String empName) {
		this.mEmpName = empName;
	}

	/**
	 * 获取组织id
	 * 
	 * @return 组织id
	 */
	public int getEmpId() {
		// Filled by parse from the empId key.
		return mEmpId;
	}

	/**
	 * 设置组织id
	 * 
	 * @param empId
	 *            组织id
	 */
	public void setEmpId(int empId) {
		this.mEmpId = empId;
	}

	/**
	 * Writes every field, 7 ints and 31 strings, in one fixed order that the Parcel constructor
	 * must read in exactly. Adding, removing or moving a write without the matching read shifts
	 * each later value into the wrong field, and reading an int where a string was written
	 * misreads the rest of the data. flags is not consulted.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mAccountId);
		dest.writeString(this.mAccountName);
		dest.writeInt(this.mEmpId);
		dest.writeString(this.mEmpName);
		dest.writeString(this.mRealName);
		dest.writeInt(this.mAccountGrade);
		dest.writeInt(this.mAccountType);
		dest.writeInt(this.mStatus);
		dest.writeString(this.mCompany);
		dest.writeString(this.mMobileNum);
		dest.writeInt(this.mGender);
		dest.writeString(this.mNickName);
		dest.writeString(this.mProvince);
		dest.writeString(this.mCity);
		dest.writeString(this.mCounty);
		dest.writeString(this.mAddress);
		dest.writeString(this.mQqNum);
		dest.writeString(this.mBirthday);
		dest.writeString(this.mEmail);
		dest.writeString(this.mReality);
		dest.writeString(this.mRealStatus);
		dest.writeString(this.mCreateTime);
		dest.writeString(this.mOpenType);
		dest.writeString(this.mCurrType);
		dest.writeString(this.idCardNo);
		dest.writeString(this.mEncryptKey);
		dest.writeString(this.mSignKey);
		dest.writeInt(this.isMainAccount);
		dest.writeString(this.mTicket);
		dest.writeString(this.mTicketTag);
		dest.writeString(this.mUrl);
		dest.writeString(this.mAccountAmount);
		dest.writeString(this.mIntroducerId);
		dest.writeString(this.mCanUsedAmount);
		dest.writeString(this.mHeadImg);
		dest.writeString(this.mNote);
		dest.writeString(this.mFinancierNote);
		dest.writeString(this.mFinancierStatus);
	}

	/**
	 * Leaves every String null and every int 0; parse starts from this state and then sets each
	 * field.
	 */
	public MemberInfo() {
	}

	/**
	 * Mirrors writeToParcel call for call and type for type, so a change to one must be made to
	 * the other at the same position; it is reached through CREATOR.
	 */
	protected MemberInfo(Parcel in) {
		this.mAccountId = in.readInt();
		this.mAccountName = in.readString();
		this.mEmpId = in.readInt();
		this.mEmpName = in.readString();
		this.mRealName = in.readString();
		this.mAccountGrade = in.readInt();
		this.mAccountType = in.readInt();
		this.mStatus = in.readInt();
		this.mCompany = in.readString();
		this.mMobileNum = in.readString();
		this.mGender = in.readInt();
		this.mNickName = in.readString();
		this.mProvince = in.readString();
		this.mCity = in.readString();
		this.mCounty = in.readString();
		this.mAddress = in.readString();
		this.mQqNum = in.readString();
		this.mBirthday = in.readString();
		this.mEmail = in.readString();
		this.mReality = in.readString();
		this.mRealStatus = in.readString();
		this.mCreateTime = in.readString();
		this.mOpenType = in.readString();
		this.mCurrType = in.readString();
		this.idCardNo = in.readString();
		this.mEncryptKey = in.readString();
		this.mSignKey = in.readString();
		this.isMainAccount = in.readInt();
		this.mTicket = in.readString();
		this.mTicketTag = in.readString();
		this.mUrl = in.readString();
		this.mAccountAmount = in.readString();
		this.mIntroducerId = in.readString();
		this.mCanUsedAmount = in.readString();
		this.mHeadImg = in.readString();
		this.mNote = in.readString();
		this.mFinancierNote = in.readString();
		this.mFinancierStatus = in.readString();
	}

	/**
	 * Builds a member from a JSON object string in one pass. Null or empty input returns null, and
	 * text that is not a JSON object throws JSONException from the JSONObject constructor before
	 * any setter runs. For "{}" the result is a new instance whose int fields hold the 0 defaults
	 * and whose string fields hold whatever JsonUtils.optString gives for a missing key.
	 */
	public static MemberInfo parse(String infoStr) throws JSONException {

		MemberInfo memberInfo = null;
		// TextUtils.isEmpty is true for both null and a zero-length string, so either case returns
		// null instead of throwing; callers must check the result for null.
		if (!TextUtils.isEmpty(infoStr)) {
			memberInfo = new MemberInfo();
			JSONObject object = new JSONObject(infoStr);
			// 登录票根信息
			memberInfo.setTicket(JsonUtils.optString(object,
					ApiKeys.UserInfo.loginTicket));
			memberInfo.setTicketTag(JsonUtils.optString(object,
					ApiKeys.UserInfo.ticketTag));
			// 分享地址
			memberInfo.setUrl(JsonUtils.optString(object, ApiKeys.UserInfo.url));
			// 会员信息
			memberInfo.setAccountId(JsonUtils.optInt(object,
					ApiKeys.UserInfo.accId, 0));
			memberInfo.setAccountName(JsonUtils.optString(object,
					ApiKeys.UserInfo.accName));
			memberInfo.setRealName(JsonUtils.optString(object,
					ApiKeys.UserInfo.realName));
			memberInfo.setHeadImg(JsonUtils.optString(object,
					ApiKeys.UserInfo.headImg));
			// Every int field goes through JsonUtils.optInt with 0 as the third argument, while
			// the string fields take whatever JsonUtils.optString returns.
			memberInfo.setAccountGrade(JsonUtils.optInt(object,
					ApiKeys.UserInfo.accGrade, 0));
			memberInfo.setAccountType(JsonUtils.optInt(object,
					ApiKeys.UserInfo.accType, 0));
			memberInfo.setStatus(JsonUtils.optInt(object, ApiKeys.UserInfo.status,
					0));
			memberInfo.setCompany(JsonUtils.optString(object,
					ApiKeys.UserInfo.company));
			memberInfo.setMobileNum(JsonUtils.optString(object,
					ApiKeys.UserInfo.mobileNo));
			memberInfo.setGender(JsonUtils.optInt(object, ApiKeys.UserInfo.gender,
					0));
			memberInfo.setNickName(JsonUtils.optString(object,
					ApiKeys.UserInfo.nkName));
			memberInfo.setNote(JsonUtils.optString(object, ApiKeys.UserInfo.note));
			memberInfo.setFinancierNote(JsonUtils.optString(object,
					ApiKeys.UserInfo.financierNote));
			memberInfo.setProvince(JsonUtils.optString(object, ApiKeys.UserInfo.prov));
			memberInfo.setCity(JsonUtils.optString(object, ApiKeys.UserInfo.city));
			memberInfo.setCounty(JsonUtils.optString(object, ApiKeys.UserInfo.county));
			memberInfo.setAddress(JsonUtils.optString(object, ApiKeys.UserInfo.addr));
			memberInfo.setQqNum(JsonUtils.optString(object, ApiKeys.UserInfo.qq));
			memberInfo.setBirthday(JsonUtils.optString(object,
					ApiKeys.UserInfo.birth));
			memberInfo.setEmail(JsonUtils.optString(object, ApiKeys.UserInfo.email));
			memberInfo.setReality(JsonUtils.optString(object,
					ApiKeys.UserInfo.realityStatusAlt));
			memberInfo.setFinancierStatus(JsonUtils.optString(object,
					ApiKeys.UserInfo.financierStatus));
			memberInfo.setAccountAmount(JsonUtils.optString(object,
					ApiKeys.UserInfo.accountAmt));
			memberInfo.setCanUsedAmount(JsonUtils.optString(object,
					ApiKeys.UserInfo.canUsedAmt));
			// 证件号码
			memberInfo.setIdCardNo(JsonUtils.optString(object,
					ApiKeys.UserInfo.idCardNo));
			// 加密字符串
			memberInfo.setEncryptKey(JsonUtils.optString(object,
					ApiKeys.UserInfo.encryptKey));
			memberInfo.setSignKey(JsonUtils.optString(object,
					ApiKeys.UserInfo.signKey));

			// Each setter here touches only its own field, so the order of these calls does not
			// matter, unlike the writes in writeToParcel.
			memberInfo.setEmpId(JsonUtils.optInt(object, ApiKeys.UserInfo.empId, 0));
			memberInfo.setEmpName(JsonUtils
					.optString(object, ApiKeys.UserInfo.empAcc));
			memberInfo.setRealStatus(JsonUtils.optString(object,
					ApiKeys.UserInfo.realityStatus));
			memberInfo.setCreateTime(JsonUtils
					.optString(object, ApiKeys.UserInfo.cTime));
			memberInfo
					.setOpenType(JsonUtils.optString(object, ApiKeys.UserInfo.payType));
			memberInfo.setCurrType(JsonUtils.optString(object,
					ApiKeys.UserInfo.curPayType));
			// 是否是主账号
			memberInfo.setMainAccount(JsonUtils.optInt(object,
					ApiKeys.UserInfo.isSupper, 0));
			memberInfo.setIntroducerId(JsonUtils.optString(object,
					ApiKeys.UserInfo.introducerId));

		}
		return memberInfo;
	}

	/**
	 * Returns 0 because none of the written values is a file descriptor, the one content flag
	 * Parcelable defines.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
