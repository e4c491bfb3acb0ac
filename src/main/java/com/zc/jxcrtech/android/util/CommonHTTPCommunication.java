/*
 * Runs a CommonHTTPConnect for the given Params on a new background thread.
 */
package com.zc.jxcrtech.android.util;

public class CommonHTTPCommunication
{
	Params params;
	
	public CommonHTTPCommunication(Params params)
	{
		this.params=params;
	}
	public void startCommonHttpConnect()
	{
		new Thread(new CommonHTTPConnect(params)).start();
	}
	
	
}
