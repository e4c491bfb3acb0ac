/*
 * Holds the user profile screen's tappable rows for avatar, nickname, email, sex, birthday, phone,
 * password and account linking, plus the avatar image and the texts that show each value and the
 * device.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class ActivityUserInfoBinding extends LayoutBinding {
    public final View userIconLayout;
    public final View nickNameLayout;
    public final View emailLayout;
    public final View sexLayout;
    public final View birthdayLayout;
    public final View phoneLayout;
    public final View changePasswordLayout;
    public final View bindingLayout;
    public final ImageView avatarImage;
    public final TextView nickNameText;
    public final TextView sexText;
    public final TextView birthdayText;
    public final TextView emailText;
    public final TextView phoneLabel;
    public final TextView phoneValue;
    public final TextView deviceText;

    public ActivityUserInfoBinding(DataBindingComponent c, View root) {
        super(c, root);
        // Field names differ from their ids here: the rows use ids such as loUserIcon and
        // menuNickName, so searching the layout for userIconLayout or nickNameLayout finds
        // nothing.
        userIconLayout = find(R.id.loUserIcon);
        nickNameLayout = find(R.id.menuNickName);
        emailLayout = find(R.id.menuEmail);
        sexLayout = find(R.id.menuSex);
        birthdayLayout = find(R.id.menuBirthday);
        phoneLayout = find(R.id.menuPhone);
        // changePasswordLayout is bound to menuChangePw, and bindingLayout to menuBinding.
        changePasswordLayout = find(R.id.menuChangePw);
        bindingLayout = find(R.id.menuBinding);
        avatarImage = find(R.id.avatarImage);
        nickNameText = find(R.id.nickNameText);
        sexText = find(R.id.sexText);
        birthdayText = find(R.id.birthdayText);
        emailText = find(R.id.emailText);
        // Phone has both a label text and a value text, unlike the other rows, which expose only a
        // value.
        phoneLabel = find(R.id.phoneLabel);
        phoneValue = find(R.id.phoneValue);
        deviceText = find(R.id.deviceText);
    }
}
