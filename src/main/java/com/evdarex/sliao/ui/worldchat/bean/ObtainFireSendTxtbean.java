/*
 * Wraps a single preset phrase in context, and builds a list of seven fixed phrases through
 * getSendData.
 */
package com.evdarex.sliao.ui.worldchat.bean;

import java.util.ArrayList;
import java.util.List;

public class ObtainFireSendTxtbean {


    private String context;

    public static List<ObtainFireSendTxtbean> getSendData(){
        // A new ArrayList is built on every call, so a caller may add or remove entries without
        // changing what later calls return.
        List<ObtainFireSendTxtbean> list = new ArrayList<>();
        list.add(new ObtainFireSendTxtbean("谢谢老板"));
        list.add(new ObtainFireSendTxtbean("谢谢大哥罩着~"));
        list.add(new ObtainFireSendTxtbean("这波操作666"));
        list.add(new ObtainFireSendTxtbean("奥力给！"));
        list.add(new ObtainFireSendTxtbean("SKY!!"));
        list.add(new ObtainFireSendTxtbean("小姐姐冲鸭~~"));
        list.add(new ObtainFireSendTxtbean("大哥"));
        return list;
    }

    public ObtainFireSendTxtbean(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
