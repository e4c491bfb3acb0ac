/*
 * Carries one GradeInfo record and a status code. GradeInfo holds the current grade, the highest
 * grade reached, a growth value and three currency figures. Each of these passes through a
 * matching getter and setter with no checks.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;

public class GradeResponse extends BaseResp {
    private int status;
    /**
     * Null until setData is called; getData returns this same object.
     */
    private GradeInfo data;
    
    /**
     * Non-static inner class, so a GradeInfo can only be created with an enclosing GradeResponse
     * instance, and it keeps a reference to that instance.
     */
    public class GradeInfo implements Serializable {
        private int grade;
        private int growthValue;
        private int historyMaxGrade;
        private int jxcurrency;
        private int todayJXCurrency;
        private int totalJXCurrency;
        
        public int getGrade() {
            return grade;
        }
        public int getGrowthValue() {
            return growthValue;
        }
        public int getHistoryMaxGrade() {
            return historyMaxGrade;
        }
        /**
         * Spelled getJxcurrency here, whereas Grade, CoinInfo and TaskListResponse.TaskInfo use
         * getJXCurrency for a field of the same name; callers must use this exact spelling.
         */
        public int getJxcurrency() {
            return jxcurrency;
        }
        public int getTodayJXCurrency() {
            return todayJXCurrency;
        }
        public int getTotalJXCurrency() {
            return totalJXCurrency;
        }
        public void setGrade(int grade) {
            this.grade = grade;
        }
        public void setGrowthValue(int growthValue) {
            this.growthValue = growthValue;
        }
        public void setHistoryMaxGrade(int historyMaxGrade) {
            this.historyMaxGrade = historyMaxGrade;
        }
        public void setJxcurrency(int jxcurrency) {
            this.jxcurrency = jxcurrency;
        }
        public void setTodayJXCurrency(int todayJXCurrency) {
            this.todayJXCurrency = todayJXCurrency;
        }
        public void setTotalJXCurrency(int totalJXCurrency) {
            this.totalJXCurrency = totalJXCurrency;
        }
    }

    public int getStatus() {
        return status;
    }
    public GradeInfo getData() {
        return data;
    }
    public void setData(GradeInfo data) {
        this.data = data;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
