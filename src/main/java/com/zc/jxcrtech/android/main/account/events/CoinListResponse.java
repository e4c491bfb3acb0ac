/*
 * Holds a list of coin records plus a status code and a size count. Each value is read and written
 * through plain getters and setters, with no checks and no derived values. CoinListResponse
 * extends BaseResp, and each record is a CoinInfo inner object carrying an amount, an amount lost,
 * a type, an action name and a date string.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

public class CoinListResponse extends BaseResp {
    /**
     * Stays null until setData is called; getData returns this same list reference, not a copy.
     */
    private List<CoinInfo> data;
    private int status;
    private int size;
    
    /**
     * CoinInfo is a non-static inner class, so constructing one with new needs an enclosing
     * CoinListResponse instance.
     */
    public class CoinInfo implements Serializable {
        private int jxcurrency;
        private String actionDate;
        private String actionName;
        private int lostJXCurrency;
        private int type;
        
        public String getActionName() {
            return actionName;
        }
        /**
         * Returns the actionDate field; this getter and its setter are named for "date", not for
         * the field.
         */
        public String getDate() {
            return actionDate;
        }
        public int getJXCurrency() {
            return jxcurrency;
        }
        public int getLostJXCurrency() {
            return lostJXCurrency;
        }
        public int getType() {
            return type;
        }
        public void setActionName(String actionName) {
            this.actionName = actionName;
        }
        public void setDate(String date) {
            this.actionDate = date;
        }
        public void setJXCurrency(int jxcurrency) {
            this.jxcurrency = jxcurrency;
        }
        public void setLostJXCurrency(int lostJXCurrency) {
            this.lostJXCurrency = lostJXCurrency;
        }
        public void setType(int type) {
            this.type = type;
        }
    }
    
    public List<CoinInfo> getData() {
        return data;
    }
    
    public int getSize() {
        return size;
    }
    
    public int getStatus() {
        return status;
    }
    
    public void setData(List<CoinInfo> data) {
        this.data = data;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public void setStatus(int status) {
        this.status = status;
    }

}
