/*
 * Carries a list of TaskInfo entries together with a status code and four currency figures: a
 * plain amount, a per-day maximum, a total and today's amount. Each TaskInfo holds two numeric
 * ids, a key and a name, a type, finish and receive values stored as ints, and four currency
 * amounts. All accessors pass single fields through unchanged. Nothing here computes one figure
 * from another or checks one against another.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

public class TaskListResponse extends BaseResp {
    /**
     * Null until setData is called; getData returns this same list.
     */
    private List<TaskInfo> data;
    /**
     * The outer accessors for this field are spelled getJxcurrency and setJxcurrency, while
     * TaskInfo's accessors for its own jxcurrency field use getJXCurrency and setJXCurrency.
     */
    private int jxcurrency;
    private int status;
    
    private int everyDayMaxJXCurrency;
    private int totalJXCurrency;
    private int todayJXCurrency;
    
    /**
     * Non-static inner class, so a TaskInfo can only be constructed with an enclosing
     * TaskListResponse, and it keeps a reference to that instance.
     */
    public class TaskInfo implements Serializable {
        private int acquiredJXCurrency;
        
        /**
         * An int rather than a boolean, so any integer can be stored; the class puts no range on
         * it.
         */
        private int finish;
        
        /**
         * id and taskId are two separate fields, each with its own accessors; neither is derived
         * from the other.
         */
        private int id;
        private int jxcurrency;
        private int jxcurrencyGive;
        private int maxJXCurrency;
        private int receive;
        private int taskId;
        private String taskKey;
        private String taskName;
        private int type;
        
        public int getAcquiredJXCurrency() {
            return acquiredJXCurrency;
        }
        public int getFinish() {
            return finish;
        }
        public int getId() {
            return id;
        }
        public int getJXCurrency() {
            return jxcurrency;
        }
        public int getJXCurrencyGive() {
            return jxcurrencyGive;
        }
        public int getMaxJXCurrency() {
            return maxJXCurrency;
        }
        public int getReceive() {
            return receive;
        }
        public int getTaskId() {
            return taskId;
        }
        public String getTaskKey() {
            return taskKey;
        }
        public String getTaskName() {
            return taskName;
        }
        public int getType() {
            return type;
        }
        public void setAcquiredJXCurrency(int acquiredJXCurrency) {
            this.acquiredJXCurrency = acquiredJXCurrency;
        }
        public void setFinish(int finish) {
            this.finish = finish;
        }
        public void setId(int id) {
            this.id = id;
        }
        /**
         * The parameter jXCurrency writes the lowercase jxcurrency field through this, so the
         * difference in case does not matter here.
         */
        public void setJXCurrency(int jXCurrency) {
            this.jxcurrency = jXCurrency;
        }
        public void setJXCurrencyGive(int jxcurrencyGive) {
            this.jxcurrencyGive = jxcurrencyGive;
        }
        public void setMaxJXCurrency(int maxJXCurrency) {
            this.maxJXCurrency = maxJXCurrency;
        }
        public void setReceive(int receive) {
            this.receive = receive;
        }
        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }
        public void setTaskKey(String taskKey) {
            this.taskKey = taskKey;
        }
        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }
        public void setType(int type) {
            this.type = type;
        }
    }
    
    public List<TaskInfo> getData() {
        return data;
    }
    public int getEveryDayMaxJXCurrency() {
        return everyDayMaxJXCurrency;
    }
    public int getJxcurrency() {
        return jxcurrency;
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
    public void setData(List<TaskInfo> data) {
        this.data = data;
    }
    public void setEveryDayMaxJXCurrency(int everyDayMaxJXCurrency) {
        this.everyDayMaxJXCurrency = everyDayMaxJXCurrency;
    }
    public void setJxcurrency(int jxcurrency) {
        this.jxcurrency = jxcurrency;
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
