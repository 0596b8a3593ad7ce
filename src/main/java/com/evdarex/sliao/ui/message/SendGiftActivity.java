/*
 * Shows a screen where the user picks how many of one gift to send to another user, sees the
 * running cost, and sends it either with a friend request and an optional message or as a plain
 * gift, depending on the type in the SendGiftBean passed through the intent. The bean is read from
 * the intent before the views are set up. The count field then drives the price label through a
 * text watcher, and the plus and minus buttons only rewrite that field. The send button branches
 * on the type into one of two repository calls that close the screen on success, and the coin
 * balance is fetched once for the action bar.
 */
package com.evdarex.sliao.ui.message;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.bean.SendGiftBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class SendGiftActivity extends BaseActivity
{
    /**
     * Extra key shared by createBundle and initBeforeView, so the bean written on one side is
     * found on the other.
     */
    private static final String EXT_DTA = "ext_data";
    private ActionBar actionBar;
    private ImageView giftIconIV;
    private TextView giftPriceTV;
    private EditText inputNumET, inputRemarkET;
    private ImageView priceReduceBTN, priceAddBTN;
    private IosLikeToggleButton switchDisturbBTN;
    private Button getVerifyCodeBTN;
    private TextView context2TV, btnContextTV;

    /**
     * Parameters of this screen, read from the intent and dereferenced throughout onViewCreated
     * and the send calls, so the launching intent must carry it.
     */
    private SendGiftBean sendGiftBean;

    /**
     * Wraps the bean under EXT_DTA; initBeforeView reads it back with getParcelableExtra, so this
     * bundle has to become the launching intent's extras.
     */
    public static Bundle createBundle(SendGiftBean sendGiftBean)
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXT_DTA, sendGiftBean);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState)
    {
        super.initBeforeView(savedInstanceState);
        sendGiftBean = getIntent().getParcelableExtra(EXT_DTA);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.app_activity_send_gift;
    }

    @Override
    protected int getStatusBarId()
    {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState)
    {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);

        actionBar = findViewById(R.id.action_bar);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        giftPriceTV = findViewById(R.id.tv_gift_price);
        inputNumET = findViewById(R.id.et_input_num);

        priceReduceBTN = findViewById(R.id.btn_price_reduce);
        priceAddBTN = findViewById(R.id.btn_price_add);

        inputRemarkET = findViewById(R.id.et_input_remark);
        switchDisturbBTN = findViewById(R.id.btn_switch_disturb);
        getVerifyCodeBTN = findViewById(R.id.btn_get_verify_code);

        context2TV = findViewById(R.id.tv_context2);
        btnContextTV = findViewById(R.id.tv_btn_context);

        // The right title holds the coin balance set by getInfos, styled with a trailing icon, a
        // 5dp gap, a colour and 14dp text.
        TextView titleTV = actionBar.getRightTitleTV();
        titleTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.mipmap.app_send_gift_total_zhuanshi, 0);
        titleTV.setCompoundDrawablePadding(SizeUtils.dp2px(5));
        titleTV.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

        // Type 1 is the plain gift branch of the send button, which takes no message, so the
        // remark field and its labels are hidden; every other type shows them.
        if (sendGiftBean.getType() == 1)
        {
            // 赠送礼物
            context2TV.setVisibility(View.GONE);
            inputRemarkET.setVisibility(View.GONE);
            btnContextTV.setVisibility(View.GONE);
        }
        else
        {
            context2TV.setVisibility(View.VISIBLE);
            inputRemarkET.setVisibility(View.VISIBLE);
            btnContextTV.setVisibility(View.VISIBLE);
        }

        // The hint is the default friend-request message built from the current user's show name;
        // the send button reuses the same text when the remark is left blank.
        inputRemarkET.setHint(String.format(Locale.getDefault(), getString(R.string.app_activity_message_send_hint), SelfRepository.getInstance().getSelfUserInfoFromLocal().getShowName()));

        // Starts at one gift with the toggle off; this setText runs before the watcher is
        // attached, so the initial price is set separately below.
        inputNumET.setText("1");
        switchDisturbBTN.setToggleOff();

        ImageUtil.getInstance().loadImage(this, sendGiftBean.getIcon(), giftIconIV, 0, null);

        // Price of one gift in display units: a gift price of 500 and a display ratio of 10 show
        // 50, matching the count of 1 set above.
        giftPriceTV.setText(String.format(Locale.getDefault(), "%.0f", sendGiftBean.getGiftPrivce() * 1.0 / AppUtil.getCoinDisplayRatio()));

        regexStr = "";
        inputNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 正则去掉开头的0
                regexStr=s.toString().replaceAll("^([0]{1,5})", "");
                // Strips one to five leading zeros, so 007 becomes 7 and a lone 0 becomes empty.
                // Writing the stripped text back re-enters this method, and that pass finds
                // nothing left to strip, so it stops; six zeros take two rounds, 000000 to 0, then
                // to empty.
                if(!regexStr.equals(s.toString())){
                    inputNumET.setText(regexStr);
                    regexStr = inputNumET.getText().toString();
                }
                // Total cost is count times unit price over the display ratio: count 3, price 500
                // and ratio 10 give 150, and an empty field counts as 0 and shows 0.
                giftPriceTV.setText(String.format(Locale.getDefault(), "%.0f", stringToNum(inputNumET.getText().toString()) * sendGiftBean.getGiftPrivce() / AppUtil.getCoinDisplayRatio()));
            }
        });

        // Both buttons only rewrite the text field, so the watcher above recomputes the price.
        priceAddBTN.setOnClickListener(v -> {
            inputNumET.setText(String.valueOf(stringToNum(inputNumET.getText().toString()) + 1));
        });

        priceReduceBTN.setOnClickListener(v -> {
            // A count of 1 is the floor for the minus button.
            if (stringToNum(inputNumET.getText().toString()) == 1)
            {
                return;
            }
            inputNumET.setText(String.valueOf(stringToNum(inputNumET.getText().toString()) - 1));
        });

        getVerifyCodeBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Rejects an empty or zero count, which the leading-zero stripping can produce, before
            // any request is built.
            if (stringToNum(inputNumET.getText().toString()) <= 0)
            {
                Toasty.normal(SendGiftActivity.this, R.string.app_activity_message_send_toasty_input_num).show();
                return;
            }

            // Types other than 0 and 1 match no case, so no request is sent.
            switch (sendGiftBean.getType())
            {
                case 0:
                    // 添加好友
                    String input = inputRemarkET.getText().toString().trim();
                    // A message that is blank after trimming is replaced by the same default text
                    // shown as the hint.
                    if (TextUtils.isEmpty(input))
                    {
                        sendFriendApply(String.format(Locale.getDefault(), getString(R.string.app_activity_message_send_hint), SelfRepository.getInstance().getSelfUserInfoFromLocal().getShowName()));
                    }
                    else
                    {
                        sendFriendApply(input);
                    }
                    break;
                case 1:
                    // 赠送礼物
                    sendGiftShopItem();
                    break;
            }
        });

        // Loads the balance once when the screen is created; a successful send finishes the
        // screen, so it is not refreshed afterwards.
        getInfos();
    }

    /**
     * Latest text produced by the leading-zero strip in the count watcher; reset to empty before
     * the watcher is attached.
     */
    private String regexStr;

    /**
     * Parses the count field, treating empty text as 0 so the watcher, the buttons and the send
     * check all work on a cleared field.
     */
    private int stringToNum(String string)
    {
        if (TextUtils.isEmpty(string))
        {
            string = "0";
        }

        return Integer.parseInt(string);
    }

    private void getInfos()
    {
        // Requests the user's coin count and shows it divided by the display ratio in the action
        // bar; the subscription is disposed at ON_DESTROY, so a result that arrives after that is
        // dropped.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SendGiftActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(coinNumBean -> {
                    actionBar.setRightTitle(String.valueOf(coinNumBean.getNum() / AppUtil.getCoinDisplayRatio()));
                }, e -> {
                    CommonUtil.toastThrowable(SendGiftActivity.this, e);
                });
    }

    private void sendFriendApply(String input)
    {
        // Sends the target user, the message, the gift id, the count parsed from the field and the
        // toggle state; the send button has already checked that the count is above zero.
        WorldRepository.getInstance()
                .sendFriendApply(sendGiftBean.getUserId(), input, sendGiftBean.getGiftId(), Integer.parseInt(inputNumET.getText().toString()),
                        switchDisturbBTN.isToggleOn())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SendGiftActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    // Application context is used for the toast because finish() closes this
                    // activity right after.
                    Toasty.normal(Utils.getApp(), R.string.app_activity_message_send_toasty_add_friend).show();
                    finish();
                }, e -> {
                    CommonUtil.toastThrowable(SendGiftActivity.this, e);
                });
    }

    private void sendGiftShopItem()
    {
        // Same flow as sendFriendApply without a message: target, gift, count and toggle state,
        // then a toast and finish on success or an error toast on failure.
        WorldRepository.getInstance().sendGiftShopItem(sendGiftBean.getUserId(), sendGiftBean.getGiftId(), Integer.parseInt(inputNumET.getText().toString()),
                switchDisturbBTN.isToggleOn())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(SendGiftActivity.this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(o -> {
                    Toasty.normal(Utils.getApp(), R.string.app_activity_message_send_toasty_send_friend).show();
                    finish();
                }, e -> {
                    CommonUtil.toastThrowable(SendGiftActivity.this, e);
                });
    }
}
