/*
 * Carries a virus-scan reply: on top of what BaseResp holds, it stores a count and a list of
 * per-app results. Each result is a VirusesInfo with a malicious flag, a description, a score, a
 * version and packege. Values are only stored and returned, and num is kept apart from data, so
 * nothing here ties it to the list size.
 */
package com.zc.jxcrtech.android.main.antivirus.entries;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * ClassName: VirusesResponse <br/>
 * Function: 查杀病毒response实体；<br/>
 * 
 */
public class VirusesResponse extends BaseResp {

	private int num;
	private List<VirusesInfo> data;

	public List<VirusesInfo> getData() {
		return data;
	}

	public int getNum() {
		return num;
	}

	public void setData(List<VirusesInfo> data) {
		this.data = data;
	}

	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * 
	 * ClassName: VirusesInfo <br/>
	 * Function: 扫描到的病毒应用信息实体；<br/>
	 * 
	 */
	public class VirusesInfo implements Serializable {

		private boolean malicious;
		private String description;
		private int score;
		private String version;
		private String packege;

		public String getDescription() {
			return description;
		}

		public String getPackege() {
			return packege;
		}

		public int getScore() {
			return score;
		}

		public String getVersion() {
			return version;
		}

		public boolean isMalicious() {
			return malicious;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public void setMalicious(boolean malicious) {
			this.malicious = malicious;
		}

		public void setPackege(String packege) {
			this.packege = packege;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

}
