/*
 * Wraps a TUser for a contact list and derives its uppercase pinyin and its index letter from the
 * user's show name, with an optional master user attached.
 */
package com.evdarex.sliao.ui.message.bean;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evdarex.datacenter.db.entity.TUser;

import java.util.Locale;

public class MailTuser {
    private TUser tUser;
    private String letter; //所属字母
    private String pinyin; //所有字母
    private TUser master;

    public TUser gettUser() {
        return tUser;
    }

    public void settUser(TUser tUser) {
        this.tUser = tUser;
    }

    /**
     * First character of getPinyin, so a name with no pinyin yields #.
     */
    public String getLetter() {
        String pinyin = getPinyin();
        return pinyin.substring(0, 1);
    }

    public TUser getMaster() {
        return master;
    }

    public void setMaster(TUser master) {
        this.master = master;
    }

    /**
     * Requires tUser to be set; syllables are joined with spaces and uppercased in the default
     * locale, and empty output maps to #.
     */
    public String getPinyin() {
        String mPinyin = Pinyin.toPinyin(tUser.getShowName(), " ").toUpperCase(Locale.getDefault());
        if (TextUtils.isEmpty(mPinyin)) {
            return "#";
        }
        return mPinyin;
    }
}
