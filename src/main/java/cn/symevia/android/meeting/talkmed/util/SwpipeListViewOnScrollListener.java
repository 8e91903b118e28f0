/*
 * Drives a SwipeRefreshLayout from a RecyclerView's scroll state. When scrolling stops at the top,
 * it shows the refresh spinner and calls the optional RefreshInterface. When scrolling stops
 * anywhere else, it disables the layout, and nothing in this class enables it again.
 */
package cn.symevia.android.meeting.talkmed.util;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwpipeListViewOnScrollListener extends
        RecyclerView.OnScrollListener{

    private SwipeRefreshLayout mSwipeView;
    /**
     * Null when the one-argument constructor is used, hence the check before refresh().
     */
    RefreshInterface refreshInterface;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView,RefreshInterface refreshInterface) {
        mSwipeView = swipeView;
        this.refreshInterface = refreshInterface;
    }

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
        mSwipeView = swipeView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // canScrollVertically(-1) is false when the list cannot move further up, meaning it
            // rests at its top, which includes a list shorter than the view.
            if (!recyclerView.canScrollVertically(-1)) {
                //顶部已经不能再向上滑动了，你可以去加载更多内容拉
                mSwipeView.setRefreshing(true);
                if (refreshInterface != null) {
                    refreshInterface.refresh();
                }
            }else {
                //在中间了
                mSwipeView.setEnabled(false);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

    }

    public interface RefreshInterface{
        //下拉刷新
        void refresh();
    }
}
