/*
 * Reuses the DayTaskFragment task list and overrides only which sections it loads and their
 * titles: here that is a single section with one title.
 */
package com.zc.jxcrtech.android.main.account.fragment;

import com.zc.jxcrtech.android.R;

/**
 * The share tab of the task centre: the same list as {@link DayTaskFragment} over the "share" tasks.
 */
public class ShareTaskFragment extends DayTaskFragment {

    @Override
    protected String[] sections() {
        return new String[]{"share"};
    }

    @Override
    protected int[] sectionTitles() {
        return new int[]{R.string.str_job_share_task};
    }
}
