/*
 * Carries a list of Task entries, each with an id, a key and a type, together with a status code
 * and three currency counters: a per-day maximum, today's amount and a total. Every accessor reads
 * or writes one field as it is. The class never compares the counters with one another.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

public class CreateTaskResponse extends BaseResp {
    /**
     * Null until setData is called; getData hands back this same list.
     */
    private List<Task> data;
    private int everyDayMaxJXCurrency;
    private int status;
    private int todayJXCurrency;
    private int totalJXCurrency;
    
    
    /**
     * Task is a non-static inner class, so an instance can only be created with an enclosing
     * CreateTaskResponse, and it holds a reference to that instance.
     */
    public class Task implements Serializable {
        private int id;
        private String taskKey;
        private int type;
        
        public int getId() {
            return id;
        }
        public String getTaskKey() {
            return taskKey;
        }
        public int getType() {
            return type;
        }
        public void setId(int id) {
            this.id = id;
        }
        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }
        public void setType(int type) {
            this.type = type;
        }
    }

    public List<Task> getData() {
        return data;
    }
    public int getEveryDayMaxJXCurrency() {
        return everyDayMaxJXCurrency;
    }
    public int getStatus() {
        return status;
    }
    public int getTodayJXCurrency() {
        return todayJXCurrency;
    }
    public int getTotalJXCurrency() {
        return totalJXCurrency;
    }
    public void setData(List<Task> data) {
        this.data = data;
    }
    public void setEveryDayMaxJXCurrency(int everyDayMaxJXCurrency) {
        this.everyDayMaxJXCurrency = everyDayMaxJXCurrency;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setTodayJXCurrency(int todayJXCurrency) {
        this.todayJXCurrency = todayJXCurrency;
    }
    public void setTotalJXCurrency(int totalJXCurrency) {
        this.totalJXCurrency = totalJXCurrency;
    }
}
