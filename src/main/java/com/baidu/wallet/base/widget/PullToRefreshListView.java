/*
 * Stacks a hidden header, a ListView that takes the remaining height, and a hidden footer. For
 * pull-down, onInterceptTouchEvent records the down point when the list is at its top and takes
 * over downward moves. On release, onTouchEvent fires onPullDownToRefresh if the finger travelled
 * at least pullDistance. For load-more, this view is the list's scroll listener, and
 * onScrollStateChanged fires onPullUpToRefresh when scrolling stops at the last row. The
 * refreshing and loadingMore flags block repeats until the caller calls onPullDownRefreshComplete
 * or onPullUpRefreshComplete, which also hide the header or footer.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.wallet.core.utils.DisplayUtils;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * A ListView with a refresh header for a pull down at its top, and a footer that loads more when
 * the list comes to rest at its last row.
 */
public class PullToRefreshListView extends LinearLayout implements AbsListView.OnScrollListener {
    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshListView view);

        void onPullUpToRefresh(PullToRefreshListView view);
    }

    private final TextView header;
    private final ListView listView;
    private final TextView footer;
    /**
     * The smallest downward travel, in pixels, between the down and up events that triggers a
     * refresh: 60 dp converted.
     */
    private final int pullDistance;
    private OnRefreshListener listener;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean scrollLoadEnabled;
    /**
     * Starts true, and the caller sets it false to stop load-more once the data runs out.
     */
    private boolean hasMoreData = true;
    private boolean refreshing;
    private boolean loadingMore;
    private CharSequence lastUpdatedLabel = "";
    /**
     * -1 means no pull is being tracked. Any other value is the y of a down event that began with
     * the list at its top.
     */
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = DisplayUtils.dip2px(context, 60);
        header = new TextView(context);
        header.setVisibility(View.GONE);
        listView = new ListView(context);
        listView.setOnScrollListener(this);
        footer = new TextView(context);
        footer.setVisibility(View.GONE);
        addView(header);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        listener = l;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        scrollLoadEnabled = enabled;
    }

    public void setHasMoreData(boolean more) {
        hasMoreData = more;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdatedLabel = label;
    }

    public void onPullDownRefreshComplete() {
        refreshing = false;
        header.setVisibility(View.GONE);
    }

    public void onPullUpRefreshComplete() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    private boolean isAtTop() {
        // An empty list counts as being at the top. Otherwise the first row must be position 0 and
        // lie fully inside, so its top is at least 0.
        return listView.getChildCount() == 0
                || (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0);
    }

    private boolean isAtEnd() {
        // An empty list is never at the end, so load-more never fires on it. With 20 rows, a last
        // visible position of 19 counts as the end.
        int count = listView.getCount();
        return count > 0 && listView.getLastVisiblePosition() >= count - 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only a down made at the top can start a pull. Any other down clears the tracking.
            downY = isAtTop() ? ev.getY() : -1;
        }
        // Intercepts only moves below the down point, so upward scrolls and taps stay with the
        // list.
        return pullRefreshEnabled && downY >= 0 && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() > downY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // With the down at 100 px, the up at 250 px and pullDistance at 120 px, the pull is
            // 150 px and a refresh starts.
            boolean pulled = ev.getY() - downY >= pullDistance;
            downY = -1;
            // refreshing blocks a second refresh until onPullDownRefreshComplete is called.
            if (pulled && pullRefreshEnabled && !refreshing && listener != null) {
                refreshing = true;
                header.setText(ResUtils.getString(getContext(), "bd_wallet_refreshing") + "\n" + lastUpdatedLabel);
                header.setVisibility(View.VISIBLE);
                listener.onPullDownToRefresh(this);
            }
        }
        // Returns true to consume every touch event delivered to this view, including each
        // ACTION_DOWN.
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Either load flag turns load-more on. It fires only when scrolling stops at the end, more
        // data is flagged, and neither action is already running.
        if ((scrollLoadEnabled || pullLoadEnabled) && scrollState == SCROLL_STATE_IDLE && hasMoreData
                && !loadingMore && !refreshing && listener != null && isAtEnd()) {
            loadingMore = true;
            footer.setText(ResUtils.getString(getContext(), "bd_wallet_loading_more"));
            footer.setVisibility(View.VISIBLE);
            listener.onPullUpToRefresh(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
