/*
 * Carries a status code and a list of message entries. Each entry holds content, a title, a time,
 * module and template numbers, type fields, an exchange code, an image URL, a link URL and a read
 * value. Entries are read and written field by field through getters and setters that do no
 * checks. Several accessors are named differently from the fields they touch, so callers must
 * follow the getter names.
 */
package com.zc.jxcrtech.android.main.account.events;

import com.zc.jxcrtech.android.entries.BaseResp;

import java.io.Serializable;
import java.util.List;

public class MessageListResponse extends BaseResp {
    /**
     * Null until setData is called; getData returns this same list.
     */
    private List<MessageInfo> data;
    private int status;
    /**
     * This inner class hides the top-level MessageInfo in the same package, so every MessageInfo
     * named inside MessageListResponse, including the list element type, means this inner type.
     * Code elsewhere must write MessageListResponse.MessageInfo to reach it. It is non-static, so
     * it needs an enclosing instance.
     */
    public class MessageInfo implements Serializable {
        private String content;
        private String exchangeCode;
        private int id;
        private int module;
        private int moduleId;
        private String moduleTitle;
        private int msgTemplet;
        private String msgType;
        private int nature;
        private String time;
        private String title;
        private int type;
        private String imageUrl;
        private String msgUrl;
        private int readAble;
        
        
        public String getContent() {
            return content;
        }
        public String getExchangeCode() {
            return exchangeCode;
        }
        public int getId() {
            return id;
        }
        /**
         * Reads the imageUrl field; setImgUrl writes the same field.
         */
        public String getImgUrl() {
            return imageUrl;
        }
        public int getModule() {
            return module;
        }
        public int getModuleId() {
            return moduleId;
        }
        public String getModuleTitle() {
            return moduleTitle;
        }
        public int getMsgTemplet() {
            return msgTemplet;
        }
        public String getMsgType() {
            return msgType;
        }
        public int getNature() {
            return nature;
        }
        public String getTime() {
            return time;
        }
        public String getTitle() {
            return title;
        }
        public int getType() {
            return type;
        }
        /**
         * Returns msgUrl; setUrl is its matching setter.
         */
        public String getUrl() {
            return msgUrl;
        }
        /**
         * Returns the readAble field as an int; nothing in this class limits it to any set of
         * values.
         */
        public int getIsRead() {
            return readAble;
        }
        public void setContent(String content) {
            this.content = content;
        }
        public void setExchangeCode(String exchangeCode) {
            this.exchangeCode = exchangeCode;
        }
        public void setId(int id) {
            this.id = id;
        }
        public void setImgUrl(String imgUrl) {
            this.imageUrl = imgUrl;
        }
        public void setModule(int module) {
            this.module = module;
        }
        public void setModuleId(int moduleId) {
            this.moduleId = moduleId;
        }
        public void setModuleTitle(String moduleTitle) {
            this.moduleTitle = moduleTitle;
        }
        public void setMsgTemplet(int msgTemplet) {
            this.msgTemplet = msgTemplet;
        }
        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }
        public void setNature(int nature) {
            this.nature = nature;
        }
        public void setTime(String time) {
            this.time = time;
        }
        public void setTitle(String title) {
            this.title = title;
        }
        public void setType(int type) {
            this.type = type;
        }
        public void setUrl(String url) {
            this.msgUrl = url;
        }
        public void setIsRead(int isRead) {
            this.readAble = isRead;
        }
    }

    public List<MessageInfo> getData() {
        return data;
    }
    public int getStatus() {
        return status;
    }
    public void setData(List<MessageInfo> data) {
        this.data = data;
    }
    public void setStatus(int status) {
        this.status = status;
    }
}
