/*
 * Shows the signed-in user's profile and lets the user edit the avatar, nickname, sex and birthday
 * here, while email, phone, password and account binding are edited on their own screens. onResume
 * fills the labels from UserSession. The nickname, sex and birthday dialogs change only those
 * labels, and saveUserInfo compares them with the session in onPause and onDestroy, writes any
 * changes back and sends them to the server on a background thread. Changing the avatar goes
 * through a permission request, an action sheet, the gallery (request 0) or camera (request 1),
 * then a crop (request 2). The cropOutputUri field carries the crop's file location from the
 * intent builders to onActivityResult, which decodes the image, shows it and uploads it. A local
 * broadcast receiver closes the screen when a password-reset action arrives.
 */
package com.zc.jxcrtech.android.main.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingDialog;
import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.config.StoragePaths;
import com.zc.jxcrtech.android.databinding.ActivityUserInfoBinding;
import com.zc.jxcrtech.android.entries.BaseResp;
import com.zc.jxcrtech.android.main.account.AccountService;
import com.zc.jxcrtech.android.main.account.events.UploadImageResponse;
import com.zc.jxcrtech.android.utils.AccountApi;
import com.zc.jxcrtech.android.utils.AppUtils;
import com.zc.jxcrtech.android.utils.DensityUtils;
import com.zc.jxcrtech.android.utils.UserSession;
import com.zc.jxcrtech.android.view.ActionSheetDialog;
import com.zc.jxcrtech.android.view.glide.AvatarTransformation;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserInfoActivity extends BaseRxActivity
        implements View.OnClickListener, OnDateSetListener {

    /**
     * Opens this screen from the given activity; overridePendingTransition is called after
     * startActivity so the slide animation applies to this transition.
     */
    public static void startUserInfoActivity(Activity from) {
        Intent intent = new Intent(from, UserInfoActivity.class);
        from.startActivity(intent);
        from.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Assigned in onCreate by bindLayout; every view read and write in this class goes through it.
     */
    private ActivityUserInfoBinding binding;

    /**
     * Set to this activity in initViews and used for UserSession lookups in saveUserInfo and the
     * avatar upload callback; it is null until initViews runs.
     */
    private Context hostContext;

    /**
     * Both sheets are built on first use and then reused, and their item listeners dismiss that
     * same stored instance.
     */
    private ActionSheetDialog sexDialog;
    private ActionSheetDialog iconDialog;

    /**
     * Registered in initViews and unregistered in onDestroy, both through localBroadcastManager.
     */
    private ResetPasswordReceiver resetReceiver;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Sets the title, registers the local receiver and routes a click on each profile row to
     * onClick; the binding must already exist because its fields are dereferenced here.
     */
    @Override
    public void initViews() {
        super.initViews();
        hostContext = this;
        setTitle(R.string.title_user_info);
        registerResetReceiver();
        binding.userIconLayout.setOnClickListener(this);
        binding.emailLayout.setOnClickListener(this);
        binding.nickNameLayout.setOnClickListener(this);
        binding.sexLayout.setOnClickListener(this);
        binding.birthdayLayout.setOnClickListener(this);
        binding.phoneLayout.setOnClickListener(this);
        binding.changePasswordLayout.setOnClickListener(this);
        binding.bindingLayout.setOnClickListener(this);
    }

    /**
     * Where the crop activity is told to write its result. Both crop-intent builders set it, and
     * onActivityResult case 2 reads it, so the crop that returns must be the one whose builder ran
     * last.
     */
    private Uri cropOutputUri;

    // Request codes: 0 = gallery pick, 1 = camera capture, 2 = crop result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the camera, gallery or crop leaves the
        // avatar as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Crops the file that openCamera asked the camera to write, so this directory
                    // and the name "icon.png" must stay the same as in openCamera. The result
                    // intent is not read because the camera wrote to EXTRA_OUTPUT. Without a crop
                    // output file (null intent) nothing is started, as in openCamera.
                    Intent cameraCrop = createCropIntentFromFile(StoragePaths.getDirectory(2), "icon.png");
                    if (cameraCrop != null) startActivityForResult(cameraCrop, 2);
                    break;
                case 0:
                    // A gallery pick returns the chosen image's URI in the result intent, and that
                    // URI becomes the crop input.
                    Intent galleryCrop = createCropIntentFromUri(data.getData());
                    if (galleryCrop != null) startActivityForResult(galleryCrop, 2);
                    break;
                case 2:
                    try {
                        // Reads the cropped PNG back through the URI that was saved when the crop
                        // was set up. Any exception while opening or decoding is printed, and the
                        // avatar view keeps its old image.
                        InputStream in = getContentResolver().openInputStream(cropOutputUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        binding.avatarImage.setImageBitmap(bitmap);
                        // The upload runs on its own thread and is not awaited; the avatar view
                        // already shows the local bitmap before the server answers.
                        uploadAvatar(bitmap);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    @Nullable
    private Intent createCropIntentFromUri(Uri uri) {
        Intent intent = null;
        try {
            intent = new Intent("com.android.camera.action.CROP");
            // A previous crop is deleted and an empty file is created, so after the crop the file
            // holds only the new result.
            File outputFile = new File(StoragePaths.getDirectory(5), "cut_icon.png");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            Uri output = Uri.fromFile(outputFile);
            // Stored before the intent is sent so that onActivityResult case 2 knows which file to
            // read.
            this.cropOutputUri = output;
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", DensityUtils.dipToPx(this, 100.0F));
            intent.putExtra("outputY", DensityUtils.dipToPx(this, 100.0F));
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            // With a null URI the intent gets no data, and the crop activity is left with no
            // source image.
            if (null != uri) {
                intent.setDataAndType(uri, "image/*");
            }
            if (null != output) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        } catch (IOException e) {
            intent = null;
        }
        return intent;
    }

    @Nullable
    private Intent createCropIntentFromFile(String dirPath, String fileName) {
        Intent intent = null;
        try {
            File outputFile = new File(StoragePaths.getDirectory(2), "cut_icon.png");
            if (outputFile.exists()) {
                outputFile.delete();
            }
            outputFile.createNewFile();
            intent = new Intent("com.android.camera.action.CROP");
            Uri uri = null;
            File sourceFile = new File(dirPath, fileName);
            // From Android 7.0 on, the source file has to be shared through the FileProvider
            if (Build.VERSION.SDK_INT >= 24) {
                // The read grant lets the crop activity open the content URI for the source.
                // getUriForFile needs a FileProvider with this authority whose configured paths
                // cover sourceFile, and openCamera uses the same authority for the same file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(
                        this, "com.zc.jxcrtech.android.fileprovider", sourceFile);
            } else {
                uri = Uri.fromFile(sourceFile);
            }
            Uri output = Uri.fromFile(outputFile);
            // Saved before returning, as in createCropIntentFromUri, for onActivityResult case 2
            // to read.
            this.cropOutputUri = output;
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", DensityUtils.dipToPx(this, 100.0F));
            intent.putExtra("outputY", DensityUtils.dipToPx(this, 100.0F));
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            if (null != uri) {
                intent.setDataAndType(uri, "image/*");
            }
            if (null != output) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            }
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        } catch (IOException e) {
            intent = null;
        }
        return intent;
    }

    /**
     * Writes the bitmap as a PNG to external storage and posts it as a multipart form. The form
     * has the encoded JSON as "data", "1" as "secure" and the image as "file". The Retrofit
     * service is built on each call. The work runs on a new thread and the request is then
     * enqueued asynchronously. On a response with a body, the returned small avatar is stored in
     * the session and a modify-icon broadcast is sent. Every error is only printed.
     */
    private void uploadAvatar(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(Environment.getExternalStorageDirectory(), AppConfig.AVATAR_FILE_NAME + ".png");
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    // PNG is lossless, so Android ignores the quality argument of 100 for this
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                    // The stream is flushed and closed before the request body is built, so the
                    // whole image is on disk when OkHttp reads the file during the upload.
                    bos.flush();
                    bos.close();
                    JSONObject params = new JSONObject();
                    // The JSON only declares the image extension, matching the ".png" file name
                    // and the PNG compress format; AccountApi.encode turns it into the "data" form
                    // field.
                    params.put("imgExt", "png");
                    MultipartBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("data", AccountApi.encode(params))
                            .addFormDataPart("secure", "1")
                            .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(AppConfig.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    AccountService accountService = retrofit.create(AccountService.class);
                    accountService.uploadIcon(requestBody).enqueue(new Callback<UploadImageResponse>() {
                        @Override
                        public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                            // Retrofit gives a null body for a non-2xx response, so in that case
                            // the session avatar stays unchanged and no broadcast is sent.
                            if (response.body() == null) {
                                return;
                            }
                            UserSession userSession = UserSession.getInstance(hostContext);
                            // headSmall becomes the avatar URL that refreshUserInfo later loads
                            // with Glide.
                            userSession.setAvatar(response.body().headSmall);
                            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
                            Intent intent = new Intent();
                            // Other screens listen for this action string; this activity's own
                            // receiver does not register it.
                            intent.setAction("com.android.action.user.modify.icon");
                            localBroadcastManager.sendBroadcast(intent);
                        }

                        @Override
                        public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                            // A failed upload is only logged, and the avatar view keeps showing
                            // the local bitmap.
                            t.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loUserIcon:
                // The avatar sheet is not opened here: it opens from the permission callback once
                // camera and storage access are checked.
                requestIconPermissions();
                break;

            case R.id.menuNickName:
                MobclickAgent.onEvent(this, getString(R.string.user_nick_name_click));
                showNickNameDialog();
                break;

            case R.id.menuEmail:
                MobclickAgent.onEvent(this, getString(R.string.edit_email_click));
                // Email, phone, password and binding are edited on separate screens. Returning
                // from them runs onResume, which reloads the labels from UserSession.
                ModifyEmailActivity.start(this);
                break;

            case R.id.menuSex:
                MobclickAgent.onEvent(this, getString(R.string.user_gender_click));
                showSexDialog();
                break;

            case R.id.menuBirthday:
                MobclickAgent.onEvent(this, getString(R.string.user_birthday_click));
                showBirthdayPicker();
                break;

            case R.id.menuPhone:
                MobclickAgent.onEvent(this, getString(R.string.edit_phone_click));
                ModifyPhoneActivity.start(this);
                break;

            case R.id.menuChangePw:
                MobclickAgent.onEvent(this, getString(R.string.modify_password_click));
                ModifyPasswordActivity.start(this);
                break;

            case R.id.menuBinding:
                MobclickAgent.onEvent(this, getString(R.string.user_associated_account_click));
                BindingAccountActivity.start(this);
                break;
        }
    }

    /**
     * A grant and a denial both go to handlePermissionResult, which checks the actual permission
     * state again. So a partial grant, such as camera without storage, takes the settings-dialog
     * branch. Only request code 1019, the code used in requestIconPermissions, is handled.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 1019) {
                handlePermissionResult(requestCode);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 1019) {
                handlePermissionResult(requestCode);
            }
        }
    };

    /**
     * AndPermission calls this when a rationale should be shown. The positive button resumes the
     * pending request, and the negative button just closes the dialog. setCancelable(false) means
     * one of the two buttons has to be chosen.
     */
    private RationaleListener permissionRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale permissionRequest) {
            com.yanzhenjie.alertdialog.AlertDialog.newBuilder(UserInfoActivity.this)
                    .setCancelable(false)
                    .setTitle(getResources().getString(R.string.str_permission_warning))
                    .setMessage(getResources().getString(R.string.str_permission_content))
                    .setPositiveButton(getResources().getString(R.string.str_permission_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    permissionRequest.resume();
                                }
                            })
                    .setNegativeButton(getResources().getString(R.string.str_permission_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                    .show();
        }
    };


    /**
     * Opens the avatar sheet only when both the CAMERA and STORAGE groups are held. Otherwise it
     * shows the library's settings dialog for this request code so the user can grant them there.
     * Any exception is printed.
     */
    private void handlePermissionResult(int requestCode) {
        try {
            if (AndPermission.hasPermission(this, Permission.CAMERA)
                    && AndPermission.hasPermission(this, Permission.STORAGE)) {
                showIconDialog();
            } else {
                SettingDialog dialog = AndPermission.defaultSettingDialog(this, requestCode);
                dialog.setNegativeButton(getResources().getString(R.string.dialog_btn_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Local broadcasts reach only receivers in this app process. Email, phone and reset-password
     * actions are all registered, but ResetPasswordReceiver acts only on the reset-password one.
     */
    private void registerResetReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.action.user.modify.email");
        filter.addAction("com.android.action.user.modify.phone");
        filter.addAction("com.android.action.user.reset.password");
        resetReceiver = new ResetPasswordReceiver();
        localBroadcastManager.registerReceiver(resetReceiver, filter);
    }

    /**
     * Fills the labels from UserSession. An empty session value leaves a label's current text in
     * place (the layout default or an unsaved edit) instead of clearing it. Sex 1 shows male and 2
     * shows female, and any other value leaves the label unchanged.
     */
    private void refreshUserInfo() {
        UserSession userSession = UserSession.getInstance(this);
        if (!TextUtils.isEmpty(userSession.getAvatarUrl())) {
            // Glide loads the avatar URL through AvatarTransformation and shows the default icon
            // if loading fails. With an empty URL nothing is loaded, and the view keeps whatever
            // it showed.
            Glide.with(this)
                    .load(userSession.getAvatarUrl())
                    .transform(new AvatarTransformation(this))
                    .error(R.drawable.ic_user_default_icon)
                    .into(binding.avatarImage);
        }
        if (!TextUtils.isEmpty(userSession.getNickName())) {
            binding.nickNameText.setText(userSession.getNickName());
        }
        if (!TextUtils.isEmpty(userSession.getEmail())) {
            binding.emailText.setText(userSession.getEmail());
        }

        if (userSession.getSex() == 1) {
            binding.sexText.setText(getString(R.string.male));
        } else if (userSession.getSex() == 2) {
            binding.sexText.setText(getString(R.string.female));
        }

        if (!TextUtils.isEmpty(userSession.getBirthday())) {
            binding.birthdayText.setText(userSession.getBirthday());
        }
        // Without a phone number the row keeps its plain label and the value is not set; with one,
        // the label switches to the modify text and the number is shown.
        if (TextUtils.isEmpty(userSession.getPhone())) {
            binding.phoneLabel.setText(R.string.user_phone);
        } else {
            binding.phoneLabel.setText(R.string.str_login_phone_modify);
            binding.phoneValue.setText(userSession.getPhone());
        }

        // The change-password entry only makes sense for accounts that have a password
        if (!TextUtils.isEmpty(userSession.getPassword())) {
            binding.changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            binding.changePasswordLayout.setVisibility(View.GONE);
        }

        // Brand and model are joined with two spaces, so brand "X" and model "Y" display as "X
        // Y".
        binding.deviceText.setText(Build.BRAND + "  " + Build.MODEL);
    }

    /**
     * Builds a new bottom dialog on each call from the dialog_edit_text layout, whose input field
     * has the id editReportReason. Cancel only hides the keyboard and closes the dialog. Touches
     * outside the dialog do not close it.
     */
    private void showNickNameDialog() {
        final Dialog dialog = new Dialog(this, R.style.TransparentStyleBottom);
        View viewContent = LayoutInflater.from(this).inflate(R.layout.dialog_edit_text, null);
        final EditText editNickName = (EditText) viewContent.findViewById(R.id.editReportReason);
        TextView tvCancel = (TextView) viewContent.findViewById(R.id.tvCancel);
        TextView tvOK = (TextView) viewContent.findViewById(R.id.tvOK);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v.getContext(), v);
                dialog.dismiss();
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.hideKeyboard(v.getContext(), v);
                // OK copies the trimmed text into the label only when it is non-empty: "  abc "
                // becomes "abc", and input of only spaces keeps the old nickname. The session is
                // not touched until saveUserInfo.
                if (!TextUtils.isEmpty(editNickName.getText().toString().trim()))
                    binding.nickNameText.setText(editNickName.getText().toString().trim());
                dialog.dismiss();
            }
        });
        dialog.setContentView(viewContent);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        String text = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millseconds));
        binding.birthdayText.setText(text);
    }

    /**
     * The picker ranges from 1970-01-01 (parsed in the default time zone) to now, opens at now and
     * uses cyclic year-month-day wheels. The fixed date literal matches the format, and a
     * ParseException would only mean no picker appears. The dialog is shown with the tag
     * "year_month_day" through the support fragment manager.
     */
    private void showBirthdayPicker() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date startDate = null;
        try {
            startDate = dateFormat.parse("1970-01-01");
            TimePickerDialog dialog = new TimePickerDialog.Builder()
                    .setCallBack(this)
                    .setCancelStringId(getString(R.string.dialog_btn_cancel))
                    .setSureStringId(getString(R.string.dialog_btn_ok))
                    .setTitleStringId(getString(R.string.user_birthday))
                    .setCyclic(true)
                    .setMinMillseconds(startDate.getTime())
                    .setMaxMillseconds(System.currentTimeMillis())
                    .setCurrentMillseconds(System.currentTimeMillis())
                    .setThemeColor(getResources().getColor(R.color.c_app_theme))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.c_app_theme))
                    .setWheelItemTextSize(15)
                    .build();
            dialog.show(getSupportFragmentManager(), "year_month_day");
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Built once and reused. Each item writes the male or female string into the label, and
     * saveUserInfo maps those exact strings back to 1 or 2. The isShowing check keeps quick
     * repeated taps from showing the sheet twice.
     */
    private void showSexDialog() {
        if (sexDialog == null) {
            ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(this);
            builder.setTitle(getString(R.string.user_sex));
            builder.addItem(getString(R.string.male), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.sexText.setText(R.string.male);
                    sexDialog.dismiss();
                }
            });
            builder.addItem(getString(R.string.female), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    binding.sexText.setText(R.string.female);
                    sexDialog.dismiss();
                }
            });
            sexDialog = builder.create();
        }
        if (!sexDialog.isShowing()) {
            sexDialog.show();
        }
    }

    /**
     * Logs the avatar event on each call, even when the sheet is already open. Each item logs its
     * own event, starts its picker and then dismisses the sheet.
     */
    private void showIconDialog() {
        MobclickAgent.onEvent(this, getString(R.string.user_icon_click));
        if (iconDialog == null) {
            ActionSheetDialog.Builder builder = new ActionSheetDialog.Builder(this);
            builder.setTitle(getString(R.string.user_icon));
            builder.addItem(getString(R.string.open_gallery), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(
                            UserInfoActivity.this, getString(R.string.user_icon_album));
                    openGallery();
                    iconDialog.dismiss();
                }
            });
            builder.addItem(getString(R.string.open_camera), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(
                            UserInfoActivity.this, getString(R.string.user_icon_camera));
                    openCamera();
                    iconDialog.dismiss();
                }
            });
            iconDialog = builder.create();
        }
        if (!iconDialog.isShowing()) {
            iconDialog.show();
        }
    }

    /**
     * Recreates an empty icon.png and asks the camera to write the full photo there through
     * EXTRA_OUTPUT, using a FileProvider URI on Android 7.0 and later. If the file cannot be
     * prepared, the method returns without starting the camera. The result comes back as request
     * 1, and onActivityResult then crops this same file.
     */
    private void openCamera() {
        File cameraTempFile = new File(StoragePaths.getDirectory(2), "icon.png");
        try {
            if (cameraTempFile.exists()) {
                cameraTempFile.delete();
            }
            cameraTempFile.createNewFile();
        } catch (Exception e) {
            return;
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.zc.jxcrtech.android.fileprovider", cameraTempFile);
        } else {
            uri = Uri.fromFile(cameraTempFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 0);
    }

    private void requestIconPermissions() {
        // Request code 1019 must match the checks in permissionCallback, and
        // handlePermissionResult passes it on to the settings dialog.
        AndPermission.with(this).requestCode(1019).permission(Permission.CAMERA, Permission.STORAGE)
                .callback(permissionCallback)
                .rationale(permissionRationaleListener).start();
    }


    // Stores edited profile fields locally and sends them to the server if anything changed
    private void saveUserInfo() {

        // Each label is compared with the session, and a label still showing the str_edit
        // placeholder counts as unset and is skipped. This runs from both onPause and onDestroy.
        // After the first run the session equals the labels, so a second run finds no change and
        // sends nothing.
        boolean changed = false;
        String nickName = binding.nickNameText.getText().toString().trim();
        if (!nickName.equals(getResources().getString(R.string.str_edit))) {
            if (!nickName.equals(UserSession.getInstance(hostContext).getNickName())) {
                changed = true;
            }
        }

        // sex starts at 1, so a label matching neither string counts as male. For example, with
        // session sex 2, "female" gives 2 and no change, while "male" gives 1, which differs and
        // marks a change.
        int sex = 1;
        String sexStr = binding.sexText.getText().toString().trim();
        if (!sexStr.equals(getResources().getString(R.string.str_edit))) {
            if (sexStr.equals(getResources().getString(R.string.male))) {
                sex = 1;
            } else if (sexStr.equals(getResources().getString(R.string.female))) {
                sex = 2;
            }

            if (sex != UserSession.getInstance(hostContext).getSex()) {
                changed = true;
            }
        }

        String birthday = binding.birthdayText.getText().toString().trim();
        if (!birthday.equals(getResources().getString(R.string.str_edit))) {
            if (!birthday.equals(UserSession.getInstance(hostContext).getBirthday())) {
                changed = true;
            }
        }

        if (changed) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getApplication());
            Intent intent = new Intent();
            intent.putExtra("flag", "improvingData");
            intent.setAction("com.android.action.finish.one.task");
            intent.setAction("com.android.action.user.modify.email");
            localBroadcastManager.sendBroadcast(intent);

            // Placeholder nickname and birthday are stored and sent as empty strings, while sex is
            // stored as computed above, which is 1 when its label was the placeholder.
            if (nickName.equals(getResources().getString(R.string.str_edit))) nickName = "";
            if (birthday.equals(getResources().getString(R.string.str_edit))) birthday = "";
            // The session is written before the request is sent, so the next onResume shows the
            // new values whatever the server answers.
            UserSession.getInstance(hostContext).setNickName(nickName);
            UserSession.getInstance(hostContext).setSex(sex);
            UserSession.getInstance(hostContext).setBirthday(birthday);
            // Final copies let the anonymous Runnable capture these values, since nickName and
            // birthday were reassigned above.
            final String nickNameCopy = nickName;
            final String birthdayCopy = birthday;
            final int sexCopy = sex;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("nickName", nickNameCopy);
                        params.put("sex", sexCopy);
                        params.put("birthDate", birthdayCopy);
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(AppConfig.BASE_URL)
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        AccountService accountService = retrofit.create(AccountService.class);
                        // Sends the encoded fields with the "1" flag, the same pattern as the
                        // avatar upload's "secure" part. Both callbacks are empty, so the outcome
                        // is not reported.
                        Call<BaseResp> baseRespCall = accountService.updateUserInfo(AccountApi.encode(params), "1");
                        baseRespCall.enqueue(new Callback<BaseResp>() {
                            @Override
                            public void onResponse(Call<BaseResp> call, Response<BaseResp> response) {

                            }

                            @Override
                            public void onFailure(Call<BaseResp> call, Throwable t) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The binding is assigned before setupBinding receives it, and everything else in this
        // class relies on that field.
        super.onCreate(savedInstanceState);
        binding = bindLayout(R.layout.activity_user_info);
        setupBinding(binding);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before saveUserInfo sends its broadcast, so this activity never
        // handles its own broadcast (the one sent in onPause is not the reset-password action).
        if (resetReceiver != null) {
            localBroadcastManager.unregisterReceiver(resetReceiver);
        }
        // Profile edits are saved here and in onPause. The nickname, sex and birthday dialogs
        // change only the labels until then.
        saveUserInfo();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saved before another screen opens, since onResume reads the labels back from the session.
        saveUserInfo();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Runs on first start and after every return from the sub-screens and pickers, so the
        // labels always reflect the session as it was last saved.
        super.onResume();
        refreshUserInfo();
    }

    /**
     * Closes this screen when a password-reset action arrives; the email and phone actions it also
     * receives pass through with no effect. The isFinishing check skips calling finish while the
     * activity is already finishing.
     */
    private class ResetPasswordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.android.action.user.reset.password")) {
                if (!isFinishing()) finish();
            }
        }
    }
}
