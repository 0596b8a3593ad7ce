/*
 * Lets the user send a red packet to the world (type 2), a group (type 1) or a party (type 3),
 * with the type and target id read from the intent extras. When the view is created it loads the
 * packet's gift info, which supplies the price and icon, and for group and party it also fetches
 * the member count into memberNum. onStart requests the user's coin count again each time the
 * screen starts. Editing the quantity shows price × quantity once gift info has arrived, and the
 * button checks the quantity and recipient count before sendPacket submits the packet and closes
 * the screen on success. Every request is observed on the main thread and disposed at ON_DESTROY.
 */
package com.evdarex.sliao.ui.redpackage;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Locale;

public class SendRedPackageActivity extends BaseActivity {
    /**
     * Extra keys shared by createBundle and initBeforeView, so both sides must use the same names.
     */
    private final static String RED_TYPE = "red_type";
    private final static String TARGET_ID = "target_id";
    private EditText inputCoinET;
    private ImageView giftIconIV;
    private TextView giftPriceTV;
    private TextView minInputTV;
    private EditText inputNumET;
    private EditText redContentET;
    private TextView numTV;
    private Button playBTN;
    /**
     * Stays -1 when the extra is absent, and then no switch case matches, so only the recipient
     * check runs on click.
     */
    private int redType;
    /**
     * Null when the extra is absent or was -1, and it is passed on unchanged to every repository
     * call that takes a target.
     */
    private Long targetId;
    /**
     * Minimum quantity for each type (group 10, world 200, party 100), plus a fixed cap of 1000
     * recipients for world packets.
     */
    private final int groupMine = 10;
    private final int worldMine = 200;
    private final int worldMaxNum = 1000;
    private final int partyMine = 100;
    /**
     * Null until getPacketGiftInfo succeeds, and the text watcher skips the price update while it
     * is null.
     */
    private GiftShopItemBean giftShopItemBean;
    private CommonWhiteDialog sendRedPackageDialog;
    /**
     * Null until a member-count request returns, and while null the group and party recipient cap
     * is not enforced.
     */
    private Integer memberNum;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_send_red_package;
    }

    /**
     * Builds the extras for launching this screen. A targetId of -1 is read back as null.
     */
    public static Bundle createBundle(int redType, long targetId) {
        Bundle bundle = new Bundle();
        bundle.putInt(RED_TYPE, redType);
        bundle.putLong(TARGET_ID, targetId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        redType = getIntent().getIntExtra(RED_TYPE, -1);
        long longTargetId = getIntent().getLongExtra(TARGET_ID, -1);
        targetId = longTargetId == -1 ? null : longTargetId;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Applies the utility library's workaround so the layout resizes when the soft keyboard
        // opens.
        KeyboardUtils.fixAndroidBug5497(this);

        inputCoinET = findViewById(R.id.et_input_coin);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        giftPriceTV = findViewById(R.id.tv_gift_price);
        minInputTV = findViewById(R.id.tv_min_input);
        inputNumET = findViewById(R.id.et_input_num);
        redContentET = findViewById(R.id.et_red_content);
        numTV = findViewById(R.id.tv_num);
        playBTN = findViewById(R.id.btn_play);


        inputCoinET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field counts as 0. For example, a price of 1.5 and a quantity of 4 show
                // 6, and %.0f rounds away the fraction.
                if (giftShopItemBean != null) {
                    int num = Integer.parseInt(TextUtils.isEmpty(s) ? "0" : s.toString());
                    giftPriceTV.setText(String.format(Locale.getDefault(), "%.0f钻石", giftShopItemBean.getPrice() * num));
                    numTV.setText(String.format(Locale.getDefault(), "%.0f", giftShopItemBean.getPrice() * num));
                }
            }
        });
        // The lambda is registered through the ThrottleClickListener interface rather than as a
        // plain click listener.
        playBTN.setOnClickListener((ThrottleClickListener) v -> {
            String sNum = inputCoinET.getText().toString();
            // An empty quantity is treated as 0, so it fails any type's minimum.
            int inputCoinNum = Integer.parseInt(TextUtils.isEmpty(sNum) ? "0" : sNum);
            double total = giftShopItemBean == null ? 0 : giftShopItemBean.getPrice() * inputCoinNum;

            String sPeople = inputNumET.getText().toString();
            int people = Integer.parseInt(TextUtils.isEmpty(sPeople) ? "0" : sPeople);

            String sContent = redContentET.getText().toString();

            // Checks run in a fixed order: the type's minimum quantity first, then the type's
            // recipient cap, and finally the at-least-one-recipient check shared by all types.
            switch (redType) {
                // world
                case 2:
                    // For example, a world packet with a quantity of 150 shows a toast naming 200
                    // and stops here.
                    if(inputCoinNum < worldMine){
                        Toasty.normal(SendRedPackageActivity.this,String.format(Locale.getDefault(),"输入数量不得低于%d",worldMine)).show();
                        return;
                    }

                    // World packets are capped by the fixed worldMaxNum, not by a fetched member
                    // count.
                    if (people > worldMaxNum) {
                        Toasty.normal(SendRedPackageActivity.this, "奖励人数不能大于成员人数").show();
                        return;
                    }
                    break;
                // group
                case 1:
                    if(inputCoinNum < groupMine){
                        Toasty.normal(SendRedPackageActivity.this,String.format(Locale.getDefault(),"输入数量不得低于%d",groupMine)).show();
                        return;
                    }
                    // The cap applies only after getGroupMemberNum has returned.
                    if (memberNum != null) {
                        if (people > memberNum) {
                            Toasty.normal(SendRedPackageActivity.this, "奖励人数不能大于成员人数").show();
                            return;
                        }
                    }
                    break;
                // party
                case 3:
                    if(inputCoinNum < partyMine){
                        Toasty.normal(SendRedPackageActivity.this,String.format(Locale.getDefault(),"输入数量不得低于%d",partyMine)).show();
                        return;
                    }
                    // Same rule as the group case, but here memberNum comes from
                    // getPartyGroupMemberNum.
                    if (memberNum != null) {
                        if (people > memberNum) {
                            Toasty.normal(SendRedPackageActivity.this, "奖励人数不能大于成员人数").show();
                            return;
                        }
                    }
                    break;
            }
            // Runs for every redType, including an unmatched one, so an empty or zero recipient
            // field always blocks sending.
            if (people < 1) {
                Toasty.normal(SendRedPackageActivity.this, "请填写人数").show();
                return;
            }

            // When the message field is empty, the fixed default blessing text is sent instead.
            sendPacket(inputCoinNum, people, TextUtils.isEmpty(sContent) ? "恭喜发财，大吉大利" : sContent);
        });

        // Fills the minimum-quantity hint from a format string, using the same constant the click
        // handler enforces. Group and party also start the member-count request here.
        switch (redType) {
            // world
            case 2:
                minInputTV.setText(String.format(Locale.getDefault(), getString(R.string.app_club_red_set_day_please_input_red_packet_limit), worldMine));
                break;
            // group
            case 1:
                minInputTV.setText(String.format(Locale.getDefault(), getString(R.string.app_club_red_set_day_please_input_red_packet_limit), groupMine));
                getGroupMemberNum();
                break;
            // party
            case 3:
                minInputTV.setText(String.format(Locale.getDefault(), getString(R.string.app_club_red_set_day_please_input_red_packet_limit), partyMine));
                getPartyGroupMemberNum();
                break;
        }
        // Requested for every type, because both the price display and the icon depend on it.
        getPacketGiftInfo();
    }

    /**
     * Creates the dialog once, then reuses it and only refreshes its content with coinNum. Both
     * buttons simply dismiss it.
     */
    private void sendRedPackageDialog(int redType,int coinNum ,int total,String content){
        if (sendRedPackageDialog == null) {
            sendRedPackageDialog = new CommonWhiteDialog(this);
            sendRedPackageDialog.setTitle(getString(R.string.app_common_dialog_title));
        }
        sendRedPackageDialog.setContent(String.format(Locale.getDefault(), getString(R.string.app_activity_red_package_detail_send_money_confirm), coinNum));
        sendRedPackageDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();

            }
        });
        sendRedPackageDialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called in onStart rather than once, so the coin count is requested again whenever the
        // screen becomes visible.
        getSelfCoinNum();
    }

    private void getSelfCoinNum() {
        // Requests the coin count with argument 1. A failure is shown as a toast.
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<CoinNumBean>() {
                    @Override
                    public void accept(CoinNumBean coinNumBean) throws Exception {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtil.toastThrowable(SendRedPackageActivity.this, throwable);
                    }
                });
    }

    private void sendPacket(int coinNum, int num, String content) {
        // The server amount is the display ratio times the quantity, so a ratio of 10 and a
        // quantity of 200 send 2000. On success, finish closes the screen.
        WorldRepository.getInstance().sendPacket(redType, targetId, AppUtil.getCoinDisplayRatio() * coinNum, num, content)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Optional<?>>() {
                    @Override
                    public void accept(Optional<?> longOptional) throws Exception {
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtil.toastThrowable(SendRedPackageActivity.this, throwable);
                    }
                });
    }

    private void getPacketGiftInfo() {
        WorldRepository.getInstance().getPacketGiftInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<GiftShopItemBean>() {
                    @Override
                    public void accept(GiftShopItemBean giftShopItemBean) throws Exception {
                        // Stores the bean so the watcher and the click handler can compute prices,
                        // then loads the gift icon into the header image.
                        SendRedPackageActivity.this.giftShopItemBean = giftShopItemBean;
                        ImageUtil.getInstance().loadImage(SendRedPackageActivity.this, giftShopItemBean.getGift().getIcon(), giftIconIV, 0, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtil.toastThrowable(SendRedPackageActivity.this, throwable);
                    }
                });
    }

    private void getGroupMemberNum() {
        WorldRepository.getInstance().getGroupMemberNum(targetId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Both member-count requests write this same field, but only one of them
                        // is started for a given redType.
                        memberNum = integer;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtil.toastThrowable(SendRedPackageActivity.this, throwable);
                    }
                });
    }

    private void getPartyGroupMemberNum() {
        WorldRepository.getInstance().getPartyGroupMemberNum(targetId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        memberNum = integer;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        CommonUtil.toastThrowable(SendRedPackageActivity.this, throwable);
                    }
                });
    }

    @Override
    protected int getStatusBarId() {
        // Tells the base activity which view is the status bar.
        return R.id.vw_status;
    }
}
