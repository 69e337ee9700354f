/*
 * Holds the checkResult string of an access-token check response, with getter and setter.
 */
package com.caldanor.icity.ihuaihua.base.bean;

public class CheckAccessTokenResponse {
	private String checkResult;

	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	
}
