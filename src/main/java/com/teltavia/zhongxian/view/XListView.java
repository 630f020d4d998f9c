/*
 * Extends ListView with a pull-down header that starts a refresh and a footer that starts loading
 * more, reporting both through IXListViewListener. onTouchEvent follows finger travel: at the top
 * it grows the header and on release either starts a refresh or collapses it, and at the bottom it
 * sums upward travel and starts a load once that passes 50dp. The list registers itself as its own
 * scroll listener, forwards every event to the listener a caller sets, and also starts a load when
 * scrolling stops at the last position. Callers end each cycle with stopRefresh or stopLoadMore;
 * until then mPullRefreshing and mPullLoading block a second refresh or load.
 */
package com.teltavia.zhongxian.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部和加载更多底部的ListView
 */
public class XListView extends ListView implements OnScrollListener {

    /**
     * Finger travel is divided by this before it is added to the header height, so a 90px drag
     * grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 拉动距离与头部高度的比例
    /**
     * Multiplied by the display density at release, so on a density-2 screen the upward travel
     * must exceed 100px.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉超过此距离(dp)时加载更多

    /**
     * -1 means no gesture is being tracked; it is set back to -1 when a gesture ends, and the next
     * event of any kind reseeds it before a delta is taken.
     */
    private float mLastY = -1;
    /**
     * Upward finger travel in pixels, summed only while the last position is visible; cleared on
     * ACTION_DOWN and after every release.
     */
    private float mPullUpDistance = 0;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh; while set, drags no longer move the header and
     * release starts no second refresh.
     */
    private boolean mPullRefreshing = false;

