/*
 * Backs the health-check ExpandableListView. Groups and their item lists are stored side by side
 * at the same index. Each header shows the group's scan state and an optional selection box, and
 * each row shows a size or a description chosen by item type. The constructor binds the adapter to
 * the list and routes row taps to the OptimizationListener by item type. Box changes are recorded
 * in checkedTypes and reported through onGroupChecked.
 */
package com.zc.jxcrtech.android.main.optimization.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.utils.ByteSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The health-check groups with their rows. The item lists passed to addGroup are kept, so the
 * activity sees each removal. Traffic, APK and cache groups with a problem get a box that selects
 * them for one-tap optimising; the first expandedGroups groups open as they are added.
 */
public class OptimizationAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final ExpandableListView listView;
    private final OptimizationListener listener;
    private final int expandedGroups;
    private final List<OptimizationGroup> groups = new ArrayList<>();
    /**
     * children.get(i) holds the items of groups.get(i); addGroup appends to both lists, so the
     * indexes stay aligned.
     */
    private final List<ArrayList<OptimizationItem>> children = new ArrayList<>();
    /**
     * Holds boxed Integer types, so remove(type) removes that value; with a plain int, remove
     * would take the element at that position instead.
     */
    private final List<Integer> checkedTypes = new ArrayList<>();

    public OptimizationAdapter(Context context, ExpandableListView listView, OptimizationListener listener, int expandedGroups) {
        this.context = context;
        this.listView = listView;
        this.listener = listener;
        this.expandedGroups = expandedGroups;
        listView.setAdapter(this);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                OptimizationItem item = getChild(groupPosition, childPosition);
                // Type 5 rows go to onItemClick, type 3 to onApkItemClick and type 2 to
                // onMemoryItemClick. Other rows, such as type 4, get no callback.
                if (item.getType() == 5) {
                    OptimizationAdapter.this.listener.onItemClick(item);
                } else if (item.getType() == 3) {
                    OptimizationAdapter.this.listener.onApkItemClick(item);
                } else if (item.getType() == 2) {
                    OptimizationAdapter.this.listener.onMemoryItemClick(item);
                }
                // Returning true marks every row tap as handled, including taps that had no
                // callback.
                return true;
            }
        });
    }

    public void addGroup(OptimizationGroup group, ArrayList<OptimizationItem> items) {
        groups.add(group);
        children.add(items);
        notifyDataSetChanged();
        // The adapter notifies first, so the list view knows about the new group before expanding
        // it. With expandedGroups set to 2, the first two groups open and the third stays closed;
        // 0 opens none.
        if (groups.size() <= expandedGroups)
            listView.expandGroup(groups.size() - 1);
    }

    public void removeItem(String key, OptimizationItem item) {
        for (int i = 0; i < groups.size(); i++) {
            // Every group with this key is searched. remove uses equals, which OptimizationItem
            // does not override, so only the same object matches.
            if (groups.get(i).getKey().equals(key))
                children.get(i).remove(item);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    private static boolean isCheckable(OptimizationGroup group) {
        int type = group.getType();
        // Only groups of type 1, 3 or 4 that are scanned and have a problem get a box.
        return group.isScanned() && !group.isClean() && (type == 1 || type == 3 || type == 4);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public OptimizationGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public OptimizationItem getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, and hasStableIds reports false, so the list does not rely on ids
        // across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_optimization_group, parent, false);
        final OptimizationGroup group = getGroup(groupPosition);
        // Boxed so the checkedTypes calls below remove by value. Also used as type - 1 to index
        // the string arrays, so type 1 reads the first entry.
        final Integer type = group.getType();
        ((TextView) view.findViewById(R.id.tvGroupName))
                .setText(context.getResources().getStringArray(R.array.optimization_groups)[type - 1]);
        String state;
        if (!group.isScanned()) {
            state = context.getString(R.string.str_evaluate_checking);
        } else if (group.isClean()) {
            state = context.getString(R.string.str_evaluate_no_problem);
        } else {
            // The group's state pattern is filled in with its count.
            state = String.format(context.getResources().getStringArray(R.array.optimization_group_states)[type - 1],
                    group.getCount());
        }
        ((TextView) view.findViewById(R.id.tvGroupState)).setText(state);

        CheckBox box = (CheckBox) view.findViewById(R.id.cbGroup);
        // The old listener is cleared before setChecked. Otherwise a recycled view would report
        // the new state to the group it showed last.
        box.setOnCheckedChangeListener(null);
        // A group that no longer qualifies for a box, for instance after it turned clean, drops
        // out of the selection, so a later problem does not bring back an old check.
        if (!isCheckable(group))
            checkedTypes.remove(type);
        box.setVisibility(isCheckable(group) ? View.VISIBLE : View.GONE);
        box.setChecked(checkedTypes.contains(type));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing before adding keeps each type in the list at most once.
                checkedTypes.remove(type);
                if (isChecked)
                    checkedTypes.add(type);
                listener.onGroupChecked(type, isChecked);
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_optimization_child, parent, false);
        OptimizationItem item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.tvItemName)).setText(item.getName());
        String desc = item.getDesc();
        // Type 4 shows its size in MB and type 2 the formatted process size. Type 3 shows the APK
        // file's length, read from disk each time the row is drawn. Other types keep their desc.
        if (item.getType() == 4)
            desc = context.getString(R.string.str_evaluate_size_mb, item.getSizeMB());
        else if (item.getType() == 2)
            desc = ByteSizeUtils.formatSize(item.getPidSize());
        else if (item.getType() == 3)
            desc = ByteSizeUtils.formatSize(new File(item.getApkPath()).length());
        ((TextView) view.findViewById(R.id.tvItemDesc)).setText(desc);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
