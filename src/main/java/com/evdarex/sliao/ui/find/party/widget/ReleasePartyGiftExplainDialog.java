package com.evdarex.sliao.ui.find.party.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * Explains party gifts, opened from the gift step of creating a party.
 */
public class ReleasePartyGiftExplainDialog extends ExplainDialog {

    public static ReleasePartyGiftExplainDialog newInstance() {
        return new ReleasePartyGiftExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_release_party_gift_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_release_party_gift;
    }
}
