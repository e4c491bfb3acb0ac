/*
 * Looks up twenty views of the root by id in the constructor and keeps them in final public
 * fields. Only the avatar is an ImageView and five fields are TextViews; the rest are plain Views.
 * Each field is assigned once. A missing id leaves that field null, and a view of the wrong class
 * throws ClassCastException during construction.
 */
package com.zc.jxcrtech.android.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zc.jxcrtech.android.R;

public class UserCenterBinding extends LayoutBinding {
    public final ImageView avatarView;
    public final TextView nicknameText;
    public final TextView continuityText;
    public final TextView levelText;
    public final TextView introText;
    /**
     * messageBadge is a TextView so it can carry text, while coinBadge and newBadge are plain
     * Views.
     */
    public final TextView messageBadge;
    public final View coinBadge;
    public final View newBadge;
    public final View layoutLogin;
    public final View ivKeepLogin;
    /**
     * The six btn fields and the four menu fields are all plain Views; only View methods such as
     * click listeners and visibility apply without a cast.
     */
    public final View btnMyLevel;
    public final View btnMyJob;
    public final View btnMyFortune;
    public final View btnMyPrize;
    public final View btnExchange;
    public final View btnUserNews;
    public final View menuUpgrade;
    public final View menuFeedback;
    public final View menuAbout;
    public final View menuLogout;

    public UserCenterBinding(DataBindingComponent c, View root) {
        super(c, root);
        avatarView = find(R.id.avatarView);
        nicknameText = find(R.id.nicknameText);
        continuityText = find(R.id.continuityText);
        levelText = find(R.id.levelText);
        introText = find(R.id.introText);
        messageBadge = find(R.id.messageBadge);
        coinBadge = find(R.id.coinBadge);
        newBadge = find(R.id.newBadge);
        layoutLogin = find(R.id.layoutLogin);
        ivKeepLogin = find(R.id.ivKeepLogin);
        btnMyLevel = find(R.id.btnMyLevel);
        btnMyJob = find(R.id.btnMyJob);
        btnMyFortune = find(R.id.btnMyFortune);
        btnMyPrize = find(R.id.btnMyPrize);
        btnExchange = find(R.id.btnExchange);
        btnUserNews = find(R.id.btnUserNews);
        menuUpgrade = find(R.id.menuUpgrade);
        menuFeedback = find(R.id.menuFeedback);
        menuAbout = find(R.id.menuAbout);
        menuLogout = find(R.id.menuLogout);
    }
}
