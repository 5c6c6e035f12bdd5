/*
 * Mutable holder for one member account: a login ticket, integer id, grade, type and status, money
 * amounts kept as strings, contact and profile strings, two integer point counts, and address
 * fields. It does no parsing, checking or copying. Getters return exactly what setters stored, so
 * ints start at 0 and strings at null until set.
 */
package com.cyvania.doulb.entity;

public class HyMemberInfo {

	private String login_ticket;
	/**
	 * Four int fields declared together; each reads 0 until its setter runs.
	 */
	private int acc_id,acc_grade,acc_type,status;
	/**
	 * Amounts such as account_amt and can_used_amt are stored as strings, so any arithmetic must
	 * convert them first.
	 */
	private String acc_name,account_amt,real_name,
			       qq,ticket_tag,mobile_no,
			       can_used_amt,reality,nk_name;
	/**
	 * Point counts are plain ints, unlike the string amounts above.
	 */
	private int    account_jpoint,can_used_jpoint;

	private String email;
	public int getAcc_grade() {
		return acc_grade;
	}
	public int getAcc_id() {
		return acc_id;
	}
	public String getAcc_name() {
		return acc_name;
	}
	public int getAcc_type() {
		return acc_type;
	}
	public String getAccount_amt() {
		return account_amt;
	}
	public int getAccount_jpoint() {
		return account_jpoint;
	}
	/**
	 * Returns a field declared further down; in Java, field order does not affect access.
	 */
	public String getAddr() {
		return addr;
	}
	public String getBirth() {
		return birth;
	}
	public String getCan_used_amt() {
		return can_used_amt;
	}
	public int getCan_used_jpoint() {
		return can_used_jpoint;
	}
	public String getCity() {
		return city;
	}
	public String getCompany() {
		return company;
	}
	public String getCounty() {
		return county;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * gender is an int whose values are not given any meaning in this class.
	 */
	public int getGender() {
		return gender;
	}
	public String getLogin_ticket() {
		return login_ticket;
	}
	public String getMobile_no() {
		return mobile_no;
	}
	public String getNk_name() {
		return nk_name;
	}
	public String getProv() {
		return prov;
	}
	public String getQq() {
		return qq;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getReality() {
		return reality;
	}
	public int getStatus() {
		return status;
	}
	public String getTicket_tag() {
		return ticket_tag;
	}
	public String getUrl() {
		return url;
	}
	/**
	 * Second block of fields; they behave like the ones at the top and also default to null or 0.
	 */
	private String addr;
	private String birth;
	private String city;
	private String company;
	private String county;
	private int gender;
	private String prov;
	private String url;
	/**
	 * No setter validates its argument; any value, including null or a negative number, is stored
	 * as given.
	 */
	public void setAcc_grade(int acc_grade) {
		this.acc_grade = acc_grade;
	}
	public void setAcc_id(int acc_id) {

		this.acc_id = acc_id;
	}
	public void setAcc_name(String acc_name) {
		this.acc_name = acc_name;
	}
	public void setAcc_type(int acc_type) {
		this.acc_type = acc_type;
	}
	public void setAccount_amt(String account_amt) {
		this.account_amt = account_amt;
	}
	public void setAccount_jpoint(int account_jpoint) {
		this.account_jpoint = account_jpoint;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public void setBirth(String birth) {
		this.birth = birth;
	}
	public void setCan_used_amt(String can_used_amt) {
		this.can_used_amt = can_used_amt;
	}
	public void setCan_used_jpoint(int can_used_jpoint) {
		this.can_used_jpoint = can_used_jpoint;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setLogin_ticket(String login_ticket) {
		this.login_ticket = login_ticket;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public void setNk_name(String nk_name) {
		this.nk_name = nk_name;
	}
	public void setProv(String prov) {
		this.prov = prov;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setReality(String reality) {
		this.reality = reality;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setTicket_tag(String ticket_tag) {
		this.ticket_tag = ticket_tag;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
