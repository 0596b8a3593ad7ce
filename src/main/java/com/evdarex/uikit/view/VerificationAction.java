/*
 * Declares the setters for a segmented verification-code input and its change listener. The
 * listener gets one callback for every insertion or deletion, and a separate callback once the
 * full code has been entered.
 */
package com.evdarex.uikit.view;

public interface VerificationAction {

    /**
     * The implementing edit text below passes the TextWatcher arguments start, before and count
     * into start, count and after. So count holds the number of characters replaced and after
     * holds the number inserted.
     */
    interface OnVerificationCodeChangedListener {
        /**
         * 在输入框 输入完整的验证码回调
         */
        void onInputCompleted(CharSequence code);

        /**
         * 在输入框 输入或删除验证码回调
         */
        void onVerCodeChanged(CharSequence code, int start, int count, int after);

    }

    /**
     * 设置验证码位数
     *
     * @param figures 默认为4位
     */
    void setFigures(int figures);


    /**
     * 设置每个输入框之间的间距
     */
    void setVerCodeMargin(int verCodeMargin);


    /**
     * 设置下标线条选中颜色
     */
    void setBottomSelectedColor(int bottomSelectedColor);


    /**
     * 设置下标线条普通颜色
     */
    void setBottomNormalColor(int bottomNormalColor);


    /**
     * 选中时背景颜色
     */
    void setSelectedBackgroundColor(int selectedBackgroundColor);


    /**
     * 设置下标线条高度
     */
    void setBottomLineHeight(int bottomLineHeight);


    /**
     * 设置边框格式
     *
     * @param borderStyleIsBox 边框格式样式；true：盒子式(所有格子有边框颜色标记)；false：下标线条式(格子之间没有边框颜色标记)
     */
    void setBorderStyle(boolean borderStyleIsBox);


    /**
     * 设置验证码输入监听
     */
    void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener onCodeChangedListener);

}