    public XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore or until loading is enabled again; while set,
     * startLoadMore returns at once.
     */
    private boolean mPullLoading;
    /**
     * Keeps the footer from being added twice when setAdapter is called more than once.
     */
    private boolean mIsFooterReady = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Goes through super because this class overrides setOnScrollListener to store the
        // caller's listener instead; the list must receive the events itself in order to forward
        // them.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        addHeaderView(mHeaderView);
        mFooterView = new XListViewFooter(context);
    }

    /**
     * The footer is added only on the first call and always before the adapter is handed to
     * ListView.
     */
    @Override
    public void setAdapter(android.widget.ListAdapter adapter) {
        // 底部在设置adapter之前加入，保证它在最后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    /**
     * 下拉刷新是否可用
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the hint text is hidden, so the header row keeps whatever height it has.
        mHeaderView.mHintView.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 加载更多是否可用
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Disabling collapses the footer to zero height and drops its click handler; enabling
        // clears any stale loading flag so the next startLoadMore is not ignored.
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the footer goes through the same guarded path as a pull, so taps
                    // made during a load are ignored.
                    startLoadMore();
                }
            });
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setState(XListViewHeader.STATE_NORMAL);
        // Collapses the header fully; the header stays at its content height from startRefresh
        // until this runs.
        mHeaderView.setVisibleHeight(0);
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        // Does nothing when no load is running, so extra calls are harmless.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void invokeOnScrolling() {
        // Only listeners that implement OnXScrollListener are told about header drags; a plain
        // OnScrollListener gets nothing here.
        if (mScrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) mScrollListener).onXScrolling(this);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        // Holds the header open at its full content height while the refresh runs.
        mHeaderView.setVisibleHeight(mHeaderView.mContentHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Covers the pull, the footer tap and the idle-at-bottom paths alike: nothing happens
        // while loading is disabled or already running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.show();
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reseeds the anchor if the previous gesture ended, so a MOVE that arrives without a DOWN
        // measures from its own position.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // Actions other than DOWN and MOVE, including UP and CANCEL, fall to the default branch,
        // which ends the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header is partly shown, upward movement also takes this branch and
                // shrinks the header rather than scrolling the list.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉出头部
                    int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
                    mHeaderView.setVisibleHeight(height);
                    // With a 60dp header at density 2 (120px), a visible height of 125px shows the
                    // release-to-refresh hint and 110px shows the pull hint.
                    mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.mContentHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the header row pinned at the top while its height changes.
                    setSelection(0);
                    invokeOnScrolling();
                    // Returning without calling super keeps ListView from also scrolling by the
                    // same finger travel.
                    return true;
                }
                // Position counting includes the header and footer, so this holds when the footer
                // row is the last one visible.
                if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 在底部上拉
                    mPullUpDistance -= deltaY;
                }
                break;
            default:
                mLastY = -1;
                boolean pulled = false;
                // A release counts as a pull only if the header was actually opened; the same
                // height test as during the drag decides refresh or collapse.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && mHeaderView.getVisibleHeight() > 0) {
                    pulled = true;
                    if (mHeaderView.getVisibleHeight() > mHeaderView.mContentHeight) {
                        startRefresh();
                    } else {
                        mHeaderView.setVisibleHeight(0);
                    }
                }
                // For example, 120px of upward travel at density 2 passes the 100px threshold,
                // provided the last position is still visible at release.
                if (mPullUpDistance > PULL_LOAD_MORE_DELTA * getResources().getDisplayMetrics().density
                        && getLastVisiblePosition() == getCount() - 1) {
                    startLoadMore();
                }
                mPullUpDistance = 0;
                if (pulled) {
                    // 下拉的手势结束时不能当作点按了按下处的那一行，交给ListView的是取消
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // MotionEvent.obtain copies the event, so the original is not changed; the
                    // copy is recycled after ListView has handled it.
                    boolean handled = super.onTouchEvent(cancel);
                    cancel.recycle();
                    return handled;
                }
                break;
        }
        // Events that did not drag the header get normal ListView handling, including scrolling
        // and row taps.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state counts as scrolling for OnXScrollListener; coming to rest at the last
        // position asks for a load, which startLoadMore ignores if disabled or running.
        if (scrollState != SCROLL_STATE_IDLE) {
            invokeOnScrolling();
        } else if (getLastVisiblePosition() == getCount() - 1) {
            // 滑动到底部时加载更多
            startLoadMore();
        }
        // The caller's listener is told after the list's own handling.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 可以监听头部/底部拉动的滚动监听
     */
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * Called with the list itself while the header is dragged and whenever the scroll state is
         * not idle.
         */
        void onXScrolling(View view);
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called once per refresh, after the header is held open; the list stays in the refreshing
         * state until stopRefresh is called.
         */
        void onRefresh();

        /**
         * Called once per started load; further loads are ignored until stopLoadMore or
         * setPullLoadEnable(true).
         */
        void onLoadMore();
    }

    /**
     * 下拉刷新的头部，可见高度随拉动改变
     */
    public static class XListViewHeader extends LinearLayout {
        /**
         * Only READY and REFRESHING change the hint; any other value shows the pull hint.
         */
        static final int STATE_NORMAL = 0;
        static final int STATE_READY = 1;
        static final int STATE_REFRESHING = 2;

        /**
         * Package-private so the list can hide it and read the content height directly.
         */
        TextView mHintView;
        /**
         * 60dp in pixels, e.g. 180px at density 3; it is both the release threshold and the height
         * held during a refresh.
         */
        int mContentHeight;
        // ListView量高度为0的行时按内容算，所以可见高度放在内层容器上
        private LinearLayout mContainer;

        public XListViewHeader(Context context) {
            super(context);
            mContentHeight = (int) (60 * getResources().getDisplayMetrics().density);
            mContainer = new LinearLayout(context);
            mContainer.setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.parseColor("#666666"));
            mHintView.setText("下拉刷新");
            mContainer.addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // The inner container starts at zero height, so the header is hidden until it is
            // dragged.
            addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }

        void setState(int state) {
            if (state == STATE_READY) {
                mHintView.setText("松开刷新数据");
            } else if (state == STATE_REFRESHING) {
                mHintView.setText("正在刷新...");
            } else {
                mHintView.setText("下拉刷新");
            }
        }

        void setVisibleHeight(int height) {
            // A drag upward can compute a negative height; it is clamped to zero.
            if (height < 0) {
                height = 0;
            }
            LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
            lp.height = height;
            mContainer.setLayoutParams(lp);
        }

        int getVisibleHeight() {
            // Reads the container's height from its layout params rather than a measured size, so
            // it reflects the latest setVisibleHeight even before the next layout.
            return mContainer.getLayoutParams().height;
        }
    }

    /**
     * 加载更多的底部
     */
    public static class XListViewFooter extends LinearLayout {
        static final int STATE_NORMAL = 0;
        static final int STATE_LOADING = 1;

        private TextView mHintView;
        /**
         * In pixels; show restores this height after hide set it to zero.
         */
        private final int mHeight; // 显示时的高度：50dp

        public XListViewFooter(Context context) {
            super(context);
            mHeight = (int) (50 * getResources().getDisplayMetrics().density);
            setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            mHintView.setTextColor(Color.parseColor("#666666"));
            mHintView.setText("查看更多");
            addView(mHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // hide and show cast their layout params to AbsListView.LayoutParams, so the params
            // set here must be of that type.
            setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight));
        }

        void setState(int state) {
            mHintView.setText(state == STATE_LOADING ? "正在加载..." : "查看更多");
        }

        /**
         * 隐藏底部
         */
        public void hide() {
            // Zero height together with the hint set to GONE removes the footer visually while the
            // row stays in the list.
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
            lp.height = 0;
            setLayoutParams(lp);
            mHintView.setVisibility(View.GONE);
        }

        /**
         * 显示底部
         */
        public void show() {
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) getLayoutParams();
            lp.height = mHeight;
            setLayoutParams(lp);
            mHintView.setVisibility(View.VISIBLE);
        }
    }
}
