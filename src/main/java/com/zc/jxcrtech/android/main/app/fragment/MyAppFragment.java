/*
 * Lists installed packages that are neither system apps nor this app, using an inline RecyclerView
 * adapter that reads the shared apps list. load() rebuilds that list from the PackageManager and
 * refreshes the adapter and the empty view. It runs when the view is created, and again whenever
 * SystemBroadcastReceiver reports a package added, removed or replaced. The fragment registers for
 * those reports in onCreateView and unregisters in onDestroyView. Uninstalling goes to the system
 * through an ACTION_DELETE intent, and the list changes only once the removal is reported.
 */
package com.zc.jxcrtech.android.main.app.fragment;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.receiver.SystemBroadcastReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The user's installed apps (not system ones), each with an uninstall button. */
public class MyAppFragment extends Fragment implements SystemBroadcastReceiver.PackageChangeListener {
    /**
     * The adapter reads this list directly, so load() clears and refills it in place instead of
     * replacing it.
     */
    private final List<PackageInfo> apps = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_record_list, container, false);
        emptyView = view.findViewById(R.id.emptyView);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // An empty anonymous subclass is used because ViewHolder is abstract. Views are
                // looked up by id on every bind.
                return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_app, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Nothing is cached: each bind loads the icon and label and reads the APK file
                // size through the PackageManager and the file system.
                final PackageInfo info = apps.get(position);
                PackageManager pm = getContext().getPackageManager();
                View row = holder.itemView;
                ((ImageView) row.findViewById(R.id.ivLogo)).setImageDrawable(info.applicationInfo.loadIcon(pm));
                ((TextView) row.findViewById(R.id.tvName)).setText(info.applicationInfo.loadLabel(pm));
                ((TextView) row.findViewById(R.id.tvSize)).setText(Formatter.formatFileSize(getContext(),
                        new File(info.applicationInfo.sourceDir == null ? "" : info.applicationInfo.sourceDir).length()));
                ((TextView) row.findViewById(R.id.tvStatus)).setText(info.versionName);
                TextView uninstall = (TextView) row.findViewById(R.id.btnDelete);
                uninstall.setText(R.string.str_app_uninstall);
                uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The "package:" URI names the app for the system uninstaller. The row
                        // stays until the removal is reported and load() runs.
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return apps.size();
            }
        };
        list.setAdapter(adapter);
        // Registration is paired with removal in onDestroyView, so reload callbacks arrive only
        // while the view, adapter and context exist.
        SystemBroadcastReceiver.addPackageListener(this);
        load();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SystemBroadcastReceiver.removePackageListener(this);
    }

    private void load() {
        apps.clear();
        // Skips entries without applicationInfo, those with the FLAG_SYSTEM bit, and this app's
        // own package.
        for (PackageInfo info : getContext().getPackageManager().getInstalledPackages(0))
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(getContext().getPackageName()))
                apps.add(info);
        // The whole list is rebuilt, so the whole adapter is notified.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPackageAdded(String packageName) {
        // All three package callbacks reload the full list whatever the package name is.
        load();
    }

    @Override
    public void onPackageRemoved(String packageName) {
        load();
    }

    @Override
    public void onPackageReplaced(String packageName) {
        load();
    }
}
