/*
 * Holds a wide set of per-app descriptors as public fields with plain accessors: name, package,
 * version, storage strings, auth fields, grade, risk text and ad-related fields. The static
 * getStaticAdvsInfo builds a list of these beans from a colon-separated text asset. It fills only
 * the three ad fields feature, name and risk, and every other field of those beans keeps its
 * default. Callers need a Context to reach the asset manager.
 */
package com.zc.jxcrtech.android.bean;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

public class SoftInfoBean implements Serializable{

	private static final long serialVersionUID = -5666910268248427173L;

	public int _id ;
	public String itemTitle;
	public String softName;
	public String softPkg;
	public String softVer;
	/**
	 * The numeric version code sits alongside the string softVer, and the two are set
	 * independently.
	 */
	public int softVerCode;
	public String softPath;
	public String softCache;
	public String softData;
	public String softTotal;
	public String softLocation;
	public int softType;
	public Drawable softIcon;
	public int authState;
	public String authMark;
	public String softAuth;
	public String authTitle;
	public int authCount;
	public float grades;
	public String riskInfo;
	/**
	 * The ad fields start as null, so a bean not built from the asset reports no ad data.
	 */
	public String advFeature = null;
	public String advName = null;
	public String advAction = null;
	/**
	 * The asset loader never fills advPlugin, so it stays null unless it is set explicitly.
	 */
	public ArrayList<String> advPlugin = null;
	public String advRisk = null;
	
	public String getRiskInfo() {
		return riskInfo;
	}
	public void setRiskInfo(String riskInfo) {
		this.riskInfo = riskInfo;
	}
	
	public String getAdvFeature() {
		return advFeature;
	}
	public void setAdvFeature(String advFeature) {
		this.advFeature = advFeature;
	}
	public String getAdvName() {
		return advName;
	}
	public void setAdvName(String advName) {
		this.advName = advName;
	}
	
	public String getAdvAction() {
		return advAction;
	}
	public void setAdvAction(String advAction) {
		this.advAction = advAction;
	}
	public ArrayList<String> getAdvPlugin() {
		return advPlugin;
	}
	public void setAdvPlugin(ArrayList<String> advPlugin) {
		this.advPlugin = advPlugin;
	}
	public String getAdvRisk() {
		return advRisk;
	}
	public void setAdvRisk(String advRisk) {
		this.advRisk = advRisk;
	}
	
	public float getGrades() {
		return grades;
	}
	public void setGrades(float grades) {
		this.grades = grades;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getItemTitle() {
		return itemTitle;
	}
	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}
	public String getSoftName() {
		return softName;
	}
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	public String getSoftPkg() {
		return softPkg;
	}
	public void setSoftPkg(String softPkg) {
		this.softPkg = softPkg;
	}
	public String getSoftVer() {
		return softVer;
	}
	public void setSoftVer(String softVer) {
		this.softVer = softVer;
	}
	public int getSoftVerCode() {
		return softVerCode;
	}
	public void setSoftVerCode(int softVerCode) {
		this.softVerCode = softVerCode;
	}
	public String getSoftPath() {
		return softPath;
	}
	public void setSoftPath(String softPath) {
		this.softPath = softPath;
	}
	public String getSoftCache() {
		return softCache;
	}
	public void setSoftCache(String softCache) {
		this.softCache = softCache;
	}
	public String getSoftData() {
		return softData;
	}
	public void setSoftData(String softData) {
		this.softData = softData;
	}
	public String getSoftTotal() {
		return softTotal;
	}
	public void setSoftTotal(String softTotal) {
		this.softTotal = softTotal;
	}
	public String getSoftLocation() {
		return softLocation;
	}
	public void setSoftLocation(String softLocation) {
		this.softLocation = softLocation;
	}
	public int getSoftType() {
		return softType;
	}
	public void setSoftType(int softType) {
		this.softType = softType;
	}
	public Drawable getSoftIcon() {
		return softIcon;
	}
	public void setSoftIcon(Drawable softIcon) {
		this.softIcon = softIcon;
	}
	public int getAuthState() {
		return authState;
	}
	public void setAuthState(int authState) {
		this.authState = authState;
	}
	public String getAuthMark() {
		return authMark;
	}
	public void setAuthMark(String authMark) {
		this.authMark = authMark;
	}
	public String getSoftAuth() {
		return softAuth;
	}
	public void setSoftAuth(String softAuth) {
		this.softAuth = softAuth;
	}
	
	public String getAuthTitle() {
		return authTitle;
	}
	public void setAuthTitle(String authTitle) {
		this.authTitle = authTitle;
	}
	
	public int getAuthCount() {
		return authCount;
	}
	public void setAuthCount(int authCount) {
		this.authCount = authCount;
	}
	
	/**
	 * Reads the named asset line by line as UTF-8 and returns one bean per well-formed line. A
	 * missing or unreadable asset yields an empty or partial list rather than an exception.
	 */
	public static ArrayList<SoftInfoBean> getStaticAdvsInfo(Context context,String adver_location){
		
		AssetManager asm = context.getAssets();
		ArrayList<SoftInfoBean> pos = new ArrayList<SoftInfoBean>();
		pos.clear();
		// try-with-resources closes both readers even when reading fails partway.
		try (InputStreamReader isr = new InputStreamReader(asm.open(adver_location),"UTF-8");
				BufferedReader br = new BufferedReader(isr)) {
			String line = "";
			// each line: feature:name:risk
			while((line = br.readLine())!=null){
				SoftInfoBean po = new SoftInfoBean();
				// split drops trailing empty parts, so "a:b:" gives two parts and is skipped,
				// while "a::c" gives three parts and yields an empty name.
				String[] contents = line.split(":");
				// Only exactly three parts are accepted: "x:y:z" maps to feature x, name y and
				// risk z, while "x:y:z:w" has four parts and is skipped.
				if(contents!=null&&contents.length==3){
					po.setAdvName(contents[1]);
					po.setAdvFeature(contents[0]);
					po.setAdvRisk(contents[2]);
				}else{
					continue;
				}
				
				pos.add(po);
			}
			
		} catch (IOException e) {
			// The error is only printed, and beans added before the failure are still returned.
			e.printStackTrace();
		}
		
		return pos;
	}
	
}
