/*
 * Turns JSON response strings into the app's value objects. Each static method parses one response
 * shape, writes the top-level fields into a caller-supplied CommonVO, VersionVO or MarketVO, and,
 * where there is a "data" array, appends one new item per array object to a caller-supplied list.
 * Fields are read with opt accessors, so a missing key gives an empty string or 0 instead of an
 * error. Parse failures are printed and swallowed, and there is no return value, so the target
 * objects can be left partly filled or untouched.
 */
package com.zc.jxcrtech.android.util;

import com.zc.jxcrtech.android.bean.AppTypeVO;
import com.zc.jxcrtech.android.bean.CommonVO;
import com.zc.jxcrtech.android.bean.MarketVO;
import com.zc.jxcrtech.android.bean.VersionVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserJSON {

   	/**
   	 * Copies the top-level "response" string and the integer "data" field into vo. The number is
   	 * stored as text, so {"data":3} gives status "3", and a missing or non-numeric data gives "0".
   	 */
   	public static void parserCommonJSON(String result,CommonVO vo) {
		
		try {
			JSONObject jsonObject = new JSONObject(result);
			String response = jsonObject.optString("response");
			int data = jsonObject.optInt("data");
			vo.setResponse(response);
			vo.setStatus(data+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    	///////////////////////////////////////// 获取最新版本
   	public static void parserVersionJSON(String result,VersionVO vo) {
		
		// All six fields are read before any is set, and the opt reads do not throw. Missing
		// strings become "" and a missing id or status becomes 0.
		try {
			JSONObject jsonObject = new JSONObject(result);
			String appurl = jsonObject.optString("appurl");
			String version = jsonObject.optString("version");
			String introduction = jsonObject.optString("introduction");
			String filesize = jsonObject.optString("filesize");
			int uid = jsonObject.optInt("id");
			int status = jsonObject.optInt("status");
			vo.setIntroduction(introduction);
			vo.setAppurl(appurl);
			vo.setVersion(version);
			vo.setFilesize(filesize);
			vo.setUid(uid);
			vo.setStatus(status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    	///////////////////////////////////////// Market 
   	public static void parserMarketJSON(String result,CommonVO vo,ArrayList<MarketVO> data) {
		// response, status and total go into vo. Each object of the "data" array becomes a new
		// MarketVO appended to data. The list is never cleared here, so repeated calls accumulate
		// items.
		MarketVO mvo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int response = jsonObject.optInt("response");
			vo.setResponse(response+"");
			int status = jsonObject.optInt("status");
			vo.setStatus(status+"");
			int total = jsonObject.optInt("total");
			vo.setTotal(total);
			// optJSONArray returns null when "data" is absent or not an array; then only the
			// header fields are filled.
			JSONArray array = jsonObject.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					// The cast throws ClassCastException for an element that is not an object. The
					// catch below then ends the loop, but items added before it stay in data.
					JSONObject obj = (JSONObject) array.opt(i);
					if (obj != null) {
						mvo = new MarketVO();
						int mid = obj.optInt("id");
						mvo.setMid(mid);
						String appname = obj.optString("appname");
						mvo.setName(appname);
						String logourl = obj.optString("logourl");
						mvo.setLogourl(logourl);
						String appurl = obj.optString("appurl");
						mvo.setAppurl(appurl);
						int score = obj.optInt("grade");
						mvo.setScore(score);
						String version = obj.optString("version");
						mvo.setVersion(version);
						String size = obj.optString("filesize");
						mvo.setFilesize(size);
						// The lookup key is spelled "packege". Changing that spelling would make
						// optString return "", leaving the package name empty.
						String packagename = obj.optString("packege");
						mvo.setPackagename(packagename);
						String introduction = obj.optString("introduction");
						mvo.setDescription(introduction);
						int download_num = obj.optInt("download_num");
						mvo.setDowncount(download_num+"");
						// Every new item starts with download set to 0, whatever the response
						// contains.
						mvo.setDownload(0);
						// Up to five screenshot URLs are collected in order, image1 to image5,
						// skipping empty values and the literal text "null". For example,
						// image1="a.png", image2="" and a missing image3 give the list ["a.png"].
						ArrayList<String> imgarray = new ArrayList<String>();
						String image1 = obj.optString("image1");
						if(image1!=null&&!"".equals(image1)&&!"null".equals(image1)){
							imgarray.add(image1);
						}
						String image2 = obj.optString("image2");
						if(image2!=null&&!"".equals(image2)&&!"null".equals(image2)){
							imgarray.add(image2);
						}
						String image3 = obj.optString("image3");
						if(image3!=null&&!"".equals(image3)&&!"null".equals(image3)){
							imgarray.add(image3);
						}
						String image4 = obj.optString("image4");
						if(image4!=null&&!"".equals(image4)&&!"null".equals(image4)){
							imgarray.add(image4);
						}
						String image5 = obj.optString("image5");
						if(image5!=null&&!"".equals(image5)&&!"null".equals(image5)){
							imgarray.add(image5);
						}
						mvo.setImgarray(imgarray);
						data.add(mvo);
					}
				}
			}
			
		} catch (Exception e) {
			// Catching Exception rather than JSONException also absorbs the cast failure above, so
			// data may hold a partial list.
			e.printStackTrace();
		}
	}
    	
    ///////////////////////////////////////// 根据app的id获取下载的url
   	public static void parserGetApkUrl(String result,MarketVO mvo) {
		// Fills one MarketVO from the "data" array. Each object overwrites the same fields, so
		// with several objects the last one's id, name, URL, version and package name win. An
		// empty or absent array leaves mvo unchanged.
		try {
			JSONObject jsonObject = new JSONObject(result);
			int response = jsonObject.optInt("response");
			JSONArray array = jsonObject.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					if (obj != null) {
						int id = obj.optInt("id");
						mvo.setMid(id);
						String appname = obj.optString("appname");
						mvo.setName(appname);
						String appurl = obj.optString("appurl");
						mvo.setAppurl(appurl);
						String version = obj.optString("version");
						mvo.setVersion(version);
						String packagename = obj.optString("packege");
						mvo.setPackagename(packagename);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    	
    ///////////////////////////////////////// App的获取更新个数
    public static void parserAppUpdateJSON(String result,CommonVO vo,ArrayList<MarketVO> data) {
		// Uses the same item mapping as parserMarketJSON, but the count is read from "num" into
		// vo's status and no total is set. Items are appended to data rather than replacing its
		// contents.
		MarketVO mvo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int response = jsonObject.optInt("response");
			vo.setResponse(response+"");
			int status = jsonObject.optInt("num");
			vo.setStatus(status+"");
			//封装appinformation
			JSONArray array = jsonObject.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					if (obj != null) {
						mvo = new MarketVO();
						int id = obj.optInt("id");
						mvo.setMid(id);
						String appname = obj.optString("appname");
						mvo.setName(appname);
						String logourl = obj.optString("logourl");
						mvo.setLogourl(logourl);
						String appurl = obj.optString("appurl");
						mvo.setAppurl(appurl);
						int score = obj.optInt("grade");
						mvo.setScore(score);
						String version = obj.optString("version");
						mvo.setVersion(version);
						String packagename = obj.optString("packege");
						mvo.setPackagename(packagename);
						String filesize = obj.optString("filesize");
						mvo.setFilesize(filesize);
						mvo.setDownload(0);
						String introduction = obj.optString("introduction");
						mvo.setDescription(introduction);
						int download_num = obj.optInt("download_num");
						mvo.setDowncount(download_num+"");
						ArrayList<String> imgarray = new ArrayList<String>();
						String image1 = obj.optString("image1");
						if(image1!=null&&!"".equals(image1)&&!"null".equals(image1)){
							imgarray.add(image1);
						}
						String image2 = obj.optString("image2");
						if(image2!=null&&!"".equals(image2)&&!"null".equals(image2)){
							imgarray.add(image2);
						}
						String image3 = obj.optString("image3");
						if(image3!=null&&!"".equals(image3)&&!"null".equals(image3)){
							imgarray.add(image3);
						}
						String image4 = obj.optString("image4");
						if(image4!=null&&!"".equals(image4)&&!"null".equals(image4)){
							imgarray.add(image4);
						}
						String image5 = obj.optString("image5");
						if(image5!=null&&!"".equals(image5)&&!"null".equals(image5)){
							imgarray.add(image5);
						}
						mvo.setImgarray(imgarray);
						data.add(mvo);
					}
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    ////////////////////////////////////////// 获取app类别
    public static void parserAppTypeJSON(String result,CommonVO vo,ArrayList<AppTypeVO> data) {
		// Builds one AppTypeVO per object in "data" and appends it. Only "response" is written to
		// vo; its status stays as it was.
		AppTypeVO mvo = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			int response = jsonObject.optInt("response");
			vo.setResponse(response+"");
			JSONArray array = jsonObject.optJSONArray("data");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.opt(i);
					if (obj != null) {
						mvo = new AppTypeVO();
						int aid = obj.optInt("id");
						mvo.setAid(aid);
						String app_type = obj.optString("app_type");
						mvo.setApp_type(app_type);
						String icon_url = obj.optString("icon_url");
						mvo.setIcon_url(icon_url);
						String pic_url = obj.optString("pic_url");
						mvo.setPic_url(pic_url);
						// existence is read as an integer and becomes 0 when missing or
						// non-numeric.
						int existence = obj.optInt("existence");
						mvo.setExistence(existence);
						data.add(mvo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
