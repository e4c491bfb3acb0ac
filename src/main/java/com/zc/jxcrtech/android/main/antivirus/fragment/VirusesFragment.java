/*
 * When the activity is created, a background step builds a JSON array of each non-system app's APK
 * md5, package and version. Alongside it, the step builds a matching list of VirusesScanInfo rows,
 * then sends the array through AccountApi.checkViruses. On the main thread, showResult marks the
 * apps the server flags as malicious and puts them ahead of the rest in the shared results list.
 * It then updates the status text and the hosting AntiVirusActivity's progress text and depth-kill
 * button. The subscription is kept so onDestroy can stop it.
 */
package com.zc.jxcrtech.android.main.antivirus.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.antivirus.entries.VirusesResponse;
import com.zc.jxcrtech.android.main.antivirus.entries.VirusesScanInfo;
import com.zc.jxcrtech.android.main.antivirus.ui.AntiVirusActivity;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.FileHashUtils;
import com.zc.jxcrtech.android.utils.PackageUtils;
import com.zc.jxcrtech.android.utils.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The virus scan: the md5 of each installed user app's APK goes to the server, which names the
 * malicious ones. Every scanned app is listed, the flagged ones first with the server's reason;
 * with any flagged, the host's "depth kill" (uninstall through my apps) is enabled.
 */
public class VirusesFragment extends Fragment {
    /**
     * Backs ScanAdapter. showResult fills it, with flagged apps at the front.
     */
    private final List<VirusesScanInfo> results = new ArrayList<>();
    private TextView statusText;
    private ScanAdapter adapter;
    private Subscription subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viruses, container, false);
        statusText = (TextView) view.findViewById(R.id.tvVirusStatus);
        adapter = new ScanAdapter();
        ((ListView) view.findViewById(R.id.listViruses)).setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        statusText.setText(R.string.str_virus_scanning);
        host().setProgressText(getString(R.string.str_virus_scanning));
        // The application context is captured for the background step, so the scan never touches
        // the fragment's activity off the main thread.
        final Context context = getActivity().getApplicationContext();
        // Filled inside the background callable and read in onNext. This works because the
        // request, and so onNext, starts only after installedApps has returned.
        final List<VirusesScanInfo> apps = new ArrayList<>();
        subscription = Observable.fromCallable(new java.util.concurrent.Callable<JSONArray>() {
            @Override
            public JSONArray call() throws JSONException {
                return installedApps(context, apps);
            }
        }).flatMap(new Func1<JSONArray, Observable<VirusesResponse>>() {
            @Override
            public Observable<VirusesResponse> call(JSONArray array) {
                return AccountApi.checkViruses(array);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VirusesResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        statusText.setText(R.string.str_virus_scan_failed);
                        host().setProgressText(getString(R.string.dialog_btn_cancel));
                    }

                    @Override
                    public void onNext(VirusesResponse response) {
                        if (response == null || !response.isPass()) {
                            // A missing or refused reply takes the same path as a thrown error:
                            // the status shows failure and the host's progress text becomes the
                            // cancel label.
                            onError(new IllegalStateException("virus check refused"));
                            return;
                        }
                        showResult(apps, response.getData());
                    }
                });
    }

    private AntiVirusActivity host() {
        return (AntiVirusActivity) getActivity();
    }

    /** The user apps other than this one, as the server takes them; fills apps alongside. */
    private static JSONArray installedApps(Context context, List<VirusesScanInfo> apps) throws JSONException {
        PackageManager pm = context.getPackageManager();
        JSONArray array = new JSONArray();
        for (PackageInfo info : PackageUtils.getInstalledPackages(context, 0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Apps with the FLAG_SYSTEM bit and this package itself are skipped. Updated system
            // apps keep that bit, so they are skipped as well.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.equals(context.getPackageName()))
                continue;
            JSONObject object = new JSONObject();
            // Each app adds one JSON object and one VirusesScanInfo in the same pass. The array
            // and the apps list therefore have the same length and order.
            object.put("filemd5", FileHashUtils.getFileMd5(appInfo.sourceDir));
            object.put("packege", info.packageName);
            object.put("version", info.versionName);
            array.put(object);
            VirusesScanInfo app = new VirusesScanInfo();
            app.setAppName(pm.getApplicationLabel(appInfo).toString());
            app.setPackageName(info.packageName);
            apps.add(app);
        }
        return array;
    }

    private void showResult(List<VirusesScanInfo> apps, List<VirusesResponse.VirusesInfo> viruses) {
        int flagged = 0;
        // Every app is compared with every returned entry. If several malicious entries match one
        // package, the description of the last one is kept.
        for (VirusesScanInfo app : apps) {
            if (viruses != null) {
                for (VirusesResponse.VirusesInfo virus : viruses) {
                    if (app.getPackageName().equals(virus.getPackege()) && virus.isMalicious()) {
                        app.setViruses(true);
                        app.setDescribe(virus.getDescription());
                    }
                }
            }
            if (app.isViruses()) {
                // flagged is both the count and the insert position. Flagged apps go in at 0, 1, 2
                // in scan order, and the others are appended. For example, a scan order of A
                // (clean), B (flagged), C (flagged) is listed as B, C, A.
                results.add(flagged++, app);
            } else {
                app.setDescribe(getString(R.string.str_virus_safe));
                results.add(app);
            }
        }
        adapter.notifyDataSetChanged();
        // With flagged apps, the message carries their count. Otherwise it carries the number of
        // apps scanned.
        statusText.setText(flagged > 0 ? getString(R.string.str_virus_found, flagged)
                : getString(R.string.str_virus_none, apps.size()));
        // The scanned flag is set only on a successful reply, never in onError.
        PreferenceHelper.getInstance(getActivity()).setVirusScanned(true);
        host().setProgressText(getString(R.string.str_cleaner_finish));
        // Depth kill is enabled only when at least one app was flagged.
        host().setDepthKillEnabled(flagged > 0);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing keeps a late reply from reaching callbacks that use the views and the host
        // activity after the fragment is gone.
        if (subscription != null)
            subscription.unsubscribe();
        super.onDestroy();
    }

    private class ScanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public VirusesScanInfo getItem(int position) {
            return results.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse convertView. Name, text and colour are all set again on each call, so a
            // reused row never shows stale values.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_virus_scan, parent, false);
            VirusesScanInfo info = getItem(position);
            ((TextView) view.findViewById(R.id.tvAppName)).setText(info.getAppName());
            TextView state = (TextView) view.findViewById(R.id.tvAppState);
            state.setText(info.getDescribe());
            // One colour marks flagged apps and another marks the rest.
            state.setTextColor(info.isViruses() ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x2E, 0x7D, 0x32));
            return view;
        }
    }
}
