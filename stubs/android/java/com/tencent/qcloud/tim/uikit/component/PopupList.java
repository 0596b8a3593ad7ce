/*
 * Shows the items as a dark row of white text in a focusable popup above the anchor; a tap closes
 * it and reports the item's index, with context position always 0.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/** Stand-in for the chat UI kit (see TUIKit): a row of menu items in a popup above a view. */
public class PopupList {
    private final Context context;

    public interface PopupListListener {
        /** Asked before showing; false shows nothing. */
        boolean showPopupList(View adapterView, View contextView, int contextPosition);

        void onPopupListClick(View contextView, int contextPosition, int menuPosition);
    }

    public PopupList(Context context) {
        this.context = context;
    }

    public void show(View anchor, List<String> items, PopupListListener listener) {
        if (!listener.showPopupList(anchor, anchor, 0))
            return;
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xEE333333);
        PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(context);
            item.setText(items.get(i));
            item.setTextColor(0xFFFFFFFF);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            int menuPosition = i;
            item.setOnClickListener(v -> {
                popup.dismiss();
                listener.onPopupListClick(anchor, 0, menuPosition);
            });
            row.addView(item);
        }
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        // Centres the row over the anchor and puts it just above: an anchor at x 100, 200 wide,
        // with a row 120 wide gives x 140.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                at[0] + (anchor.getWidth() - row.getMeasuredWidth()) / 2, at[1] - row.getMeasuredHeight());
    }
}
