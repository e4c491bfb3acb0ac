/*
 * Holds one advertisement record as a serializable bean: an id, a show type, a show way, a local
 * position, a sign, a picture and packege. Each value is kept as given, with no checks.
 */
package com.zc.jxcrtech.android.main.app.entries;

import java.io.Serializable;

/**
 * ClassName: ADBean <br/>
 * Function: 广告实体；<br/>
 * 
 */
public class ADBean implements Serializable {

	private static final long serialVersionUID = 6840110596939206917L;
	/**
	 * id and showType are primitive ints, so an unset value reads as 0 rather than null, unlike
	 * the String fields.
	 */
	private int id;// 广告id
	private int showType;// 展现类型
	private String showWay;// 展示方式
	private String local;// 本地当前位置
	private String sign;// 广告位置标识
	private String picture;// 广告图片
	private String packege;// 广告包名

	public int getId() {
		return id;
	}

	public String getLocal() {
		return local;
	}

	public String getPackege() {
		return packege;
	}

	public String getPicture() {
		return picture;
	}

	public int getShowType() {
		return showType;
	}

	public String getShowWay() {
		return showWay;
	}

	public String getSign() {
		return sign;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public void setPackege(String packege) {
		this.packege = packege;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	public void setShowWay(String showWay) {
		this.showWay = showWay;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
