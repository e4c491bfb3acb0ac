/*
 * Looks up ten views of the root by id in the constructor: four ImageViews, four plain Views, one
 * more plain View and an EditText. Every field is final and assigned exactly once. A field is null
 * if its id is not in the layout.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zc.jxcrtech.android.R;

public class FeedbackBinding extends LayoutBinding {
    /**
     * ivType1 to ivType4 and layoutType1 to layoutType4 form two parallel groups with matching
     * numbers; only the images are typed for image calls, the layouts are plain Views.
     */
    public final ImageView ivType1;
    public final ImageView ivType2;
    public final ImageView ivType3;
    public final ImageView ivType4;
    public final View layoutType1;
    public final View layoutType2;
    public final View layoutType3;
    public final View layoutType4;
    public final View btnCommit;
    public final EditText etContent;

    public FeedbackBinding(DataBindingComponent c, View root) {
        super(c, root);
        ivType1 = find(R.id.ivType1);
        ivType2 = find(R.id.ivType2);
        ivType3 = find(R.id.ivType3);
        ivType4 = find(R.id.ivType4);
        layoutType1 = find(R.id.layoutType1);
        layoutType2 = find(R.id.layoutType2);
        layoutType3 = find(R.id.layoutType3);
        layoutType4 = find(R.id.layoutType4);
        btnCommit = find(R.id.btnCommit);
        etContent = find(R.id.etContent);
    }
}
