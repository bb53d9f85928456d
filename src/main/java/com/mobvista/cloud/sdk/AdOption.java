/*
 * Carries targeting values for ad requests (age, gender, birthday) and a refresh time that
 * defaults to 20. Values go in through Builder, whose build copies each field into a new AdOption
 * via package-private setters. Outside this package only the builder's chainable setters and the
 * getters can be reached.
 */
package com.mobvista.cloud.sdk;

import java.util.Date;

public class AdOption {
	/**
	 * Codes for Builder.gender; the default 0 matches neither.
	 */
	public static int GENDER_MALE = 1;
	public static int GENDER_FEMALE = 2;
	private Builder mBuilder = null;
	private int refreshTime = 20;
	private int age = 0;
	private int gender = 0;
	private Date birthday = null;

	public int getAge() {
		return age;
	}

	public Date getBirthday() {
		return birthday;
	}

	public int getGender() {
		return gender;
	}

	public int getRefreshTime() {
		return refreshTime;
	}

	void setAge(int v) {
		this.age = v;
	}

	void setBirthday(Date v) {
		this.birthday = v;
	}

	void setGender(int v) {
		this.gender = v;
	}

	void setRefreshTime(int v) {
		this.refreshTime = v;
	}

	public static class Builder {
		private int mRefreshTime = 20;
		private int mAge = 0;
		private int mGender = 0;
		private Date mBirthday = null;

		public Builder age(int v) {
			this.mAge = v;
			return this;
		}

		public Builder birthday(Date v) {
			this.mBirthday = v;
			return this;
		}

		AdOption build() {
			AdOption ado = new AdOption();
			ado.setRefreshTime(mRefreshTime);
			ado.setAge(mAge);
			ado.setGender(mGender);
			ado.setBirthday(mBirthday);
			return ado;
		}

		public Builder gender(int v) {
			this.mGender = v;
			return this;
		}

		public Builder refreshTime(int v) {
			this.mRefreshTime = v;
			return this;
		}
	}
}
