/*
 * Drives the account screens through sign-up and password recovery against the stub server that
 * the base class runs, checking both what the screens show and what the server then holds. Each
 * flow taps a link, takes the intent that tap started and opens the next activity with it, so the
 * extras pass on the way the app passes them. Server state is checked through account(phone,
 * password), which the tests expect to be null when that phone and password give no account.
 */
package com.zc.jxcrtech.android.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.main.account.ui.LoginActivity;
import com.zc.jxcrtech.android.main.account.ui.RegisterActivity;
import com.zc.jxcrtech.android.main.account.ui.ResetPasswordActivity;
import com.zc.jxcrtech.android.main.account.ui.ValidateCodePasswordActivity;
import com.zc.jxcrtech.android.main.account.ui.ValidateCodeRegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering (phone and SMS code, then the password), recovering a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerAccount() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tvRegister);
        ValidateCodeRegisterActivity a = open(ValidateCodeRegisterActivity.class,
                started(login, ValidateCodeRegisterActivity.class));
        type(a, R.id.etPhone, PHONE);
        // The code the server sent gets an "x" in front, so the phone screen still moves on and
        // the mismatch only shows up when the password is submitted.
        type(a, R.id.etCode, "x" + getCode(a, R.id.tvGetCode, PHONE));
        tap(a, R.id.btnNext);
        RegisterActivity wrong = open(RegisterActivity.class, started(a, RegisterActivity.class));
        type(wrong, R.id.etPassword, PASSWORD);
        type(wrong, R.id.etConfirmPassword, PASSWORD);
        tap(wrong, R.id.btnComplete);
        waitForToast("wrong verification code"); // the server checks the code
        assertNull(account(PHONE, PASSWORD));

        // A fresh code screen is opened directly rather than reached from login, and a new code is
        // requested for the same phone.
        a = open(ValidateCodeRegisterActivity.class);
        type(a, R.id.etPhone, PHONE);
        type(a, R.id.etCode, getCode(a, R.id.tvGetCode, PHONE));
        tap(a, R.id.btnNext);
        RegisterActivity r = open(RegisterActivity.class, started(a, RegisterActivity.class));
        type(r, R.id.etPassword, PASSWORD);
        // The confirmation differs by one trailing character, so the screen refuses it with a
        // toast and the account is still absent.
        type(r, R.id.etConfirmPassword, PASSWORD + "9");
        tap(r, R.id.btnComplete);
        assertEquals(app.getString(R.string.str_login_input_password_twice_error), ShadowToast.getTextOfLatestToast());
        assertNull(account(PHONE, PASSWORD));
        type(r, R.id.etConfirmPassword, PASSWORD);
        tap(r, R.id.btnComplete);
        waitForToast(R.string.str_login_register_success);
        // The new account is checked only once the activity has finished after the success toast.
        waitFor(r::isFinishing);
        assertEquals(PHONE, account(PHONE, PASSWORD).get("mobile").getAsString());
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        // The account must exist before its password can be reset.
        register();
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tvForgetPassword);
        ValidateCodePasswordActivity a = open(ValidateCodePasswordActivity.class,
                started(login, ValidateCodePasswordActivity.class));
        // Swapping the first digit for "2" gives a number the screen rejects with a toast when a
        // code is asked for.
        type(a, R.id.phoneInput, "2" + PHONE.substring(1));
        tap(a, R.id.getCodeButton);
        assertEquals(app.getString(R.string.str_login_input_phone_error), ShadowToast.getTextOfLatestToast());
        type(a, R.id.phoneInput, PHONE);
        type(a, R.id.codeInput, getCode(a, R.id.getCodeButton, PHONE));
        tap(a, R.id.nextButton);

        Intent reset = started(a, ResetPasswordActivity.class);
        ResetPasswordActivity r = open(ResetPasswordActivity.class, reset);
        type(r, R.id.passwordInput, "new12345");
        type(r, R.id.confirmInput, "new12345");
        tap(r, R.id.submitButton);
        waitForToast(R.string.str_login_input_password_success);
        assertNotNull(account(PHONE, "new12345"));
        // The new password logs in and the old one no longer does.
        assertNull(account(PHONE, PASSWORD));
    }

    @Test
    public void failedRegistrationIsReported() {
        // Opened straight from an intent carrying phone and code extras, skipping the code
        // screens; the code is never checked because the server is stopped before submitting.
        RegisterActivity r = open(RegisterActivity.class,
                new Intent(app, RegisterActivity.class).putExtra("phone", PHONE).putExtra("code", "123456"));
        server.stop(); // no connection
        type(r, R.id.etPassword, PASSWORD);
        type(r, R.id.etConfirmPassword, PASSWORD);
        tap(r, R.id.btnComplete);
        waitForToast(R.string.str_login_server_error);
    }
}
