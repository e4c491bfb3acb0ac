/*
 * Builds a screen of two short app lists, one for type 1 and one for type 2. onCreateView inflates
 * the layout and hands each list and its button to section. section wires the adapter, the click
 * and the request in one go, so the two lists load independently and one failing does not stop the
 * other.
 */
package com.zc.jxcrtech.android.main.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.app.entries.AppRecommendResponse;
import com.zc.jxcrtech.android.main.app.ui.AppAllActivity;
import com.zc.jxcrtech.android.main.home.adapter.AppListAdapter;
import com.zc.jxcrtech.android.utils.ToastUtils;

import rx.Subscriber;

/** The first few recommended apps and games (as AppRecommendActivity loads them), each with "more". */
public class RecommendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recommend, container, false);
        section((RecyclerView) view.findViewById(R.id.rvApps), view.findViewById(R.id.btnMoreApps), 1);
        section((RecyclerView) view.findViewById(R.id.rvGames), view.findViewById(R.id.btnMoreGames), 2);
        return view;
    }

    /**
     * type is final so the click listener and the subscriber can both capture it. The same value
     * goes to fetch and to AppAllActivity.start. The adapter starts empty and fills only when
     * onNext delivers data.
     */
    private void section(RecyclerView list, View more, final int type) {
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        final AppListAdapter adapter = new AppListAdapter(getActivity());
        list.setAdapter(adapter);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppAllActivity.start(getActivity(), type);
            }
        });
        AppListFragment.fetch(0, 6, type)
                .subscribe(new Subscriber<AppRecommendResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The reply can arrive after the fragment has left its activity, when
                        // getString would throw, so an error is dropped then.
                        if (isAdded())
                            ToastUtils.show(getString(R.string.net_error));
                    }

                    @Override
                    public void onNext(AppRecommendResponse response) {
                        // A null response or null data leaves the new, empty list as it is.
                        if (isAdded() && response != null && response.data != null)
                            adapter.setData(response.data);
                    }
                });
    }
}
