/*
 * Shows an invitation card dialog. It fetches a share URL, encodes it as a QR code on a background
 * thread, and fills in the user's display name. The user can then send a snapshot of the card to a
 * WeChat chat or timeline, or save it to the album. Each of the three actions captures the card
 * view as a bitmap at the moment it runs, so it includes only what the two loads have filled in by
 * then. Every asynchronous chain is bound to the fragment's ON_DESTROY, so results that arrive
 * after the dialog is destroyed are dropped.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ShareUtil;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.xuexiang.xqrcode.XQRCode;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

public class InvitationShareDialog extends DialogFragment {
    private ImageView qrcodeIV;
    private ConstraintLayout invitationCardCL;
    private TextView userNameTV;
    private ImageView shareWxIV;
    private ImageView sharePyqIV;
    private ImageView shareDownloadIV;
    private TextView invitationNumTV;

    /**
     * Takes no arguments; all content is loaded after the view is created.
     */
    public static InvitationShareDialog newInstance() {
        return new InvitationShareDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window size, background and animation are applied later, in onStart, once the dialog's
        // window exists.
        return inflater.inflate(R.layout.app_dialog_invitation_share, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invitationCardCL=view.findViewById(R.id.cl_invitation_card);
        userNameTV=view.findViewById(R.id.tv_user_name);
        shareWxIV=view.findViewById(R.id.iv_share_wx);
        sharePyqIV=view.findViewById(R.id.iv_share_pyq);
        shareDownloadIV=view.findViewById(R.id.iv_share_download);
        invitationNumTV=view.findViewById(R.id.tv_invitation_num);
        qrcodeIV=view.findViewById(R.id.iv_code);
        //生成二维码
        WorldRepository.getInstance().getShareUrl()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        this::createQRCode,
                        CommonUtil::toastThrowable
                );

        //保存图片
        shareDownloadIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                saveImageToAlbum();
            }
        });
        shareWxIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // When WeChat is unavailable the share is refused before any bitmap is captured.
                if (!ShareUtil.isWechatAvailable()){
                    Toasty.normal(Utils.getApp(),Utils.getApp().getString(R.string.app_third_wechat_unavailable)).show();
                    return;
                }
                // The card is captured as it is drawn now, so sharing before the QR code or name
                // arrives sends a card without them.
                Bitmap bitmap = ImageUtils.view2Bitmap(invitationCardCL);
                // Both the result and any error are discarded, so a failed share gives no feedback
                // from this dialog.
                ShareUtil.shareImage2WeChatSession(bitmap,null,null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(InvitationShareDialog.this,Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(),Functions.emptyConsumer());
            }
        });
        sharePyqIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                if (!ShareUtil.isWechatAvailable()){
                    Toasty.normal(Utils.getApp(),Utils.getApp().getString(R.string.app_third_wechat_unavailable)).show();
                    return;
                }
                Bitmap bitmap= ImageUtils.view2Bitmap(invitationCardCL);
                // Same flow as the chat share, but the captured card goes to the WeChat timeline.
                ShareUtil.shareImage2WeChatTimeLine(bitmap,null,null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(InvitationShareDialog.this,Lifecycle.Event.ON_DESTROY)))
                        .subscribe(Functions.emptyConsumer(),Functions.emptyConsumer());
            }
        });
        int todaySendCount=3-0;
        invitationNumTV.setText(String.format(Locale.getDefault(),"剩余%d",todaySendCount));
        //获取用户信息
        getUserInfo();
    }
    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null only while the fragment is shown as a dialog; requireNonNull turns
        // any other use into an immediate exception. The transparent background lets the layout's
        // own shapes show, and the window is sized to its content, centred, with 50% dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Asks for storage permission on each tap. The card is captured only after permission is
     * granted, so the saved image matches the card at that moment. A null file or an empty path
     * shows no toast, so a failed save is silent.
     */
    private void saveImageToAlbum() {
        PermissionUtils.permission("STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        Bitmap bitmap = ImageUtils.view2Bitmap(invitationCardCL);
                        File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                        if (file!=null&&!TextUtils.isEmpty(file.getAbsolutePath())){
                            Toasty.normal(Utils.getApp(),"保存成功").show();
                        }
                    }

                    @Override
                    public void onDenied() {
                        // requireContext throws if this callback arrives after the fragment has
                        // been detached.
                        Toasty.normal(requireContext(),R.string.app_dialog_invitation_share_toasty).show();
                    }
                })
                .request();
    }


    /**
     * Encoding runs on the io scheduler, and the bitmap is set on the main thread. A null result
     * from the encoder becomes an error with a localized message, which the shared toast handler
     * then shows.
     */
    private void createQRCode(@NonNull String codeContent) {
        Single.<Bitmap>create(emitter -> {
            Bitmap bitmap = XQRCode.createQRCodeWithLogo(codeContent, null);
            if (bitmap == null) {
                emitter.onError(new Throwable(getString(R.string.app_share_generate_qrcode_failed)));
                return;
            }
            emitter.onSuccess(bitmap);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (data) -> {
                            qrcodeIV.setImageBitmap(data);
                        },
                        CommonUtil::toastThrowable
                );
    }
    /**
     * Requests the name from the server each time the view is created. On failure the name view
     * keeps its layout text.
     */
    private void getUserInfo(){
        SelfRepository.getInstance()
                .getSelfUserInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        (tUser) -> {
                            userNameTV.setText(tUser.getShowName());
                        },
                        (e) -> {
                            CommonUtil.toastThrowable(e);
                        }
                );
    }
}
