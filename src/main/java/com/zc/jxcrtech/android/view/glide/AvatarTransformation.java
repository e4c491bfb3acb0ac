/*
 * Reuses CircleTransform's centred circular crop without change; because getId reads getClass(),
 * this subclass gets its own cache id.
 */
package com.zc.jxcrtech.android.view.glide;

import android.content.Context;

import com.zc.jxcrtech.android.view.transform.CircleTransform;

/** The avatar is drawn as a circle, as in the user centre. */
public class AvatarTransformation extends CircleTransform {

    public AvatarTransformation(Context context) {
        super(context);
    }
}
