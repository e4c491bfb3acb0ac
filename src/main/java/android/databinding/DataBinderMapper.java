/*
 * Turns a layout resource id into an instance of its binding class by name, using reflection
 * instead of a generated table. getDataBinder reads the layout's resource entry name and swaps in
 * a custom class simple name from CUSTOM when one matches. It then converts the snake_case parts
 * to CamelCase under BINDING_PACKAGE and calls the class's (DataBindingComponent, View)
 * constructor. The array overload handles only single-root layouts and delegates to the view
 * overload.
 */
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
            {"activity_intercept", "InterceptBinding"},
            {"activity_no_disturb", "NoDisturbBinding"},
            {"activity_intercept_reply_tone", "ReplyToneBinding"},
            {"activity_exchange_goods_detail", "ExchangeGoodsDetailBinding"},
            {"activity_exchange_goods", "ExchangeGoodsBinding"},
            {"activity_user_coin", "UserCoinBinding"},
            {"activity_user_grade", "UserGradeBinding"},
            {"activity_user_sign", "UserSignBinding"},
            {"activity_feedback", "FeedbackBinding"},
            {"activity_about_us", "AboutBinding"},
            {"activity_web_view", "WebViewBinding"},
            {"activity_modify_phone", "ModifyPhoneBinding"},
            {"activity_user_center", "UserCenterBinding"},
            {"activity_reset_password", "ResetPasswordBinding"},
            {"activity_code_password", "ValidateCodeBinding"},
            {"activity_register", "RegisterBinding"},
            {"activity_code_register", "CodeRegisterBinding"},
            {"activity_contacts_list", "ContactsListBinding"},
            {"activity_msg_list", "MsgListBinding"},
            {"activity_key_word_list", "KeyWordListBinding"},
            {"activity_intercept_white_list", "WhiteListBinding"},
            // traffic monitor and recharge
            {"activity_traffic_monitor_setting", "TrafficMonitorSettingBinding"},
            {"activity_traffic_package_setting", "TrafficPackageSettingBinding"},
            {"activity_traffic_package_add", "TrafficPackageAddBinding"},
            {"activity_data_traffic_recharge", "DataTrafficRechargeBinding"},
            {"activity_data_traffic_pay", "TrafficPayBinding"},
            {"activity_traffic_pay_result", "TrafficPayResultBinding"},
            // app market
            {"activity_app_detail", "AppDetailViews"},
            // cleaner
            {"activity_ccleaner", "CCleanerBinding"},
            // home
            {"activity_invite", "InviteBinding"},
    };

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Throws Resources.NotFoundException when layoutId is not a resource; the entry name is
        // the file name without extension, for example activity_about_us.
        String layout = view.getResources().getResourceEntryName(layoutId);
        StringBuilder name = new StringBuilder(BINDING_PACKAGE);
        // A match replaces the layout with a class simple name such as AboutBinding. That name has
        // no underscores, so the CamelCase loop keeps it whole and the suffix check adds nothing.
        // Later rows compare against that class name, which equals no layout name, so the first
        // match stands.
        for (String[] custom : CUSTOM) {
            if (custom[0].equals(layout))
                layout = custom[1];
        }
        // Empty parts, from doubled or edge underscores, are skipped. For example,
        // activity_user_info gives Activity, User and Info, so the name becomes ActivityUserInfo
        // before the suffix.
        for (String part : layout.split("_")) {
            if (!part.isEmpty())
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        // Only names built from the layout get the suffix; custom names already end in Binding or
        // Views, as AppDetailViews does.
        if (!layout.endsWith("Binding") && !layout.endsWith("Views"))
            name.append("Binding");
        try {
            return (ViewDataBinding) Class.forName(name.toString())
                    .getConstructor(DataBindingComponent.class, View.class)
                    .newInstance(bindingComponent, view);
        } catch (ClassNotFoundException e) {
            // A layout with no binding class yields null, which callers must treat as having no
            // binding.
            return null;
        } catch (ReflectiveOperationException e) {
            // Any other reflective failure, such as a missing constructor or an exception thrown
            // inside it, becomes an IllegalStateException carrying the underlying cause when there
            // is one.
            throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
        }
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Layouts with several root views get null; a single root is handed to the view lookup.
        return views.length == 1 ? getDataBinder(bindingComponent, views[0], layoutId) : null;
    }

    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
