/*
 * SwipeRefreshLayout that adds a load-more footer to a ListView. A load starts from an upward
 * swipe released at the bottom of the list, or from a tap on the footer text, when the switch
 * allows it. setChildView must supply the list first, because the bottom check and setLoading do
 * nothing while mListView is null. Either trigger goes through loadData into setLoading(true),
 * which swaps the footer text for a progress bar and calls onLoad, and the caller ends the load
 * with setLoading(false). The footer is inflated once in the constructor and reused for whichever
 * list is set.
 */
package com.base.frame.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.frame.R;

public class RefreshLayout extends SwipeRefreshLayout {
    private boolean isLoading = false;
    private boolean moreSwitch = false;
    /**
     * This is the minimum upward travel, in pixels, for a gesture to count as a pull-up.
     */
    private final int mTouchSlop;
    private float firstTouchY;
    private float lastTouchY;
    private View footerLayout;
    private TextView textMore;
    private ProgressBar progressBar;
    private ListView mListView;
    private OnLoadListener mOnLoadListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // mListView is still null here, so the footer is inflated without a parent.
        footerLayout = LayoutInflater.from(getContext()).inflate(R.layout.listview_footer, mListView, false);
        textMore = (TextView) footerLayout.findViewById(R.id.tv_more);
        progressBar = (ProgressBar) footerLayout.findViewById(R.id.pb_load);
        // A footer tap loads only while the switch is on, and unlike the swipe path it does not
        // check isLoading.
        textMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreSwitch) {
                    loadData();
                }
            }
        });
    }

    public void setChildView(ListView listView) {
        mListView = listView;
        // The count check stops repeated calls from adding the footer twice, but it also skips the
        // footer when the list already has some other footer.
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(footerLayout);
        }
    }

    /**
     * iscontrol=true 可加载更多  否则不可加载更多
     *
     * @param iscontrol
     */
    public void setLoadSwitch(boolean iscontrol) {
        // This shows the text and hides the progress bar but leaves isLoading as it is, so
        // setLoading(false) is still needed before another swipe can load.
        this.moreSwitch = iscontrol;
        textMore.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        if (iscontrol) {
            textMore.setText("上拉或者点击加载更多");
        } else {
            textMore.setText("没有更多数据了");
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            // Raw screen Y is recorded on down and on up, and the load check runs only on
            // ACTION_UP, before the event reaches SwipeRefreshLayout.
            case MotionEvent.ACTION_DOWN:
                firstTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = ev.getRawY();
                if (canLoadMore()) {
                    loadData();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * 判断是否满足加载更多条件
     *
     * @return
     */
    private boolean canLoadMore() {
        // All four conditions must hold, and isLoading blocks a second load until
        // setLoading(false) clears it.
        return moreSwitch && isBottom() && !isLoading && isPullingUp();
    }

    /**
     * 判断是否滑动到底部
     *
     * @return
     */
    private boolean isBottom() {
        // The last adapter item must be visible and the last child's bottom edge must lie within
        // the list's height; an empty list or a missing list never counts as bottom.
        return null != mListView && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1
                && mListView.getChildAt(mListView.getChildCount() - 1).getBottom() <= mListView.getHeight();
    }

    /**
     * 判断是否是上拉行为
     *
     * @return
     */
    private boolean isPullingUp() {
        // The finger must move up by at least the slop: with a slop of 24, a press at y=800
        // released at y=770 travels 30 and counts, while a release at y=790 does not.
        return (firstTouchY - lastTouchY) >= mTouchSlop;
    }

    /**
     * 加载更多数据
     */
    private void loadData() {
        // Without a listener nothing happens, so setLoading(true) is reached from here only when
        // onLoad has a target.
        if (mOnLoadListener != null)
            setLoading(true);
    }

    /**
     * 显示或隐藏加载更多布局
     *
     * @param loading
     */
    public void setLoading(boolean loading) {
        // Before setChildView neither isLoading nor the footer changes.
        if (mListView != null) {
            isLoading = loading;
            if (isLoading) {
                // onLoad is skipped while a pull-to-refresh is running, and isLoading is cleared so
                // a later pull-up can load.
                if (!isRefreshing()) {
                    textMore.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    //防止下拉刷新和加载更多同时进行
                    mOnLoadListener.onLoad();
                } else {
                    isLoading = false;
                }
            } else {
                // Ending a load clears the recorded touch positions and puts the footer text back
                // in place of the progress bar.
                firstTouchY = 0.0f;
                lastTouchY = 0.0f;
                textMore.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 加载更多数据监听器
     */
    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    /**
     * The implementer must call setLoading(false) when its data arrives, or isLoading stays true
     * and no further swipe loads.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
