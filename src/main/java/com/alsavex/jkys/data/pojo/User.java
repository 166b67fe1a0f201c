/*
 * Holds one account as the server sends it, with its login counters in snake_case fields; in
 * AccountTest, UserDao.getUser returns one of these and its nickname is checked.
 */
package com.alsavex.jkys.data.pojo;

/**
 * A user account; birthday is kept in seconds as the server sends it.
 */
public class User extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String username;
	private String nickname;
	/**
	 * An int code here, while Question keeps sex as a boolean.
	 */
	private int sex;
	private String email;
	/**
	 * Seconds, so millisecond APIs need it multiplied by 1000: 86400 becomes 86400000.
	 */
	private long birthday;
	private String address;
	private String tel;
	/**
	 * Account type as an int code; its values aren't defined here.
	 */
	private int type;
	/**
	 * login_times is a count and last_login a long timestamp whose unit isn't set here.
	 */
	private long login_times;
	private long last_login;
	private String nation;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLogin_times() {
		return login_times;
	}

	public void setLogin_times(long login_times) {
		this.login_times = login_times;
	}

	public long getLast_login() {
		return last_login;
	}

	public void setLast_login(long last_login) {
		this.last_login = last_login;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

}
