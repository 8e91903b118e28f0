/*
 * A ListView for use inside a bottom sheet. It never intercepts its children's touches, and while
 * the list is scrolled away from its top it asks its parent not to intercept. The list then
 * scrolls, and the sheet is dragged only when the list is at its top.
 */
package cn.symevia.android.meeting.talkmed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;

public class BottomSheetListView extends ListView {

    public BottomSheetListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves item views their own touch events.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This calls the AbsListView overload below, not View.canScrollVertically(int).
        if (canScrollVertically(this)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 自定义判断list view是否已离开顶部
     *
     * @param listView listview
     * @return true为列表不在顶部，反之
     */
    public boolean canScrollVertically(AbsListView listView) {
        boolean canScroll = false;
        if (listView != null && listView.getChildCount() > 0) {
            // 第一个可见的位置
            boolean isTop = listView.getFirstVisiblePosition() != 0 ||
                    listView.getChildAt(0).getTop() != 0;

            // 最后一个可见的位置
            boolean isBottom = isTop && listView.getLastVisiblePosition() == listView.getChildCount();
            // isBottom requires isTop, so the result equals isTop; at position 0 with top 0 it is
            // false and the parent may take the drag.
            canScroll = isTop || isBottom;
        }
        return canScroll;
    }
}
