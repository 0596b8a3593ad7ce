/*
 * Gives its ExplainDialog base the member-page title and body string resources through the two
 * overrides. newInstance only constructs it and sets no arguments.
 */
package com.evdarex.sliao.ui.mine.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * Explains the membership on the member page.
 */
public class UserMemberExplainDialog extends ExplainDialog {

    public static UserMemberExplainDialog newInstance() {
        return new UserMemberExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_user_member_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_user_member;
    }
}
