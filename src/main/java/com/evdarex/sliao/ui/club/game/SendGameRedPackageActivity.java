/*
 * Lets the user set up and send a truth-or-dare game red package built on the bean passed in
 * through createBundle. On creation it loads the packet gift, whose price drives the live cost
 * preview. It also loads the member count of a normal or party group, depending on groupType. The
 * coin balance is fetched again on every onStart. As the user types, the quantity field updates
 * the cost text, and the recipient field limits which punish-count choices are shown. The play
 * button copies the inputs into the bean, checks them, and calls sendPacket, which finishes the
 * activity with RESULT_OK on success. Every request observes on the main thread and is disposed
 * automatically at ON_DESTROY.
 */
package com.evdarex.sliao.ui.club.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.club.bean.SendGameRedPackageBean;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelSelectonDialog;
import com.evdarex.sliao.ui.mine.widget.UserRechargeDialog;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class SendGameRedPackageActivity extends BaseActivity {

    /**
     * Extra key shared by createBundle, which writes the bean, and initBeforeView, which reads it
     * back.
     */
    private static final String RED_DATA = "red_data";
    private EditText inputCoinET;
    private ImageView giftIconIV;
    private TextView giftPriceTV;
    private TextView minInputTV;
    private EditText inputNumET;
    private TextView gameTypeTV;
    private TextView redContentTV;
    private TextView numTV;
    private Button playBTN;
    private RadioGroup punishNumRG;
    private RadioButton userNum1RB;
    private RadioButton userNum2RB;
    private RadioButton userNum3RB;
    /**
     * Null until getPacketGiftInfo succeeds; the quantity watcher skips its preview while it is
     * null.
     */
    private GiftShopItemBean giftShopItemBean;
    private SendGameRedPackageBean sendGameRedPackageBean;
    /**
     * Smallest gift quantity the play button accepts; it is also shown in the hint text.
     */
    private final int groupMine = 100;
    private CommonWhiteDialog sendRedPackageDialog;
    private CoinNumBean coinNumBean;
    /**
     * Null until a member count arrives. While it is null, the play button skips the upper-bound
     * check on recipients.
     */
    private Integer memberNum;
    private CommonWhiteDialog toReChargeDialog;

    /**
     * The returned bundle is meant to become the launching intent's extras, since initBeforeView
     * reads the bean from the intent under the same key.
     */
    public static Bundle createBundle(SendGameRedPackageBean sendRedBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(RED_DATA,sendRedBean);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_send_game_red_package;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        Intent mData = getIntent();
        // Every later step dereferences this bean, so the activity has to be started with the
        // extras from createBundle.
        sendGameRedPackageBean = mData.getParcelableExtra(RED_DATA);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);

        inputCoinET = findViewById(R.id.et_input_coin);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        giftPriceTV = findViewById(R.id.tv_gift_price);
        minInputTV = findViewById(R.id.tv_min_input);
        inputNumET = findViewById(R.id.et_input_num);
        gameTypeTV = findViewById(R.id.tv_game_type);
        redContentTV = findViewById(R.id.tv_red_content);
        numTV = findViewById(R.id.tv_num);
        playBTN = findViewById(R.id.btn_play);
        punishNumRG = findViewById(R.id.rg_punish_num);
        userNum1RB = findViewById(R.id.rb_user_num_1);
        userNum2RB = findViewById(R.id.rb_user_num_2);
        userNum3RB = findViewById(R.id.rb_user_num_3);

        redContentTV.setText(sendGameRedPackageBean.getTaskContent());
        // Game type 1 shows "#大冒险#"; any other value shows "#真心话#".
        gameTypeTV.setText(sendGameRedPackageBean.getGameType() == 1 ? "#大冒险#" : "#真心话#");

        inputCoinET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text typed before the gift info arrives is not re-priced when it arrives; only
                // the next edit updates the preview.
                if (giftShopItemBean != null) {
                    // An empty field counts as 0. The cost is price times quantity printed with no
                    // decimals, so a price of 2 and an input of 150 show "300钻石".
                    int input = Integer.parseInt(TextUtils.isEmpty(s)?"0":s.toString());
                    giftPriceTV.setText(String.format(Locale.getDefault(),
                            "%.0f钻石", giftShopItemBean.getPrice() * input));
                    numTV.setText(String.format(Locale.getDefault(),
                            "%.0f", input * giftShopItemBean.getPrice()));
                }
            }
        });

        inputNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The recipient count decides how many punish-count buttons are offered; see
                // updatePunishNumBtn.
                int input = Integer.parseInt(TextUtils.isEmpty(s.toString())?"0":s.toString());
                updatePunishNumBtn(input);
            }
        });

        playBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Both fields are parsed again at tap time, with empty text counted as 0.
            String giftNumText = inputCoinET.getText().toString();
            int giftNum = Integer.parseInt(TextUtils.isEmpty(giftNumText)?"0":giftNumText);
            double price = giftShopItemBean != null ? giftShopItemBean.getPrice() : 0d;
            String packetNumText = inputNumET.getText().toString();
            int num = Integer.parseInt(!TextUtils.isEmpty(packetNumText)?packetNumText:"0");

            // With no button checked the id is -1, so the bean keeps whatever punish count it
            // already held.
            int checkedId = punishNumRG.getCheckedRadioButtonId();
            if(checkedId == R.id.rb_user_num_1){
                sendGameRedPackageBean.setPunishNum(1);
            }else if(checkedId == R.id.rb_user_num_2){
                sendGameRedPackageBean.setPunishNum(2);
            }else if(checkedId == R.id.rb_user_num_3){
                sendGameRedPackageBean.setPunishNum(3);
            }
            // The values are written before validation, so a rejected tap still leaves them in the
            // bean; the next tap overwrites them.
            sendGameRedPackageBean.setGiftNum(giftNum);
            sendGameRedPackageBean.setPacketNum(num);
            // The checks run in order: minimum quantity, then no more recipients than memberNum,
            // then at least one recipient. For example, quantity 80 stops at the first check, and
            // 12 recipients with memberNum 9 stop at the second.
            if(giftNum < groupMine){
                Toasty.normal(this, String.format(Locale.getDefault(), "输入数量不得低于%d" , groupMine)
                ).show();
                return;
            }
            if(memberNum != null && num > memberNum){
                Toasty.normal(this, "奖励人数不能大于成员人数").show();
                return;
            }
            if(num < 1){
                Toasty.normal(this, "请填写人数").show();
                return;
            }
            sendPacket();
        });

        // The limit string's format argument is filled with groupMine, currently 100.
        minInputTV.setText(String.format(Locale.getDefault(),getString(R.string.app_club_red_set_day_please_input_red_packet_limit), groupMine));

        // groupType 0 asks for a normal group's count and 1 for a party group's count. Any other
        // value leaves memberNum null, so there is no upper bound on recipients.
        switch (sendGameRedPackageBean.getGroupType()){
            case 0:
                getGroupMemberNum();
                break;
            case 1:
                getPartyGroupMemberNum();
                break;
        }
        getPacketGiftInfo();
    }

    private void sendRedPackageDialog(int num) {
        if (sendRedPackageDialog == null) {
            sendRedPackageDialog = new CommonWhiteDialog(this);
            sendRedPackageDialog.setTitle(getString(R.string.app_common_dialog_title));
        }
        sendRedPackageDialog.setContent(String.format(Locale.getDefault(),
                getString(R.string.app_activity_red_package_detail_send_money_confirm), num));
        sendRedPackageDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog d) {
                d.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog d) {
                d.dismiss();
                sendPacket();
            }
        });
        sendRedPackageDialog.show();
    }

    private void toReChargeDialog() {
        if (toReChargeDialog == null) {
            toReChargeDialog = new CommonWhiteDialog(this);
            toReChargeDialog.setTitle(getString(R.string.app_common_dialog_title));
            toReChargeDialog.setContent("你的账户余额不足，是否充值？");
            toReChargeDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog d) {
                    d.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog d) {
                    d.dismiss();
                    showUserRechargeDialog();
                }
            });
        }
        toReChargeDialog.show();
    }

    /**
     * Caps the visible choices at the recipient count: 0 hides all three, 1 shows only the first,
     * 2 shows the first two, and 3 or more shows all. When a now-hidden button was checked, the
     * first button is checked so the choice stays visible. Case 0 hides the buttons without
     * clearing the check, but the play button rejects 0 recipients anyway.
     */
    private void updatePunishNumBtn(int num) {
        switch (num){
            case 0:
                userNum1RB.setVisibility(View.GONE);
                userNum2RB.setVisibility(View.GONE);
                userNum3RB.setVisibility(View.GONE);
                break;
            case 1:
                userNum1RB.setVisibility(View.VISIBLE);
                userNum2RB.setVisibility(View.GONE);
                userNum3RB.setVisibility(View.GONE);
                if (userNum3RB.isChecked() || userNum2RB.isChecked()){
                    punishNumRG.check(R.id.rb_user_num_1);
                }
                break;
            case 2:
                userNum1RB.setVisibility(View.VISIBLE);
                userNum2RB.setVisibility(View.VISIBLE);
                userNum3RB.setVisibility(View.GONE);
                if (userNum3RB.isChecked()){
                    punishNumRG.check(R.id.rb_user_num_1);
                }
                break;
            default:
                userNum1RB.setVisibility(View.VISIBLE);
                userNum2RB.setVisibility(View.VISIBLE);
                userNum3RB.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * The balance is fetched again each time the screen becomes visible, such as when returning
     * from another screen.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getSelfCoinNum();
    }

    private void getSelfCoinNum() {
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(numBean -> {
                    coinNumBean = numBean;
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    private void sendPacket(){
        // The amount sent is the typed gift quantity multiplied by AppUtil.getCoinDisplayRatio,
        // not the raw quantity. On success the result is RESULT_OK and the activity closes. On
        // error a toast appears and the screen stays open, so the user can tap again.
        WorldRepository.getInstance().playAdventure(sendGameRedPackageBean.getGameType(),
                sendGameRedPackageBean.getGroupType(),sendGameRedPackageBean.getGroupId(),
                sendGameRedPackageBean.getPunishNum(),sendGameRedPackageBean.getTaskType(),
                sendGameRedPackageBean.getTaskContent(),
                sendGameRedPackageBean.getGiftNum() * AppUtil.getCoinDisplayRatio(),
                sendGameRedPackageBean.getPacketNum())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(pBean -> {
                    setResult(RESULT_OK);
                    finish();
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    private void getPacketGiftInfo(){
        WorldRepository.getInstance().getPacketGiftInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(gBean -> {
                    // Stores the gift whose price the quantity watcher uses, then shows its icon.
                    giftShopItemBean = gBean;
                    ImageUtil.getInstance().loadImage(this, gBean.getGift().getIcon(), giftIconIV, 0, null);
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    private void getPartyGroupMemberNum(){
        WorldRepository.getInstance().getPartyGroupMemberNum(sendGameRedPackageBean.getGroupId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(p -> {
                    // memberNum is the returned count minus one, so a group of 10 allows at most 9
                    // recipients.
                    memberNum = p -1;
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    private void getGroupMemberNum(){
        WorldRepository.getInstance().getGroupMemberNum(sendGameRedPackageBean.getGroupId())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(p -> {
                    // Same rule as the party-group count: the returned value minus one.
                    memberNum = p - 1;
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }

    /**
     * A new recharge dialog is built on each call. The goods id the user picks is handed to the
     * channel selection dialog.
     */
    private void showUserRechargeDialog() {
        UserRechargeDialog dialog = new UserRechargeDialog(this);
        dialog.setListener(goodsId -> showRechargeChannelSelectonDialog(goodsId));
        dialog.show();
    }

    private void showRechargeChannelSelectonDialog(long goodsId) {
        RechargeChannelSelectonDialog dialog = new RechargeChannelSelectonDialog(this);
        dialog.setGoodsId(goodsId);
        dialog.show();
    }
}
