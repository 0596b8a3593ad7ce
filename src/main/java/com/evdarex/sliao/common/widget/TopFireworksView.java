/*
 * Banner view that shows who set off fireworks and how many, with a seconds countdown until the
 * set-off time; it hides itself when the countdown ends or the close icon is tapped. It is driven
 * either by a direct show(event) call or by WorldFireWorksWaitInfoChangedNotify events from the
 * repository event buses, both leading to startCountDown. The countDownTimer field holds the
 * single active timer and is replaced on each new event. Bus registration follows the window:
 * attach re-registers only when not already registered, and detach unregisters.
 */
package com.evdarex.sliao.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.world.WorldFireWorksWaitInfoChangedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopFireworksView extends FrameLayout implements View.OnClickListener {

    private ImageView avatarIV;
    private TextView nameTV;
    private TextView countDown;

    private CountDownTimer countDownTimer;

    public TopFireworksView(@NonNull Context context) {
        this(context, null);
    }

    public TopFireworksView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopFireworksView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi();
    }

    /**
     * Inflating with this as root attaches the layout directly into the FrameLayout.
     */
    private void initUi() {
        // Registers with both buses when constructed and again on every attach. The registrations
        // are released in onDetachedFromWindow.
        WorldRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.app_dialog_fireworks_countdown, this);
        avatarIV = viewRoot.findViewById(R.id.avatar);
        nameTV = viewRoot.findViewById(R.id.user_content);
        countDown = viewRoot.findViewById(R.id.count_down_content);
        View close = viewRoot.findViewById(R.id.iv_close);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing only hides the view; a running timer keeps going until it finishes or
        // releaseCountDownTimer is called.
        dismiss();
    }

    private void startCountDown(WorldFireWorksWaitInfoChangedNotify event) {
        // Cancelling the previous timer first keeps one countdown writing to the text view when
        // events arrive back to back.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        WorldFireWorksWaitInfoChangedNotify.Data data = event.getData();
        TUser sender = data.getSender();
        ImageUtil.getInstance().loadAvatar(getContext(), sender.getPortrait(), avatarIV, null);
        String name = sender.getShowName();
        // Names longer than four characters are cut and marked, e.g. "Alexander" becomes
        // "Alex....".
        if (name.length() > 4) {
            name = name.substring(0, 4) + "....";
        }
        SpanUtils spanUtils = new SpanUtils();
        spanUtils
                .append(name)
                .setForegroundColor(Color.parseColor("#ffffff"))
                .setFontSize(16, true)
                .setBold()
                .append(Utils.getApp().getString(R.string.app_world_channel_top_tip))
                .setForegroundColor(Color.parseColor("#dbc4fe"))
                .setFontSize(16, true)
                .append(String.valueOf(data.getNum()))
                .setForegroundColor(Color.parseColor("#ffffff"))
                .setFontSize(16, true)
                .setBold()
                .append(Utils.getApp().getString(R.string.app_world_channel_top_tip_fireworks))
                .setForegroundColor(Color.parseColor("#dbc4fe"))
                .setFontSize(16, true);
        nameTV.setText(spanUtils.create());

        // Milliseconds left, measured against server time instead of the device clock. Example:
        // set-off 1,000,000 and server time 970,000 give 30,000 ms. A value of zero or less makes
        // CountDownTimer call onFinish at once, hiding the banner.
        long startTime = data.getSetOffTime() - CommonRepository.getInstance().getServerTime();
        countDownTimer = new CountDownTimer(startTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops partial seconds, e.g. 29,500 ms left shows as 29.
                countDown.setText(String.format(getContext().getString(R.string.app_world_channel_count_down_time), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // After the view is hidden, the timer reference is cleared so a later event starts
                // with no stale timer.
                dismiss();
                releaseCountDownTimer();
            }
        };
        countDownTimer.start();
    }

    private void dismiss() {
        // Visibility is changed only when it differs, avoiding redundant relayout calls.
        if (getVisibility() != GONE) {
            setVisibility(View.GONE);
        }
    }

    public void releaseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void show(WorldFireWorksWaitInfoChangedNotify event) {
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        startCountDown(event);
    }

    /**
     * MAIN delivery is required because the handler updates views and creates a CountDownTimer.
     * Unlike show, it sets VISIBLE without checking the current state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorldFireWorksWaitInfoChanged(WorldFireWorksWaitInfoChangedNotify event) {
        setVisibility(View.VISIBLE);
        startCountDown(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus throws if an object registers twice, so the check is needed. The constructor
        // has already registered on first attach, and a later attach registers again only after a
        // detach.
        if (!WorldRepository.getInstance().getEventBus().isRegistered(this)) {
            WorldRepository.getInstance().getEventBus().register(this);
        }
        if (!NotifyRepository.getInstance().getEventBus().isRegistered(this)) {
            NotifyRepository.getInstance().getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops events from driving a view that is off screen. The timer
        // is not cancelled here; that is left to releaseCountDownTimer.
        WorldRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
    }
}
