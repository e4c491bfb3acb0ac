/*
 * Tests the profile flows that start on UserInfoActivity, each with a freshly registered and
 * logged-in account. The profile is kept as an ActivityController so tests can take it through
 * pause, stop, restart or destroy, since leaving the screen is what saves edits. Other screens are
 * reached by tapping a menu row and opening the intent it started. Helpers find views inside
 * dialogs, write small PNGs to answer the gallery and crop requests, and enter a nickname. Each
 * test checks the result both in UserSession and on the server, through account or call.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.BindingAccountActivity;
import com.zc.jxcrtech.android.main.account.ui.ModifyEmailActivity;
import com.zc.jxcrtech.android.main.account.ui.ModifyPasswordActivity;
import com.zc.jxcrtech.android.main.account.ui.ModifyPhoneActivity;
import com.zc.jxcrtech.android.main.account.ui.UserInfoActivity;
import com.zc.jxcrtech.android.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;

/** From the profile screen: edit the profile, email, phone, password, linked accounts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountTestBase {
    /**
     * The number the phone change moves to; a password login with it works only after the change.
     */
    private static final String PHONE2 = "13900139000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton the app updates, the same object startServer clears.
     */
    private final UserSession session = UserSession.getInstance(app);
    private ActivityController<UserInfoActivity> profile;

    @Before
    public void loggedIn() throws Exception {
        register();
        logIn();
        // Kept as a controller rather than the activity, so tests can drive its lifecycle later.
        profile = Robolectric.buildActivity(UserInfoActivity.class).setup();
    }

    private <T extends Activity> T openFromProfile(int menu, Class<T> cls) {
        tap(profile.get(), menu);
        // Opens the screen with the very intent the profile launched, so it gets the same extras.
        return open(cls, started(profile.get(), cls));
    }

    private static void tapText(Dialog d, String text) {
        // Taps the first TextView in the dialog's window whose text matches exactly.
        tap(find(d.getWindow().getDecorView(), TextView.class, text));
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View v, Class<V> cls, String text) {
        // With null text any instance of cls matches. When text is given, the view is cast to
        // TextView, so cls must be TextView or a subclass.
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString())))
            return (V) v;
        // Depth-first, in child order. Unlike withText, hidden views are searched too.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            V found = find(((ViewGroup) v).getChildAt(i), cls, text);
            if (found != null) return found;
        }
        return null;
    }

    private static File png(File file) throws Exception {
        // Creates missing parent folders so the crop output path can be written; the image is an 8
        // by 8 ARGB PNG.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void enterNickname(UserInfoActivity a, String name) {
        tap(a, R.id.menuNickName);
        Dialog nick = ShadowDialog.getLatestDialog();
        ((TextView) nick.findViewById(R.id.editReportReason)).setText(name);
        tap(nick.findViewById(R.id.tvOK));
    }

    @Test
    public void editProfile() throws Exception {
        UserInfoActivity a = profile.get();
        enterNickname(a, "Neo");
        tap(a, R.id.menuSex);
        tapText(ShadowDialog.getLatestDialog(), app.getString(R.string.female));
        tap(a, R.id.menuBirthday);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May and the birthday shows as 1990-05-20.
        find(picker.getWindow().getDecorView(), DatePicker.class, null).updateDate(1990, 4, 20);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1990-05-20", text(a, R.id.birthdayText));

        // the avatar: a photo from the gallery, cropped, then uploaded
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.loUserIcon);
        tapText(ShadowDialog.getLatestDialog(), app.getString(R.string.open_gallery));
        // The first activity started for a result is the gallery pick.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick answers with the URI of a real PNG in the cache folder.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "photo.png")))));
        // The crop request names its output file in EXTRA_OUTPUT; the test writes a PNG there, as
        // a crop app would, then reports success.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        png(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar URL changes to a server path once the upload is done.
        waitFor(() -> session.getAvatarUrl().contains("/files/avatar/"));

        profile.pause().stop().destroy(); // leaving the screen saves the rest
        // Waits for the session first, then retries the server read until the saved nickname
        // appears there.
        waitFor(() -> "Neo".equals(session.getNickName()));
        JsonObject[] user = new JsonObject[1];
        waitFor(() -> "Neo".equals((user[0] = accountQuietly()).get("nickName").getAsString()));
        // 2 is the sex value after picking female.
        assertEquals(2, user[0].get("sex").getAsInt());
        assertEquals("1990-05-20", user[0].get("birthDate").getAsString());
        assertEquals(session.getAvatarUrl(), user[0].get("headSmall").getAsString());
    }

    /**
     * Turns checked exceptions into AssertionError so the server read can run inside a waitFor
     * lambda.
     */
    private JsonObject accountQuietly() {
        try {
            return account(PHONE, PASSWORD);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void changeEmail() throws Exception {
        ModifyEmailActivity a = openFromProfile(R.id.menuEmail, ModifyEmailActivity.class);
        // Fails the screen's email check, so the error toast is there right after the tap.
        type(a, R.id.emailInput, "me@example");
        tap(a, R.id.submitButton);
        assertEquals(app.getString(R.string.str_login_email_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.emailInput, "me@example.com");
        tap(a, R.id.submitButton);
        waitForToast(R.string.str_login_input_modify_success);
        // Checks the server's copy through a password login, then the session's copy.
        assertEquals("me@example.com", account(PHONE, PASSWORD).get("email").getAsString());
        assertEquals("me@example.com", session.getEmail());
    }

    @Test
    public void changePhone() throws Exception {
        ModifyPhoneActivity a = openFromProfile(R.id.menuPhone, ModifyPhoneActivity.class);
        type(a, R.id.etPhone, PHONE2);
        String code = getCode(a, R.id.tvGetCode, PHONE2);
        type(a, R.id.etPassword, PASSWORD);
        type(a, R.id.etCode, "x" + code);
        tap(a, R.id.btnComplete);
        waitForToast("wrong verification code"); // the server checks the code
        // After a wrong code the session keeps the old phone.
        assertEquals(PHONE, session.getPhone());
        type(a, R.id.etCode, code);
        tap(a, R.id.btnComplete);
        waitForToast(R.string.str_login_input_modify_success);
        assertEquals(PHONE2, session.getPhone());
        // A password login with the new number returning the account shows the server moved the
        // phone.
        assertEquals(PHONE2, account(PHONE2, PASSWORD).get("mobile").getAsString());
    }

    @Test
    public void changePassword() throws Exception {
        ModifyPasswordActivity a = openFromProfile(R.id.menuChangePw, ModifyPasswordActivity.class);
        type(a, R.id.oldPasswordInput, PASSWORD);
        type(a, R.id.newPasswordInput, "new12345");
        // The confirmation differs, so the screen refuses locally and shows the toast at once.
        type(a, R.id.confirmPasswordInput, "new12399");
        tap(a, R.id.submitButton);
        assertEquals(app.getString(R.string.str_login_input_password_twice_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.confirmPasswordInput, "new12345");
        tap(a, R.id.submitButton);
        waitForToast(R.string.str_login_input_password_success);
        // A changed password logs the session out; the server accepts only the new password and
        // refuses the old one with a null account.
        assertFalse(session.isLoggedIn());
        assertNotNull(account(PHONE, "new12345"));
        assertNull(account(PHONE, PASSWORD));
    }

    @Test
    public void linkThirdPartyAccount() throws Exception {
        BindingAccountActivity a = openFromProfile(R.id.menuBinding, BindingAccountActivity.class);
        // The QQ row is shown only once the screen has loaded, so the test waits for it before
        // tapping.
        waitFor(() -> a.findViewById(R.id.layoutQq).isShown());
        tap(a, R.id.layoutQq); // not signed into QQ yet
        assertEquals(app.getString(R.string.str_user_binding_cancel), ShadowToast.getTextOfLatestToast());
        // Empty avatar URL for this QQ user.
        Platform.signIn(QQ.NAME, "qq-open-1", "Q", "");
        tap(a, R.id.layoutQq);
        waitForToast(R.string.str_user_binding_success);
        // After binding, the row shows the bound label and is disabled.
        assertEquals(app.getString(R.string.str_user_binding_had), text(a, R.id.tvQqState));
        assertFalse(a.findViewById(R.id.layoutQq).isEnabled());
        // The server's linked-account list, read with this session's token, is checked for 3
        // anywhere in its JSON text.
        assertTrue(call("account/thirdList.do", "{token:'" + session.getToken() + "'}").get("data").toString().contains("3"));
    }

    @Test
    public void nicknameEditOutlivesAnotherScreen() throws Exception {
        UserInfoActivity a = profile.get();
        enterNickname(a, "Neo");
        tap(a, R.id.menuEmail);
        // Tapping email started another screen; the profile goes through stop and restart without
        // being destroyed, so the unsaved nickname must survive in the view.
        profile.pause().stop().restart().resume(); // back from the email screen
        assertEquals("Neo", text(a, R.id.nickNameText));
    }

    @Test
    public void noCropWithoutItsFolder() throws Exception {
        UserInfoActivity a = profile.get();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The app folder on external storage is replaced by a plain file of the same name, so it
        // can neither exist as a folder nor be made. File.delete fails on a non-empty folder,
        // which would fail the assertion.
        File folder = new File(Environment.getExternalStorageDirectory(), "jxcrtech");
        assertTrue(!folder.exists() || folder.delete()); // storage without the app's folder, and none can be made
        assertTrue(folder.createNewFile());
        tap(a, R.id.loUserIcon);
        tapText(ShadowDialog.getLatestDialog(), app.getString(R.string.open_gallery));
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(new File(app.getCacheDir(), "photo.png")))));
        // After the pick, no crop request is started.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
