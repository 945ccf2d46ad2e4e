/*
 * Wraps its first child with a header tip above and a footer tip below, and shifts all three by
 * the pull offsets during layout. dispatchTouchEvent turns vertical drags into these offsets when
 * the content allows pulling. On release it either snaps back or starts refreshing or loading. The
 * state then becomes done after refreshFinish or loadmoreFinish, and returns to idle 800 ms later;
 * pulls are accepted only while idle.
 */
package com.valdanix.xmzy.pullableview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。唯一的子View（实现Pullable）为内容，头部和底部的提示由本布局创建。
 * 下拉超过头部高度后松手刷新，上拉超过底部高度后松手加载；结束后显示结果并收回。
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * refreshFinish、loadmoreFinish的结果：成功
     */
    public static final int SUCCEED = 0;
    /**
     * SUCCEED shares the value 0 with IDLE, but one is a result code and the other is a state.
     */
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, DONE = 3;
    private static final int DONE_DELAY = 800;

    private int mState = IDLE;
    private float mLastY;
    /**
     * mPullDownY stays at or above 0 and mPullUpY stays at or below 0; onLayout adds them into one
     * vertical offset.
     */
    private float mPullDownY, mPullUpY;
    private final int mTipHeight;
    private View mContent;
    private TextView mHeader, mFooter;
    private OnRefreshListener mListener;
    private Handler mHandler = new Handler();

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp converted to pixels: at density 2 the tips are 120 px tall, which is also the pull
        // distance needed to trigger.
        mTipHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = createTip(context);
        mFooter = createTip(context);
    }

    private TextView createTip(Context context) {
        TextView tip = new TextView(context);
        tip.setGravity(Gravity.CENTER);
        tip.setTextColor(0xff666666);
        return tip;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The XML child must be at index 0; the header and footer are appended after it.
        mContent = getChildAt(0);
        addView(mHeader);
        addView(mFooter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 不用手势，直接进入刷新
     */
    public void autoRefresh() {
        if (mState != IDLE) return;
        mPullUpY = 0;
        // A pull-down of one full tip height shows the whole header, just as a released refresh
        // pull does.
        mPullDownY = mTipHeight;
        startRefresh();
    }

    /**
     * 刷新结束
     *
     * @param result 0成功，其他失败
     */
    public void refreshFinish(int result) {
        // Ignored unless a refresh is running; for example, a call during loading leaves that
        // state untouched.
        if (mState != REFRESHING) return;
        mHeader.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        finish();
    }

    /**
     * 加载结束
     *
     * @param result 0成功，其他失败
     */
    public void loadmoreFinish(int result) {
        if (mState != LOADING) return;
        mFooter.setText(result == SUCCEED ? "加载成功" : "加载失败");
        finish();
    }

    private void startRefresh() {
        mState = REFRESHING;
        mHeader.setText("正在刷新...");
        requestLayout();
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoadMore() {
        mState = LOADING;
        mFooter.setText("正在加载...");
        requestLayout();
        if (mListener != null) mListener.onLoadMore(this);
    }

    private void finish() {
        mState = DONE;
        // DONE blocks new pulls while the result text shows; after the delay the offsets reset to
        // 0 and the tips slide out of view.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mState = IDLE;
                mPullDownY = mPullUpY = 0;
                requestLayout();
            }
        }, DONE_DELAY);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Pullable pullable = mContent instanceof Pullable ? (Pullable) mContent : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 阻力：手指移动距离的一半
                float dy = (ev.getY() - mLastY) / 2;
                mLastY = ev.getY();
                if (mState != IDLE || pullable == null) break;
                boolean wasPulling = mPullDownY > 0 || mPullUpY < 0;
                // An existing pull keeps its direction. A new pull-down starts only when no
                // pull-up is active, the finger moves down and the content allows pulling down.
                // Clamping at 0 stops a reversed drag from crossing into the other direction.
                if (mPullDownY > 0 || (mPullUpY == 0 && dy > 0 && pullable.canPullDown())) {
                    // Example with 120 px tips: a 240 px finger drag adds 120, which switches the
                    // header to its release text.
                    mPullDownY = Math.max(0, mPullDownY + dy);
                    mHeader.setText(mPullDownY >= mTipHeight ? "释放立即刷新" : "下拉刷新");
                } else if (mPullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
                    mPullUpY = Math.min(0, mPullUpY + dy);
                    mFooter.setText(-mPullUpY >= mTipHeight ? "释放立即加载" : "上拉加载更多");
                }
                // wasPulling keeps the move that brings the offset back to 0 consumed, so that the
                // final relayout happens.
                if (mPullDownY > 0 || mPullUpY < 0 || wasPulling) {
                    requestLayout();
                    if (!wasPulling) {
                        // 开始拉动时取消内容的触摸，避免点击列表项
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    // Pulling moves are not passed to the content.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState != IDLE) break;
                // Past the threshold, the offset snaps to exactly one tip height, so 150 px
                // becomes 120; a shorter pull springs back to 0.
                if (mPullDownY >= mTipHeight) {
                    mPullDownY = mTipHeight;
                    startRefresh();
                } else if (-mPullUpY >= mTipHeight) {
                    mPullUpY = -mTipHeight;
                    startLoadMore();
                } else if (mPullDownY > 0 || mPullUpY < 0) {
                    mPullDownY = mPullUpY = 0;
                    requestLayout();
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        // Every event is reported as handled, so a parent never sees this layout decline a touch.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth(), height = getMeasuredHeight();
        if (mContent != null) {
            // The content fills the whole layout, while the tips get the full width and the fixed
            // tip height.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        int tipSpec = MeasureSpec.makeMeasureSpec(mTipHeight, MeasureSpec.EXACTLY);
        mHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
        mFooter.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), tipSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a pull-down of 120 and a 120 px tip, the header spans 0..120 and the content starts
        // at 120. A pull-up of -120 lifts the content so that the footer fills the bottom 120 px.
        int offset = (int) (mPullDownY + mPullUpY), width = r - l, height = b - t;
        mHeader.layout(0, offset - mTipHeight, width, offset);
        if (mContent != null) {
            mContent.layout(0, offset, width, offset + height);
        }
        mFooter.layout(0, offset + height, width, offset + height + mTipHeight);
    }

    /**
     * 刷新与加载的回调
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新
         */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /**
         * 上拉加载更多
         */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
