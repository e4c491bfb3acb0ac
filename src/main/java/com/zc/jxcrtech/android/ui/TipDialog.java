/*
 * Wraps one AlertDialog, built in the constructor from the given Context. Title, message, icon,
 * custom view and the positive and negative buttons are forwarded to that dialog. show, dismiss
 * and getWindow all act on the same instance.
 */
package com.zc.jxcrtech.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

/**
 * <p>
 * Title:TipDialog.java
 * 自定义AlertDialog
 * </p>
 */
public class TipDialog {

	/**
	 * Assigned in the constructor and never reassigned, so every call reaches the same dialog.
	 */
	private AlertDialog mDialog = null;
	
	private Context mContext;

	public TipDialog(Context ctx){
		mContext = ctx;
        mDialog = new AlertDialog.Builder(mContext).create();
	}
	
	public void setMessage(String message) {
		mDialog.setMessage(message);
	}
	
	public void setTitle(int resId) {
		mDialog.setTitle(resId);
	}
	
	public void setView(View view) {
		mDialog.setView(view);
	}
	
	public void setTitle(String title) {
		mDialog.setTitle(title);
	}
	
	public void setIcon(int resId) {
		mDialog.setIcon(resId);
	}
	
	public void show() {
		mDialog.show();
	}
	
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		} 
	}
	
	/**
	 * Sets the BUTTON_POSITIVE slot, so a second call replaces the earlier text and listener.
	 */
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, listener);
	}
	
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
	}
	
	
	/**
	 * Gives callers the dialog's Window, for example to change its layout or attributes.
	 */
	public Window getWindow(){
		return mDialog.getWindow();
		
		
	}
	
	
}
