/*
 * Lists the intercept records of the type fixed by its subclass. The views and the adapter are
 * made in onCreateView. Every onResume reads the records from storage again, so records written
 * while the tab was away appear on return. The title action deletes all records of the type and
 * reloads, which also switches the list to the empty view.
 */
package com.zc.jxcrtech.android.main.intercept.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.intercept.adapter.InterceptListAdapter;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecord;
import com.zc.jxcrtech.android.main.intercept.entries.InterceptRecordDao;

import java.util.List;

/**
 * One tab of the intercept screen: the intercepted records of one type (1 calls, 2 SMS), reloaded
 * whenever the tab resumes. The title action clears them.
 */
public abstract class InterceptRecordFragment extends Fragment {
    /**
     * 1 for calls, 2 for SMS, passed straight to every InterceptRecordDao call.
     */
    private final int type;
    private InterceptListAdapter adapter;
    private RecyclerView recyclerView;
    private View layoutEmpty;

    InterceptRecordFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_intercept_record, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new InterceptListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadRecords();
    }

    private void loadRecords() {
        List<InterceptRecord> list = InterceptRecordDao.getInstance().getRecords(type);
        adapter.setData(list);
        // Exactly one of the list and the empty view is visible, and a null list counts as empty
        // just like an empty one.
        boolean empty = list == null || list.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        layoutEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    public void onTitleActionClick() {
        // adapter is null until onCreateView, so a click before then does nothing, rather than
        // clearing records with no view to reload.
        if (adapter == null)
            return;
        InterceptRecordDao.getInstance().clear(type);
        loadRecords();
    }
}
