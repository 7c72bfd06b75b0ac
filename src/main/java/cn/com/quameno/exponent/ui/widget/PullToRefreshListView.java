/*
 * Adds a pull-to-refresh header row to a ListView and runs it as a four-state machine.
 * onTouchEvent records where a pull starts and turns the finger distance into a state and a header
 * top padding. On release it either starts a refresh or hides the header again.
 * changeHeaderByState then sets the arrow, tip text, progress bar and padding for that state.
 * mState is shared by the touch code and onRefreshComplete.
 */
package cn.com.quameno.exponent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.quameno.exponent.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表。The header (pull_to_refresh_header) is the list's first row, so item positions in
 * click events are one more than the adapter's indexes. It is hidden above the top by a negative
 * top padding; pulling down at the top of the list moves it into view, and releasing once it is
 * fully shown calls OnRefreshListener.onRefresh. The header stays in the refreshing state until
 * onRefreshComplete is called. The touch handling is all in onTouchEvent, so the scroll listener
 * stays free for the adapters.
 */
public class PullToRefreshListView extends ListView {

	/**
	 * 下拉刷新的回调接口
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int STATE_DONE = 0; // 头部隐藏
	private static final int STATE_PULL_TO_REFRESH = 1; // 下拉中，未达到刷新高度
	private static final int STATE_RELEASE_TO_REFRESH = 2; // 已达到刷新高度，松开即刷新
	private static final int STATE_REFRESHING = 3; // 刷新中

	/**
	 * 手指移动距离与头部露出距离之比，使下拉有阻力感
	 */
	private static final int PULL_RATIO = 2;

	private View mHeaderView;
	private ImageView mArrowIv;
	private TextView mTipsTv;
	private TextView mLastUpdatedTv;
	private ProgressBar mProgressBar;

	/**
	 * Measured once in init. The header's top padding runs from -mHeaderHeight (fully hidden) to 0
	 * (fully shown), and goes past 0 while the user pulls further.
	 */
	private int mHeaderHeight;
	private int mState = STATE_DONE;

	private boolean mIsRecording = false; // 是否记录了下拉的起点
	private int mStartY;

