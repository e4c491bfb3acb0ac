/*
 * HashSet whose clone returns a new CloneSet holding the same element references.
 */
package com.zc.jxcrtech.android.utils;

import java.util.HashSet;

public class CloneSet<E> extends HashSet<E>{

	@SuppressWarnings("unchecked")
	@Override
	public CloneSet clone() {
		CloneSet<E> set = new CloneSet<E>();
		set.addAll(this);
		return set;
	}
	
}
