/*
 * Shows an invite screen whose button opens a bottom sheet for sharing a fixed link and text
 * through ShareSDK to WeChat friends, WeChat Moments, QQ or Sina Weibo. initViews stores the
 * activity in context before wiring the button, and showShareDialog reads that field for the
 * dialog, resources, toasts and SDK setup. Each share button builds its own share parameters,
 * picks a platform by name and sets a listener that reports cancel, success or error with a toast.
 * It then starts the share and closes the dialog. Touching outside the button area also closes the
 * dialog.
 */
package com.zc.jxcrtech.android.main.home.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zc.jxcrtech.android.R;
import com.zc.jxcrtech.android.component.BaseRxActivity;
import com.zc.jxcrtech.android.databinding.InviteBinding;

import java.util.HashMap;

public class InviteActivity extends BaseRxActivity {

    private InviteBinding binding;

    /**
     * Set in initViews and read by every listener in showShareDialog. It holds the same activity
     * instance.
     */
    private Context context;

    private void showShareDialog() {
        // The window is pinned to the bottom with no decor padding, stretched to full width and
        // sized in height to its content, so the sheet spans the screen from edge to edge.
        final Dialog dialog = new Dialog(context, R.style.TransparentStyleBottom);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The layout is inflated with a null parent, so the layout attributes on its root element
        // are not applied here.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mul_share, null); // 加载布局
        Button wechat = (Button) view.findViewById(R.id.dialog_share_wx);
        Button wechatPyq = (Button) view.findViewById(R.id.dialog_share_pyq);
        Button qq = (Button) view.findViewById(R.id.dialog_share_qq);
        Button sina = (Button) view.findViewById(R.id.dialog_share_wb);
        RelativeLayout cancel = (RelativeLayout) view.findViewById(R.id.dialog_share_cancel);
        // dialogLayout is the outer area of the sheet, and operation holds the buttons. The touch
        // listeners below dismiss on the first and keep the dialog open on the second.
        RelativeLayout dialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        LinearLayout operation = (LinearLayout) view.findViewById(R.id.dialog_operation);
        wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK is initialised on every tap, so it is ready before getPlatform is called
                // below.
                ShareSDK.initSDK(context);
                // WeChat friends get a webpage share carrying the title, link and text from
                // resources.
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);// 网页分享
                sp.setTitle(context.getResources().getString(R.string.str_share_weChat_title));
                sp.setUrl(context.getResources().getString(R.string.str_share_url));
                sp.setText(context.getResources().getString(R.string.str_share_weChat_text));

                // The platform is looked up by its name constant on each tap, and its listener is
                // replaced every time before share is called.
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                // If the WeChat client is not found, only a toast appears and the dialog stays
                // open so another target can be chosen.
                if (!platform.isClientValid()) {// 是否检测到微信客户端
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_weChat_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    platform.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调
                        // 取消
                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                            // Listener callbacks only show a toast, and the dialog may already be
                            // closed by the time they arrive.
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                        }

                        // 分享成功
                        @Override
                        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        }

                        // 错误
                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 执行分享
                    platform.share(sp);
                    // The dialog closes right after the share is started. The listener stays
                    // attached to the platform and shows its toast when the platform reports back.
                    dialog.dismiss();
                }

            }
        });


        wechatPyq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The steps match the WeChat button, but the platform is WechatMoments. The client
                // check and its message are the WeChat ones.
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setShareType(Platform.SHARE_WEBPAGE);// 网页分享
                sp.setTitle(context.getResources().getString(R.string.str_share_weChat_title));
                sp.setUrl(context.getResources().getString(R.string.str_share_url));
                sp.setText(context.getResources().getString(R.string.str_share_weChat_text));

                Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                if (!platform.isClientValid()) {// 是否检测到微信客户端
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_weChat_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    platform.setPlatformActionListener(new PlatformActionListener() {// 设置分享事件回调
                        // 取消
                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                        }

                        // 分享成功
                        @Override
                        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        }

                        // 错误
                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 执行分享
                    platform.share(sp);
                    dialog.dismiss();
                }

            }
        });


        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDK.initSDK(context);
                Platform.ShareParams sp = new Platform.ShareParams();
                // QQ takes the link through setTitleUrl instead of setUrl, and no share type is
                // set here.
                sp.setTitle(context.getResources().getString(R.string.str_share_weChat_title));
                sp.setText(context.getResources().getString(R.string.str_share_weChat_text));
                sp.setTitleUrl(context.getResources().getString(R.string.str_share_url));

                // 获取平台对象
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                // A missing QQ client shows the QQ-specific message and keeps the dialog open.
                if (!platform.isClientValid()) {
                    Toast.makeText(context, context.getResources().getString(R.string.str_share_QQ_unavailable), Toast.LENGTH_SHORT).show();
                } else {
                    platform.setPlatformActionListener(new PlatformActionListener() {
                        @Override
                        public void onCancel(Platform arg0, int arg1) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Platform arg0, int arg1, Throwable arg2) {
                            Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // 执行分享
                    platform.share(sp);
                    // As with WeChat, the dialog closes only on the valid-client path.
                    dialog.dismiss();
                }

            }
        });


        sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareSDK.initSDK(context);

                Platform.ShareParams sp = new Platform.ShareParams();
                // Weibo gets the title and a Weibo-specific text with no link. There is no client
                // check, so the share is always started and the dialog always closes.
                sp.setTitle(context.getResources().getString(R.string.str_share_weChat_title));
                sp.setText(context.getResources().getString(R.string.str_share_wb_text));

                // 获取平台对象
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_cancel), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_complete), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Toast.makeText(context, context.getResources().getString(R.string.str_share_error), Toast.LENGTH_SHORT).show();
                    }
                });
                // 执行分享
                platform.share(sp);
                dialog.dismiss();
            }
        });


        // Cancel only closes the dialog and starts no share.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Any touch event on the outer layout closes the dialog, starting with the first down
        // event. Returning true consumes the event.
        dialogLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dialog.dismiss();
                return true;
            }
        });

        // Touches on the operation area are absorbed, so they do not reach the outer layout.
        operation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The inflated view becomes the content only after all its listeners are attached. The
        // window animation is set before show so that opening uses it.
        dialog.setContentView(view);
        dialog.getWindow().setWindowAnimations(R.style.Dialog_Anim_Style);
        dialog.show();
    }

    @Override
    public void initViews() {
        super.initViews();

        // Stored before the button listener is set, so showShareDialog never reads a null context.
        context = this;

        setTitle(R.string.str_invite);

        // Each tap builds and shows a new dialog, and no dialog is kept in a field.
        binding.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showShareDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads binding.btnInvite, so this assignment must come first.
        binding = (InviteBinding) bindContentView(R.layout.activity_invite);
        initBinding(binding);
    }
}
