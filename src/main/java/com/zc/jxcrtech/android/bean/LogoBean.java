package com.zc.jxcrtech.android.bean;

/** The old splash's logo record (a field of LogoActivity, never filled). */
public class LogoBean {
}
