package com.mobvista.cloud.sdk;

import java.util.Date;

/**
 * Collects targeting values; build is package-private, so only SDK code can produce an AdOption.
 */
public class AdOption$Builder {
	private int mRefreshTime = 20;
	private int mAge = 0;
	/**
	 * Expected to hold GENDER_MALE, GENDER_FEMALE or 0; other values are stored unchecked.
	 */
	private int mGender = 0;
	private Date mBirthday = null;

	public AdOption$Builder age(int v) {
		this.mAge = v;
		return this;
	}

	public AdOption$Builder birthday(Date v) {
		this.mBirthday = v;
		return this;
	}

	AdOption build() {
		AdOption ado = new AdOption();
		ado.setmRefreshTime(mRefreshTime);
		ado.setmAge(mAge);
		ado.setmGender(mGender);
		ado.setmBirthday(mBirthday);
		return ado;
	}

	public AdOption$Builder gender(int v) {
		this.mGender = v;
		return this;
	}

	public AdOption$Builder refreshTime(int v) {
		this.mRefreshTime = v;
		return this;
	}
}
