/*
 * Builds one ProcessInfo per running process that ActivityManager reports. Each entry gets its
 * package, its private dirty memory, and the icon, label and user or system flag from
 * PackageManager.
 */
package com.zc.jxcrtech.android.engine;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.zc.jxcrtech.android.bean.ProcessInfo;

import java.util.ArrayList;
import java.util.List;

/** The running processes with their app's icon and label, memory, and user or system kind. */
public class ProcessInfoProvider {
	private final Context context;

	public ProcessInfoProvider(Context context) {
		this.context = context;
	}

	public List<ProcessInfo> getProcessInfos() {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager pm = context.getPackageManager();
		List<ProcessInfo> infos = new ArrayList<ProcessInfo>();
		List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null; an empty list is returned then.
		if (running == null) {
			return infos;
		}
		for (ActivityManager.RunningAppProcessInfo p : running) {
			ProcessInfo info = new ProcessInfo();
			// The first listed package names the process. With no package list, the process name
			// is looked up instead.
			String pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName;
			info.setPackname(pkg);
			Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(new int[] { p.pid });
			if (mem != null && mem.length > 0 && mem[0] != null) {
				// Private dirty memory is reported in kilobytes; multiplying by 1024L gives bytes
				// as a long, e.g. 2048 kB becomes 2,097,152. With no memory data, memsize stays
				// unset.
				info.setMemsize(mem[0].getTotalPrivateDirty() * 1024L);
			}
			try {
				ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
				info.setIcon(ai.loadIcon(pm));
				info.setAppname(ai.loadLabel(pm).toString());
				info.setUserprocess((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0);
			} catch (PackageManager.NameNotFoundException e) {
				info.setIcon(pm.getDefaultActivityIcon());
				info.setAppname(p.processName);
				info.setUserprocess(false);
			}
			infos.add(info);
		}
		return infos;
	}
}
