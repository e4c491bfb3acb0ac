package android.databinding;

import android.view.View;

/**
 * What the data-binding compiler would generate: maps a binding layout to its binding class. A
 * layout named {@code activity_user_info} binds to
 * {@code com.zc.jxcrtech.android.databinding.ActivityUserInfoBinding}; layouts without a binding
 * class give null, as in the generated mapper.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 16;
    private static final String BINDING_PACKAGE = "com.zc.jxcrtech.android.databinding.";
    /** Layouts whose binding class has a custom name: layout name, class simple name. */
    private static final String[][] CUSTOM = {
            // custom binding class names
    };

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String layout = view.getResources().getResourceEntryName(layoutId);
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        for (String[] custom : CUSTOM) {
            if (custom[0].equals(layout))
                layout = custom[1];
        }
        for (String part : layout.split("_")) {
            if (!part.isEmpty())
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        if (!layout.endsWith("Binding"))
            name.append("Binding");
        try {
            return (ViewDataBinding) Class.forName(name.toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return views.length == 1 ? getDataBinder(bindingComponent, views[0], layoutId) : null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
