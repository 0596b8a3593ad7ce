package com.evdarex.sliao.ui.club.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * 俱乐部每日任务说明, shown once in club chat when the repository reports the task tip.
 */
public class ClubEverydayTaskExplainDialog extends ExplainDialog {

    public static ClubEverydayTaskExplainDialog newInstance() {
        return new ClubEverydayTaskExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_club_everyday_task_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_club_everyday_task;
    }
}