	private RotateAnimation mArrowUpAnimation;
	private RotateAnimation mArrowDownAnimation;

	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mArrowIv = (ImageView) mHeaderView.findViewById(R.id.tv_pull_to_refresh_head_arrow);
		mTipsTv = (TextView) mHeaderView.findViewById(R.id.tv_pull_to_refresh_head_tips);
		mLastUpdatedTv = (TextView) mHeaderView.findViewById(R.id.tv_pull_to_refresh_head_last_updated);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.pb_pull_to_refresh_head_progressBar);

		// The measured height sets both the hidden padding and the pull distance needed to reach
		// STATE_RELEASE_TO_REFRESH.
		measureHeader(mHeaderView);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		setHeaderTopPadding(-mHeaderHeight);
		// 头部不可选中，点击它不产生列表项点击事件
		addHeaderView(mHeaderView, null, false);

		mArrowUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mArrowUpAnimation.setInterpolator(new LinearInterpolator());
		mArrowUpAnimation.setDuration(250);
		mArrowUpAnimation.setFillAfter(true);

		mArrowDownAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mArrowDownAnimation.setInterpolator(new LinearInterpolator());
		mArrowDownAnimation.setDuration(250);
		mArrowDownAnimation.setFillAfter(true);

		updateLastUpdated();
		changeHeaderByState();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		mOnRefreshListener = onRefreshListener;
	}

	/**
	 * 刷新完成：隐藏头部并更新“最近更新”时间
	 */
	public void onRefreshComplete() {
		mState = STATE_DONE;
		updateLastUpdated();
		changeHeaderByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position 0 is the header row, so a pull is tracked only when the list is already
			// scrolled to its top, even while the header is hidden by its padding.
			if (getFirstVisiblePosition() == 0) {
				mIsRecording = true;
				mStartY = y;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// The list may reach its top in the middle of a move; the pull starts from there.
			if (!mIsRecording && getFirstVisiblePosition() == 0) {
				mIsRecording = true;
				mStartY = y;
			}
			// During a refresh, moves are ignored and the header stays fully shown at padding 0.
			if (mIsRecording && mState != STATE_REFRESHING) {
				// Take a header 60 px high and a start at y 100. A move to y 250 gives (250 - 100)
				// / 2 = 75, which is at least 60, so the state becomes STATE_RELEASE_TO_REFRESH
				// and the padding is 15. A move to y 180 gives 40, so the state is
				// STATE_PULL_TO_REFRESH and the padding is -20.
				int pulled = (y - mStartY) / PULL_RATIO;
				if (pulled > 0) {
					int oldState = mState;
					if (pulled >= mHeaderHeight) {
						mState = STATE_RELEASE_TO_REFRESH;
					} else {
						mState = STATE_PULL_TO_REFRESH;
					}
					// Redrawing only on a state change keeps the arrow animation from restarting
					// on every move event.
					if (oldState != mState) {
						changeHeaderByState(oldState);
					}
					// 头部跟随手指
					setHeaderTopPadding(pulled - mHeaderHeight);
					// Holds position 0 at the top so the list does not scroll its rows while the
					// finger drags the header.
					setSelection(0);
				} else if (mState != STATE_DONE) {
					mState = STATE_DONE;
					changeHeaderByState();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// ACTION_CANCEL is handled like a release, so a cancelled gesture past the threshold
			// still refreshes. The state is set before onRefresh so that a listener which calls
			// onRefreshComplete at once ends in STATE_DONE.
			if (mState == STATE_RELEASE_TO_REFRESH) {
				mState = STATE_REFRESHING;
				changeHeaderByState();
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			} else if (mState == STATE_PULL_TO_REFRESH) {
				mState = STATE_DONE;
				changeHeaderByState();
			}
			mIsRecording = false;
			break;
		}

		// Always passed on, so the list still scrolls and reports clicks during a pull.
		return super.onTouchEvent(event);
	}

	private void changeHeaderByState() {
		changeHeaderByState(mState);
	}

	/**
	 * 根据当前状态设置头部的箭头、提示文字、进度条和位置。oldState tells whether the arrow has to
	 * turn: up when the pull first passes the header height, back down when it drops below again.
	 */
	private void changeHeaderByState(int oldState) {
		switch (mState) {
		case STATE_PULL_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mArrowIv.setVisibility(View.VISIBLE);
			mTipsTv.setText(R.string.pull_to_refresh_pull_label);
			mArrowIv.clearAnimation();
			// The arrow turns back down only when the pull drops from past the threshold. Coming
			// from STATE_DONE, it already points down after clearAnimation.
			if (oldState == STATE_RELEASE_TO_REFRESH) {
				mArrowIv.startAnimation(mArrowDownAnimation);
			}
			break;

		case STATE_RELEASE_TO_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mArrowIv.setVisibility(View.VISIBLE);
			mTipsTv.setText(R.string.pull_to_refresh_release_label);
			mArrowIv.clearAnimation();
			// Entering this state always turns the arrow up, also when one large move jumps here
			// straight from STATE_DONE.
			mArrowIv.startAnimation(mArrowUpAnimation);
			break;

		case STATE_REFRESHING:
			mArrowIv.clearAnimation();
			mArrowIv.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTv.setText(R.string.pull_to_refresh_refreshing_label);
			setHeaderTopPadding(0);
			break;

		case STATE_DONE:
			mArrowIv.clearAnimation();
			mArrowIv.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTv.setText(R.string.pull_to_refresh_pull_label);
			setHeaderTopPadding(-mHeaderHeight);
			break;
		}
	}

	private void updateLastUpdated() {
		// Uses minute precision with the default locale and time zone, and puts the label resource
		// text in front of the time.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		mLastUpdatedTv.setText(getContext().getString(R.string.pull_to_refresh_refresh_updated_label)
				+ format.format(new Date()));
	}

	private void setHeaderTopPadding(int top) {
		mHeaderView.setPadding(mHeaderView.getPaddingLeft(), top, mHeaderView.getPaddingRight(),
				mHeaderView.getPaddingBottom());
	}

	/**
	 * 头部尚未布局，先测量出它的高度
	 */
	private void measureHeader(View header) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is an unspecified spec. A fixed width from the layout is therefore
		// kept, while MATCH_PARENT or WRAP_CONTENT leave the width unbounded.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int heightSpec;
		if (params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(widthSpec, heightSpec);
	}
}
