package com.evdarex.sliao.ui.club.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * First-join guide, shown once in club chat when the repository reports the newcomer tip.
 */
public class FirstJoinClubExplainDialog extends ExplainDialog {

    public static FirstJoinClubExplainDialog newInstance() {
        return new FirstJoinClubExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_first_join_club_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_first_join_club;
    }
}
