/*
 * Serializable record of a single intercepted event: an optional id, an int intercept type, a
 * harassment label as text, the phone number, the content, a long time and an int harassment type.
 * The no-arg constructor leaves every field at its default, and the full constructor sets all of
 * them at once. Nothing is validated.
 */
package com.zc.jxcrtech.android.main.intercept.entries;

import java.io.Serializable;

public class InterceptRecord implements Serializable {
    private static final long serialVersionUID = 6608031137500303244L;
    /**
     * Boxed Long so the id can be null, as the no-arg constructor leaves it.
     */
    private Long id;
    private int interceptType;
    /**
     * Text harassment label kept beside the int harassType; no code here keeps the two in
     * agreement.
     */
    private String telHarassType;
    private String phoneNumber;
    private String content;
    private long time;
    private int harassType;

    public InterceptRecord() {
    }

    /**
     * Assigns every field, with parameters in the same order as the field declarations.
     */
    public InterceptRecord(Long id, int interceptType, String telHarassType, String phoneNumber
            , String content, long time, int harassType) {
        this.id = id;
        this.interceptType = interceptType;
        this.telHarassType = telHarassType;
        this.phoneNumber = phoneNumber;
        this.content = content;
        this.time = time;
        this.harassType = harassType;
    }

    public String getContent() {
        return content;
    }

    public int getHarassType() {
        return harassType;
    }

    /**
     * May return null; unboxing a null result into a long throws NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public int getInterceptType() {
        return interceptType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTelHarassType() {
        return telHarassType;
    }

    public long getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHarassType(int harassType) {
        this.harassType = harassType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInterceptType(int interceptType) {
        this.interceptType = interceptType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTelHarassType(String telHarassType) {
        this.telHarassType = telHarassType;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
