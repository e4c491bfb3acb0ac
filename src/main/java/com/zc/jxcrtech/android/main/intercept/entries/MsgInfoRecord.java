/*
 * Mutable Serializable holder for a message entry with the same fields as the call entry, minus
 * the id and plus the message text. It has only the implicit constructor, so callers fill it
 * through setters, and it declares no serialVersionUID, so Java derives one from the class shape.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class MsgInfoRecord implements Serializable {
	private String phoneNumber;
	/**
	 * Body text of the message.
	 */
	private String msgContent;
	private int count;
	private int listMode;
	/**
	 * Despite its name this is the message's time, held as a String in whatever format the caller
	 * sets.
	 */
	private String callTime;
	private int harassType;
	private boolean supportTel;
	private boolean supportMsg;

	public String getCallTime() {
		return callTime;
	}

	public int getCount() {
		return count;
	}

	public int getHarassType() {
		return harassType;
	}

	public int getListMode() {
		return listMode;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public boolean isSupportMsg() {
		return supportMsg;
	}

	public boolean isSupportTel() {
		return supportTel;
	}

	public void setCallTime(String callTime) {
		this.callTime = callTime;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setHarassType(int harassType) {
		this.harassType = harassType;
	}

	public void setListMode(int listMode) {
		this.listMode = listMode;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setSupportMsg(boolean supportMsg) {
		this.supportMsg = supportMsg;
	}

	public void setSupportTel(boolean supportTel) {
		this.supportTel = supportTel;
	}
}
