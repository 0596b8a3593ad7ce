/*
 * Edits the user's set of labels, capped at 20 and requiring at least 3 on save, then returns them
 * to the caller. The intent carries the labels already chosen and the extra key under which the
 * result must be returned. loadTags merges the preset tags from WorldRepository with those labels:
 * matching presets are marked selected in LabelScrollView, and leftover names become custom label
 * views in selectLayout. labelBeanMap, keyed by label text, is the single record of the current
 * selection. Clicks on presets, clicks on custom views and text from InputMyLabelTextDialog all
 * update it, and they keep the count line and the scroll view's selected count in step.
 */
package com.evdarex.sliao.ui.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.datacenter.proxy.beans.WorldUserTagsBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.user.widget.InputMyLabelTextDialog;
import com.evdarex.sliao.ui.user.widget.LabelScrollView;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditUserLabelActivity extends BaseActivity implements InputMyLabelTextDialog.InputTextDialogListener, LabelScrollView.LabelClickListener {
    private static final String RETUTN_DATA = "return_data";
    private static final String USER_LABELS = "user_lebals";
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INPUT_LABEL = FRAGMENT_TAG_PREFIX + "input_label";
    private ActionBar actionBar;
    private LabelScrollView labelScrollView;
    private RecyclerView myLabelRV;
    private TextView myLabelEmptyTV;
    private List<LabelScrollView.LabelBean> labelBeans;
    /**
     * Keyed by label text, which is how duplicates are refused. Being a HashMap, its values come
     * back in no fixed order, so the saved list's order can differ from the on-screen order.
     */
    private Map<String, LabelScrollView.LabelBean> labelBeanMap = new HashMap<>();
    private ConstraintLayout selectLayout;
    private TextView addCustomLabelBtn;

    /**
     * key names the extra under which the save button returns the selection, so the caller reads
     * its result with that same key.
     */
    public static Bundle createBundle(ArrayList<String> tagNames, String key) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(USER_LABELS, tagNames);
        bundle.putString(RETUTN_DATA,key);
        return bundle;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_user_label;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        myLabelRV = findViewById(R.id.rv_my_label);
        myLabelEmptyTV = findViewById(R.id.tv_my_label_empty);
        labelScrollView = findViewById(R.id.label_view);
        selectLayout = findViewById(R.id.select_layout);
        addCustomLabelBtn = findViewById(R.id.add_custom_label);

        //装载所有标签数据
        labelBeans = loadTags();

        labelScrollView.setTextSize(15);
        labelScrollView.setMaxLimit(20);
        labelScrollView.setLabelMarginHor(SizeUtils.dp2px(10));
        labelScrollView.setLabelMarginVer(SizeUtils.dp2px(10));
        labelScrollView.setLabelData(labelBeans);
        labelScrollView.setLabelClickListener(this);
        actionBar.setLeftIcon(R.mipmap.app_icon_left_return_black);
        actionBar.setRightITxtbtn("保存", 0, (ThrottleClickListener) v -> {
            // Saving needs at least 3 selected labels. Below that, a toast is shown and the
            // activity stays open.
            if (labelBeanMap.size() < 3) {
                Toasty.normal(EditUserLabelActivity.this, "至少选择3个哦").show();
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            ArrayList<String> selectTags = new ArrayList<>();
            for (LabelScrollView.LabelBean labelBean :
                    labelBeanMap.values()) {
                selectTags.add(labelBean.getStr());
            }
            // The result list goes under the key the caller supplied through createBundle, not
            // under a fixed name.
            bundle.putStringArrayList(getIntent().getStringExtra(RETUTN_DATA), selectTags);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        });
        addCustomLabelBtn.setOnClickListener(v -> showMasterGameExplainDialog());
    }

    private List<LabelScrollView.LabelBean> loadTags() {
        ArrayList<String> userLabels = getIntent().getStringArrayListExtra(USER_LABELS);
        // The scroll view's count starts at all incoming labels, custom ones included, so its own
        // limit takes them into account.
        labelScrollView.setSelectedCount(userLabels == null ? 0 : userLabels.size());
        // A working copy: each name that matches a preset is removed, so whatever remains after
        // the loop is treated as custom.
        ArrayList<String> customTags = userLabels == null ? new ArrayList<>() : new ArrayList<>(userLabels);
        List<WorldUserTagsBean.TagBean> loadTags = WorldRepository.getInstance().loadTags().getTags();
        List<LabelScrollView.LabelBean> labelBeans = new ArrayList<>();
        for (int i = 0; i < loadTags.size(); i++) {
            boolean isSelect = false;
            // Worked example: with incoming ["A","X"] and presets containing "A" but not "X", "A"
            // is listed as selected and recorded in labelBeanMap, and "X" stays in customTags to
            // become a custom view.
            if (userLabels != null && userLabels.size() > 0) {
                for (String item : userLabels) {
                    if (item.equals(loadTags.get(i).getName())) {
                        customTags.remove(item);
                        isSelect = true;
                        labelBeanMap.put(item, new LabelScrollView.LabelBean(item, loadTags.get(i).getColor(),
                                "#555965", R.drawable.app_label_bg, R.drawable.app_label_select_bg, false));
                        break;
                    }
                }
                labelBeans.add(new LabelScrollView.LabelBean(loadTags.get(i).getName(), loadTags.get(i).getColor(),
                        "#555965", R.drawable.app_label_bg, R.drawable.app_label_select_bg, isSelect));
            } else {
                labelBeans.add(new LabelScrollView.LabelBean(loadTags.get(i).getName(), loadTags.get(i).getColor(),
                        "#555965", R.drawable.app_label_bg, R.drawable.app_label_select_bg, false));
            }
        }
        // Custom labels start selected, in a fixed accent color, and each gets its own view
        // through addCustomLabel.
        if (customTags.size() > 0) {
            for (String customLabel : customTags) {
                LabelScrollView.LabelBean labelBean = new LabelScrollView.LabelBean(customLabel, "#D9A060",
                        "#555965", R.drawable.app_label_bg, R.drawable.app_label_select_bg, true);
                labelBeanMap.put(customLabel, labelBean);
                addCustomLabel(labelBean);
            }
        }
        // 20 is the cap used throughout the class. At or above it, the count line turns into the
        // red limit message. Otherwise it shows the chosen count and how many remain, for example
        // 2 chosen and 18 left.
        if (labelBeanMap.size() >= 20) {
            myLabelEmptyTV.setText(getString(R.string.app_custom_label_limit_max));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_ED6969));

        } else {
            myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
        }
        return labelBeans;
    }

    /**
     * Callback from LabelScrollView after a preset's selection flag has changed, so isSelect
     * already holds the new state.
     */
    @Override
    public void labelClick(LabelScrollView.LabelBean labelBean) {
        // A null bean is handled as the limit being reached: only the red limit message is shown
        // and the selection is left unchanged.
        if (labelBean == null) {
            myLabelEmptyTV.setText(getString(R.string.app_custom_label_limit_max));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_ED6969));
            return;
        }

        if (labelBean.isSelect()) {
            //增加
            if (labelBeanMap.containsKey(labelBean.getStr())) {
                Toasty.normal(EditUserLabelActivity.this, "已有重复标签").show();
                return;
            }
            labelBeanMap.put(labelBean.getStr(), labelBean);
            myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
        } else {
            //取消
            labelBeanMap.remove(labelBean.getStr());
            myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
        }
    }

    /**
     * Builds a tappable view for a custom label, styled as selected. Each tap toggles the bean,
     * its styling and its map entry, and calls selectCountReduce or selectCountIncrease so
     * LabelScrollView's count matches labelBeanMap.
     */
    private void addCustomLabel(LabelScrollView.LabelBean labelBean) {
        TextView textView = new TextView(this);
        textView.setTextSize(15);
        textView.setId(View.generateViewId());
        textView.setText(labelBean.getStr());
        textView.setTextColor(Color.parseColor(labelBean.getTextSelectColor()));
        textView.setBackgroundResource(labelBean.getSelectedBackgroundResource());
        textView.setPadding(SizeUtils.dp2px(14), SizeUtils.dp2px(10), SizeUtils.dp2px(14), SizeUtils.dp2px(10));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (labelBean.isSelect()) {
                    labelBean.setSelect(false);
                    textView.setTextColor(Color.parseColor(labelBean.getTextNormalColor()));
                    textView.setBackgroundResource(labelBean.getNormalBackgroundResource());
                    labelBeanMap.remove(labelBean.getStr());
                    labelScrollView.selectCountReduce();
                } else {
                    // Re-selecting is refused when 20 labels are already chosen, that is, when the
                    // size is above 19.
                    if (labelBeanMap.size() > 19) {
                        myLabelEmptyTV.setText(getString(R.string.app_custom_label_limit_max));
                        myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_ED6969));
                        return;
                    }
                    labelBean.setSelect(true);
                    textView.setTextColor(Color.parseColor(labelBean.getTextSelectColor()));
                    textView.setBackgroundResource(labelBean.getSelectedBackgroundResource());
                    labelBeanMap.put(labelBean.getStr(), labelBean);
                    labelScrollView.selectCountIncrease();
                }
                myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
                myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
            }
        });
        int selectCount = selectLayout.getChildCount();
        // This reads the last existing child to chain the new view after it, so selectLayout must
        // already hold at least one child.
        int lastViewId = selectLayout.getChildAt(selectLayout.getChildCount() - 1).getId();
        ConstraintLayout.LayoutParams params2 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Layout rule based on the number of existing children: the first ten sit in one row at
        // the parent's top, each 12dp after the previous one. With exactly 10 children, the new
        // view starts a second row at the parent's start, 11dp below child 0. Later views follow
        // the previous one on that second row. The 0 in the constraints is ConstraintLayout's
        // parent id.
        if (selectCount >= 10) {
            if (selectCount == 10) {
                params2.topToBottom = selectLayout.getChildAt(0).getId();
                params2.startToStart = 0;
                params2.setMargins(0, SizeUtils.dp2px(11), 0, 0);
            } else {
                params2.startToEnd = lastViewId;
                params2.topToBottom = selectLayout.getChildAt(0).getId();
                params2.setMargins(SizeUtils.dp2px(12), SizeUtils.dp2px(11), 0, 0);
            }
        } else {
            params2.startToEnd = lastViewId;
            params2.topToTop = 0;
            params2.setMargins(SizeUtils.dp2px(12), 0, 0, 0);
        }
        textView.setLayoutParams(params2);
        selectLayout.addView(textView);
    }

    private void showMasterGameExplainDialog() {
        // The tag lookup keeps a second tap from opening another dialog. showNow commits at once,
        // so an immediate repeat tap finds the first one.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_INPUT_LABEL) == null) {
            InputMyLabelTextDialog.newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_INPUT_LABEL);
        }
    }

    /**
     * Receives text from InputMyLabelTextDialog. The order matters: duplicate check, then the
     * 20-label cap, then a preset match, and only then a new custom label.
     */
    @Override
    public void inputTextDialogInput(String text) {
        if (labelBeanMap.containsKey(text)) {
            Toasty.normal(EditUserLabelActivity.this, "已有重复标签").show();
            return;
        }
        if (labelBeanMap.size() > 19) {
            myLabelEmptyTV.setText(getString(R.string.app_custom_label_limit_max));
            myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_ED6969));
            return;
        }
        // Text that equals a preset name selects that preset in place and scrolls to its position
        // instead of creating a custom copy.
        for (int i = 0; i < labelBeans.size(); i++) {
            if (labelBeans.get(i).getStr().equals(text)) {
                labelBeanMap.put(text, labelBeans.get(i));
                myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
                myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
                labelScrollView.updateAndScroll(i);
                return;
            }
        }
        // Unmatched text becomes a selected custom label. The scroll view's count is raised so its
        // limit includes the new label.
        LabelScrollView.LabelBean labelBean = new LabelScrollView.LabelBean(text, "#D9A060",
                "#555965", R.drawable.app_label_bg, R.drawable.app_label_select_bg, true);
        labelBeanMap.put(text, labelBean);
        myLabelEmptyTV.setText(String.format(getString(R.string.app_custom_label_num), labelBeanMap.size(), 20 - labelBeanMap.size()));
        myLabelEmptyTV.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
        addCustomLabel(labelBean);
        labelScrollView.selectCountIncrease();
    }
}
