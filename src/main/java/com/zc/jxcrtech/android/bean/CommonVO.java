/*
 * Plain holder for three reply values; response and status stay null and total stays 0 until set,
 * so a missing total reads as zero.
 */
package com.zc.jxcrtech.android.bean;

/** Envelope of an old-style reply: response code, status and total count. */
public class CommonVO {
	private String response;
	private String status;
	private int total;

	public String getResponse() {
		return response;
	}
	public void setResponse(String response) {
		this.response = response;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
