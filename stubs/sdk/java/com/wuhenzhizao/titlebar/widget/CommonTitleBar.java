// Stand-in for the titlebar library's CommonTitleBar (com.wuhenzhizao:titlebar): left, centre and right parts from XML attributes.
package com.wuhenzhizao.titlebar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import cn.symevia.android.meeting.talkmed.R;

public class CommonTitleBar extends RelativeLayout {
    public static final int TYPE_NONE = 0, TYPE_TEXT_VIEW = 1, TYPE_IMAGE_BUTTON = 2;
    public static final int ACTION_LEFT_TEXT = 1, ACTION_LEFT_BUTTON = 2, ACTION_RIGHT_TEXT = 3, ACTION_RIGHT_BUTTON = 4;

    public interface OnTitleBarListener {
        void onClicked(View v, int action, String extra);
    }

    private OnTitleBarListener listener;
    private TextView centerTextView, rightTextView;
    private ImageButton rightImageButton;
    private final int barHeight;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        float dp = getResources().getDisplayMetrics().density;
        barHeight = a.getDimensionPixelSize(R.styleable.CommonTitleBar_titleBarHeight, (int) (48 * dp));
        if (getBackground() == null) {
            setBackgroundColor(a.getColor(R.styleable.CommonTitleBar_titleBarColor, Color.WHITE));
        }
        int side = (int) (12 * dp);

        // Left and right types other than text and image button, such as the real bar's custom
        // view, add nothing here.
        int leftType = a.getInt(R.styleable.CommonTitleBar_leftType, TYPE_NONE);
        if (leftType == TYPE_TEXT_VIEW) {
            addText(a.getString(R.styleable.CommonTitleBar_leftText),
                    a.getColor(R.styleable.CommonTitleBar_leftTextColor, 0xFF333333), 15, ALIGN_PARENT_LEFT, side, ACTION_LEFT_TEXT);
        } else if (leftType == TYPE_IMAGE_BUTTON) {
            int res = a.getResourceId(R.styleable.CommonTitleBar_leftImageResource, androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            addImage(res, ALIGN_PARENT_LEFT, ACTION_LEFT_BUTTON);
        }

        // Only a centre text is built; other centre types the real bar offers, such as a search
        // box or a custom view, leave the centre empty here.
        if (a.getInt(R.styleable.CommonTitleBar_centerType, TYPE_NONE) == TYPE_TEXT_VIEW) {
            centerTextView = new TextView(context);
            centerTextView.setText(a.getString(R.styleable.CommonTitleBar_centerText));
            centerTextView.setTextColor(a.getColor(R.styleable.CommonTitleBar_centerTextColor, 0xFF333333));
            centerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimension(R.styleable.CommonTitleBar_centerTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics())));
            centerTextView.setSingleLine(true);
            centerTextView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            lp.leftMargin = lp.rightMargin = (int) (56 * dp);
            addView(centerTextView, lp);
        }

        int rightType = a.getInt(R.styleable.CommonTitleBar_rightType, TYPE_NONE);
        if (rightType == TYPE_TEXT_VIEW) {
            rightTextView = addText(a.getString(R.styleable.CommonTitleBar_rightText),
                    a.getColor(R.styleable.CommonTitleBar_rightTextColor, 0xFF333333), 15, ALIGN_PARENT_RIGHT, side, ACTION_RIGHT_TEXT);
        } else if (rightType == TYPE_IMAGE_BUTTON) {
            rightImageButton = addImage(a.getResourceId(R.styleable.CommonTitleBar_rightImageResource, 0), ALIGN_PARENT_RIGHT, ACTION_RIGHT_BUTTON);
        }

        if (a.getBoolean(R.styleable.CommonTitleBar_showBottomLine, true)) {
            View line = new View(context);
            line.setBackgroundColor(0xFFDDDDDD);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * dp)));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            addView(line, lp);
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(barHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private TextView addText(CharSequence text, int color, int sp, int rule, int padding, int action) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(padding, 0, padding, 0);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(tv, lp);
        tv.setOnClickListener(v -> onClicked(v, action));
        return tv;
    }

    private ImageButton addImage(int res, int rule, int action) {
        ImageButton ib = new ImageButton(getContext());
        if (res != 0) {
            ib.setImageDrawable(AppCompatResources.getDrawable(getContext(), res));
        }
        ib.setBackgroundColor(Color.TRANSPARENT);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(ib, lp);
        ib.setOnClickListener(v -> onClicked(v, action));
        return ib;
    }

    private void onClicked(View v, int action) {
        if (listener != null) {
            listener.onClicked(v, action, null);
        }
    }

    public void setListener(OnTitleBarListener listener) {
        this.listener = listener;
    }

    public TextView getCenterTextView() {
        return centerTextView;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }
}
