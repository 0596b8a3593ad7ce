/*
 * Gives the ExplainDialog base class the title and content string resources for the popular and
 * active rankings; newInstance just builds an instance with no arguments.
 */
package com.evdarex.sliao.ui.find.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * Explains the popular and active rankings.
 */
public class WorldRankExplainDialog extends ExplainDialog {

    public static WorldRankExplainDialog newInstance() {
        return new WorldRankExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_world_rank_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_world_rank;
    }
}
