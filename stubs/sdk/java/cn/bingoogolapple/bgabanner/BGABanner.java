// Stand-in for BGABanner (cn.bingoogolapple.bgabanner): pages of views on an androidx ViewPager, with page dots.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.symevia.android.meeting.talkmed.R;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {
    private final ViewPager viewPager;
    private final LinearLayout points;
    private final boolean pointVisible;
    private final List<View> views = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageChangeListener;
    private float aspectRatio;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = views.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the aspect ratio and point visibility attributes are read. The library's other
        // attributes, such as auto-play, are ignored, so pages here turn only by swipe or
        // setCurrentItem.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
        aspectRatio = a.getFloat(R.styleable.BGABanner_banner_aspectRatio, 0);
        pointVisible = a.getBoolean(R.styleable.BGABanner_banner_pointVisible, true);
        a.recycle();

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updatePoints();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        points = new LinearLayout(context);
        points.setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        points.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(points, lp);
    }

    /** Shows these views as the pages; the current page stays when it still exists. */
    public void setData(List<View> views) {
        int current = viewPager.getCurrentItem();
        this.views.clear();
        this.views.addAll(views);
        adapter.notifyDataSetChanged();
        if (current < views.size()) {
            viewPager.setCurrentItem(current, false);
        }
        updatePoints();
    }

    /** Width divided by height; 0 keeps the height the layout gives. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** One listener at a time: a new one replaces the last. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public int getItemCount() {
        return views.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void updatePoints() {
        points.removeAllViews();
        points.setVisibility(pointVisible && views.size() > 1 ? VISIBLE : GONE);
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < views.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == viewPager.getCurrentItem() ? 0xFFFFFFFF : 0x80888888);
            dot.setStroke(1, 0xFF888888);
            View point = new View(getContext());
            point.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            points.addView(point, lp);
        }
    }
}
