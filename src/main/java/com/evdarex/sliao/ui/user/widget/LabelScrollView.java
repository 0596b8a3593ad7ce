package com.evdarex.sliao.ui.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdarex.sliao.ui.view.FlexBoxLayout2;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrollable, wrapping list of label chips that can be selected up to a limit. A tap toggles a
 * chip and tells the listener with the bean in its new state; a tap that would select one more
 * than the limit changes nothing and tells the listener with null. The selected count is the
 * caller's to seed and to adjust for selections made outside this view.
 */
public class LabelScrollView extends ScrollView {
    private final FlexBoxLayout2 flexBox;
    private final List<TextView> labelViews = new ArrayList<>();
    private List<LabelBean> labels = new ArrayList<>();
    private int textSize = 14;
    private int maxLimit = Integer.MAX_VALUE;
    private int labelMarginHor;
    private int labelMarginVer;
    private int selectedCount;
    private LabelClickListener labelClickListener;

    public LabelScrollView(Context context) {
        this(context, null);
    }

    public LabelScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flexBox = new FlexBoxLayout2(context);
        int pad = SizeUtils.dp2px(12);
        flexBox.setPadding(pad, pad, pad, pad);
        addView(flexBox, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** In sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        rebuild();
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
    }

    /** In px, between chips in a row. */
    public void setLabelMarginHor(int labelMarginHor) {
        this.labelMarginHor = labelMarginHor;
        rebuild();
    }

    /** In px, between rows. */
    public void setLabelMarginVer(int labelMarginVer) {
        this.labelMarginVer = labelMarginVer;
        rebuild();
    }

    public void setLabelData(List<LabelBean> labels) {
        this.labels = labels == null ? new ArrayList<>() : labels;
        rebuild();
    }

    public void setLabelClickListener(LabelClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void selectCountReduce() {
        selectedCount--;
    }

    public void selectCountIncrease() {
        selectedCount++;
    }

    /**
     * Selects the label at index, counting it, and scrolls its chip into view.
     */
    public void updateAndScroll(int index) {
        if (index < 0 || index >= labels.size()) {
            return;
        }
        LabelBean bean = labels.get(index);
        TextView view = labelViews.get(index);
        if (!bean.isSelect()) {
            bean.setSelect(true);
            selectedCount++;
            style(view, bean);
        }
        post(() -> smoothScrollTo(0, view.getTop()));
    }

    private void rebuild() {
        flexBox.removeAllViews();
        labelViews.clear();
        for (LabelBean bean : labels) {
            TextView view = new TextView(getContext());
            view.setTextSize(textSize);
            view.setText(bean.getStr());
            view.setPadding(SizeUtils.dp2px(14), SizeUtils.dp2px(10), SizeUtils.dp2px(14), SizeUtils.dp2px(10));
            style(view, bean);
            view.setOnClickListener(v -> click(view, bean));
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = labelMarginHor;
            lp.bottomMargin = labelMarginVer;
            flexBox.addView(view, lp);
            labelViews.add(view);
        }
    }

    private void click(TextView view, LabelBean bean) {
        if (!bean.isSelect() && selectedCount >= maxLimit) {
            if (labelClickListener != null) {
                labelClickListener.labelClick(null);
            }
            return;
        }
        bean.setSelect(!bean.isSelect());
        selectedCount += bean.isSelect() ? 1 : -1;
        style(view, bean);
        if (labelClickListener != null) {
            labelClickListener.labelClick(bean);
        }
    }

    private static void style(TextView view, LabelBean bean) {
        view.setTextColor(Color.parseColor(bean.isSelect() ? bean.getTextSelectColor() : bean.getTextNormalColor()));
        view.setBackgroundResource(bean.isSelect() ? bean.getSelectedBackgroundResource() : bean.getNormalBackgroundResource());
    }

    public interface LabelClickListener {
        /**
         * @param labelBean the label in its new state, or null when the selection limit stopped
         *                  the tap
         */
        void labelClick(LabelBean labelBean);
    }

    /**
     * A label and how its chip looks selected and not; colours are "#RRGGBB" strings.
     */
    public static class LabelBean {
        private final String str;
        private final String textSelectColor;
        private final String textNormalColor;
        private final int normalBackgroundResource;
        private final int selectedBackgroundResource;
        private boolean select;

        public LabelBean(String str, String textSelectColor, String textNormalColor, int normalBackgroundResource, int selectedBackgroundResource, boolean select) {
            this.str = str;
            this.textSelectColor = textSelectColor;
            this.textNormalColor = textNormalColor;
            this.normalBackgroundResource = normalBackgroundResource;
            this.selectedBackgroundResource = selectedBackgroundResource;
            this.select = select;
        }

        public String getStr() {
            return str;
        }

        public String getTextSelectColor() {
            return textSelectColor;
        }

        public String getTextNormalColor() {
            return textNormalColor;
        }

        public int getNormalBackgroundResource() {
            return normalBackgroundResource;
        }

        public int getSelectedBackgroundResource() {
            return selectedBackgroundResource;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
