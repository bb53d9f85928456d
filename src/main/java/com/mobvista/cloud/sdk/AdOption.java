package com.mobvista.cloud.sdk;

import java.util.Date;

/**
 * Ad targeting and refresh settings, filled only through the builder in this package; 0 age or
 * gender means unset.
 */
public class AdOption {
	public static int GENDER_MALE = 1;
	public static int GENDER_FEMALE = 2;
	private AdOption$Builder mBuilder = null;
	/**
	 * Defaults to 20 when the builder leaves it alone.
	 */
	private int RefreshTime = 20;
	private int Age = 0;
	private int Gender = 0;
	private Date Birthday = null;

	public int getAge() {
		return Age;
	}

	public Date getBirthday() {
		return Birthday;
	}

	public int getGender() {
		return Gender;
	}

	public int getRefreshTime() {
		return RefreshTime;
	}

	void setmAge(int v) {
		this.Age = v;
	}

	void setmBirthday(Date v) {
		this.Birthday = v;
	}

	void setmGender(int v) {
		this.Gender = v;
	}

	void setmRefreshTime(int v) {
		this.RefreshTime = v;
	}
}
