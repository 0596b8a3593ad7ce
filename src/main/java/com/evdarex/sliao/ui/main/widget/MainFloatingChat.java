/*
 * Shows the latest world-chat message as a circular avatar with a one-line text bubble, and swaps
 * each newer message in with a vertical slide. Two item views are built once and alternate. isOne
 * tracks which one is on screen, and starAnimation moves the other one in while the current one
 * slides out. The first message is added without animation. Later messages either start a slide
 * or, while one is running, wait in lastMessage, where each new arrival replaces the last. When a
 * slide ends, a waiting message starts the next slide at once. A null message shows the launcher
 * icon in item 0. Mentions add a coloured tag after text cut to a narrower width.
 */
package com.evdarex.sliao.ui.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.world.message.last.WorldLastMessage;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFloatingChat extends FrameLayout {

    /**
     * The two reusable items; index 0 and 1 take turns being the visible one.
     */
    private final List<View> item = new ArrayList<>(2);
    private boolean isOne = false;//控制是包含第一个布局还是第二个布局
    private boolean isPlay = false;//是否已显示过第一条消息
    private boolean animaIsPlay = false;//开始执行动画了
    private TextView playName;//正在执行动画的textview
    /**
     * Holds only one message: a newer arrival overwrites it, so the messages in between are
     * skipped.
     */
    private WorldLastMessage lastMessage;//动画执行期间缓存最新的一条消息
    /**
     * Suffix added in the accent colour when the message mentions the current user.
     */
    private String atMine = "[有人@我]";
    /**
     * Raw content without the suffix, so onAtChanged can re-ellipsize it from scratch.
     */
    private String atString = "";//缓存当前显示的文本内容
    private boolean atMineShow = false;//是否显示原@我 文案

    public MainFloatingChat(@NonNull Context context) {
        super(context);
        initUi(context);
    }

    public MainFloatingChat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUi(context);
    }

    public MainFloatingChat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi(context);
    }

    public MainFloatingChat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initUi(context);
    }

    /**
     * Builds both items up front; the 36 dp width equals the avatar circle size set in createItem.
     */
    private void initUi(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(36), ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 2; i++) {
            item.add(createItem(context));
        }
    }

    //切换自己的@我文案
    public void onAtChanged(boolean isAt) {
        // Nothing to restyle until a message text has been shown; the null-message path in setData
        // never sets playName.
        if (playName == null) return;
        // 170 dp is the text width without the tag, and 110 dp leaves room for the appended
        // mention suffix.
        if (!isAt) {
            CharSequence charSequence = TextUtils.ellipsize(atString, playName.getPaint(), SizeUtils.dp2px(170), TextUtils.TruncateAt.END);
            playName.setText(charSequence);
        } else {
            CharSequence charSequence = TextUtils.ellipsize(atString, playName.getPaint(), SizeUtils.dp2px(110), TextUtils.TruncateAt.END);
            SpanUtils.with(playName).append(charSequence).
                    append(atMine).setForegroundColor(ColorUtils.getColor(R.color.app_color_dea86b))
                    .create();
        }
    }

    public void setData(WorldLastMessage lastMessage) {
        if (lastMessage != null) {
            // Only the first message takes this path: it fills item 0 and adds it directly,
            // without animation.
            if (!isPlay) {
                isPlay = true;
                isOne = true;
                View itemView = item.get(0);
                TextView textV = itemView.findViewById(R.id.tv_name);
                textV.setText(lastMessage.getContent());
                prefertText(textV, lastMessage.getContent(), lastMessage.isAtMine());
                atString = lastMessage.getContent();
                textV.setVisibility(VISIBLE);
                playName = textV;
                ImageUtil.getInstance().loadImage(getContext(), lastMessage.getAvatar(),
                        itemView.findViewById(R.id.iv_avatar), R.mipmap.app_ic_launcher, SizeUtils.dp2px(40), SizeUtils.dp2px(40), null);
                // Reached only while isPlay is false, so neither branch has added item 0 yet.
                addView(itemView);
            } else {
                if (!animaIsPlay) {
                    starAnimation(lastMessage.getAvatar(), lastMessage.getContent(), lastMessage.isAtMine());
                } else {
                    this.lastMessage = lastMessage;
                }
            }
        } else {
            // Marking isPlay here makes the next real message animate in rather than take the
            // direct first-message path.
            isPlay = true;
            isOne = true;
            View itemView = item.get(0);
            ImageView avatar = itemView.findViewById(R.id.iv_avatar);
            avatar.setImageResource(R.mipmap.app_ic_launcher);
            // The parent check lets repeated null messages leave the single existing item 0 in
            // place.
            if (itemView.getParent() == null) {
                addView(itemView);
            }
        }
    }

    /**
     * Records whether the mention tag is shown and renders the text. Overlong content is cut with
     * an ellipsis at 170 dp, or at 110 dp before the tag is appended.
     */
    private void prefertText(TextView textV, String content, boolean isAtMine) {
        atMineShow = isAtMine;
        if (!isAtMine) {
            CharSequence charSequence = TextUtils.ellipsize(content, textV.getPaint(), SizeUtils.dp2px(170), TextUtils.TruncateAt.END);
            textV.setText(charSequence);
        } else {
            CharSequence charSequence = TextUtils.ellipsize(content, textV.getPaint(), SizeUtils.dp2px(110), TextUtils.TruncateAt.END);
            SpanUtils.with(textV).append(charSequence).
                    append(atMine).setForegroundColor(ColorUtils.getColor(R.color.app_color_dea86b))
                    .create();
        }
    }

    private void starAnimation(String avatar, String content, boolean isAtMine) {
        animaIsPlay = true;
        // When isOne is true, item 0 is showing, so it slides out and item 1 comes in; the flag
        // then flips for the next call.
        final View endItem = item.get(isOne ? 0 : 1);//要移出的item
        View newItem = item.get(!isOne ? 0 : 1);//要新显示的item

        isOne = !isOne;

        // A View can have only one parent, so the incoming item is detached first; addView would
        // throw IllegalStateException otherwise.
        ViewGroup parent = (ViewGroup) newItem.getParent();
        if (parent != null) {
            parent.removeView(newItem);
        }
        addView(newItem);

        //设置数据
        TextView textView = newItem.findViewById(R.id.tv_name);
        prefertText(textView, content, isAtMine);
        atString = content;
        textView.setVisibility(VISIBLE);
        playName = textView;
        ImageUtil.getInstance().loadImage(getContext(), avatar,
                newItem.findViewById(R.id.iv_avatar), R.mipmap.app_ic_launcher, SizeUtils.dp2px(40), SizeUtils.dp2px(40), null);

        //动画
        ObjectAnimator objectAnimVisState = ObjectAnimator.ofFloat(newItem, "translationY", SizeUtils.dp2px(45), 0);//视图显示的位移
        ObjectAnimator objectAnimHiddenState = ObjectAnimator.ofFloat(endItem, "translationY", 0, -SizeUtils.dp2px(45));//视图隐藏的位移
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimHiddenState, objectAnimVisState);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(500);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The outgoing view keeps translationY at -45 dp after removal. When it is reused,
                // the incoming animator starts it at +45 dp, so no reset is needed.
                ViewGroup parent = (ViewGroup) endItem.getParent();
                if (parent != null) {
                    parent.removeView(endItem);
                }
                // A waiting message starts the next slide at once, so animaIsPlay stays true
                // through the chain. It turns false only when nothing is waiting.
                if (lastMessage != null) {
                    starAnimation(lastMessage.getAvatar(), lastMessage.getContent(), lastMessage.isAtMine());
                    lastMessage = null;
                } else {
                    animaIsPlay = false;
                }
            }
        });
    }

    /**
     * Builds one item: a RelativeLayout with a hidden single-line text bubble and a 36 dp circular
     * avatar with a stroke overlay. The text is added first so the circle draws on top of it. The
     * tv_name and iv_avatar ids are what setData and starAnimation look up.
     */
    private View createItem(Context context) {
        RelativeLayout item = new RelativeLayout(context);
        item.setGravity(Gravity.CENTER_VERTICAL);

        TextView textView = new TextView(context);
        textView.setId(R.id.tv_name);
        textView.setMaxLines(1);
        textView.setMaxWidth(SizeUtils.dp2px(205));
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(30));
        // The 20 dp margin plus the 23 dp left padding start the text at 43 dp, just past the 36
        // dp avatar that overlaps the bubble's left end.
        textParams.setMargins(SizeUtils.dp2px(20), SizeUtils.dp2px(3), 0, 0);
        textView.setLayoutParams(textParams);
        textView.setPadding(SizeUtils.dp2px(23), 0, SizeUtils.dp2px(13), 0);
        textView.setBackgroundResource(R.drawable.app_home_float_text_bg);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setVisibility(GONE);
        item.addView(textView);

        CircleView circleView = new CircleView(context);
        RelativeLayout.LayoutParams cirParams = new RelativeLayout.LayoutParams(SizeUtils.dp2px(36), SizeUtils.dp2px(36));
        circleView.setLayoutParams(cirParams);

        ImageView avatarV = new ImageView(context);
        avatarV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        avatarV.setId(R.id.iv_avatar);
        circleView.addView(avatarV);

        ImageView strokeIV = new ImageView(context);
        strokeIV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        strokeIV.setImageResource(R.drawable.app_stroke_fffadab0_corners_25dp);
        circleView.addView(strokeIV);

        item.addView(circleView);

        return item;
    }
}
