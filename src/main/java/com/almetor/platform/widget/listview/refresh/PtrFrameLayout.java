/*
 * Holds one header and one content child and pushes them down by a shared pixel offset. onLayout
 * places the header's bottom edge and the content's top edge at that offset. dispatchTouchEvent
 * turns a downward drag into offset and moves status from INIT to PREPARE to READY to LOADING.
 * Releasing the finger either parks the header at its full height during loading or animates back
 * to 0. refreshComplete returns to INIT and slides the header away. The content is found in
 * onFinishInflate as the first child that is not the header.
 */
package com.almetor.platform.widget.listview.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view (its child in the layout). When the content
 * is at its top (asked through the PtrHandler) a downward drag moves the content down and shows
 * the header above it; pulled far enough, the PtrHandler is told onRefreshBegin, and
 * refreshComplete() closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {
	/**
	 * INIT means idle, PREPARE means pulling short of the mark, READY means past the mark, and
	 * LOADING means refreshing.
	 */
	protected static final int STATUS_INIT = 0;
	protected static final int STATUS_PREPARE = 1;
	protected static final int STATUS_READY = 2;
	protected static final int STATUS_LOADING = 3;

	private View header;
	private View content;
	private PtrHandler ptrHandler;
	/**
	 * Dividing by resistance turns a 17 px finger move into a 10 px move of the content.
	 */
	private float resistance = 1.7f;
	/**
	 * With a 100 px header the mark is 120 px.
	 */
	private float ratioOfHeaderHeightToRefresh = 1.2f;
	private int durationToClose = 200;
	private int durationToCloseHeader = 1000;
	private boolean pullToRefresh;
	private boolean keepHeaderWhenRefresh = true;

	/**
	 * The distance in px that the content is pushed down; setOffset keeps it at 0 or above.
	 */
	private int offset;
	private int status = STATUS_INIT;
	/**
	 * True from the moment a move takes over the gesture until up or cancel.
	 */
	private boolean pulling;
	private float downY;
	private float lastY;
	private final int touchSlop;
	private ValueAnimator animator;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Sets the header view shown above the content while pulling or refreshing. */
	protected void setHeaderView(View view) {
		if (header != null) {
			removeView(header);
		}
		header = view;
		LayoutParams lp = view.getLayoutParams();
		// Index 0 puts the header ahead of the XML children, which lets onFinishInflate skip it
		// when picking the content.
		addView(view, 0, lp != null ? lp
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** The header's look follows the status (STATUS_*); subclasses update it here. */
	protected void onStatusChanged(int status) {
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != header) {
				content = getChildAt(i);
				break;
			}
		}
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		this.ptrHandler = ptrHandler;
	}

	/** Finger movement is divided by this. */
	public void setResistance(float resistance) {
		this.resistance = resistance;
	}

	/** The pull must pass the header height times this to refresh. */
	public void setRatioOfHeaderHeightToRefresh(float ratio) {
		this.ratioOfHeaderHeightToRefresh = ratio;
	}

	/** Time (ms) to slide back after a pull that did not refresh. */
	public void setDurationToClose(int duration) {
		this.durationToClose = duration;
	}

	/** Time (ms) to slide the header away after refreshComplete(). */
	public void setDurationToCloseHeader(int duration) {
		this.durationToCloseHeader = duration;
	}

	/** true: the refresh starts as soon as the pull passes the mark; false: when released. */
	public void setPullToRefresh(boolean pullToRefresh) {
		this.pullToRefresh = pullToRefresh;
	}

	/** true: the header stays shown while refreshing; false: it closes at once. */
	public void setKeepHeaderWhenRefresh(boolean keep) {
		this.keepHeaderWhenRefresh = keep;
	}

	public void refreshComplete() {
		// The status goes to INIT first, so the header shows its idle look while it slides away.
		setStatus(STATUS_INIT);
		animateOffsetTo(0, durationToCloseHeader);
	}

	private int headerHeight() {
		return header == null ? 0 : header.getMeasuredHeight();
	}

	private int refreshMark() {
		// The result is truncated to int, and an unmeasured header gives a mark of 0.
		return (int) (headerHeight() * ratioOfHeaderHeightToRefresh);
	}

	private void setStatus(int newStatus) {
		status = newStatus;
		onStatusChanged(newStatus);
	}

	private void setOffset(int newOffset) {
		// Clamping at 0 stops an upward drag from lifting the content above its place;
		// requestLayout makes onLayout apply the new offset.
		offset = Math.max(0, newOffset);
		requestLayout();
	}

	private void animateOffsetTo(int target, int duration) {
		if (animator != null) {
			// Cancelled so that two animations never drive the offset at once.
			animator.cancel();
		}
		// When the offset is already at the target, no animation is started.
		if (offset == target) {
			return;
		}
		animator = ValueAnimator.ofInt(offset, target);
		// ValueAnimator rejects a negative duration, so such values become 0.
		animator.setDuration(Math.max(0, duration));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void startRefresh() {
		setStatus(STATUS_LOADING);
		if (ptrHandler != null) {
			ptrHandler.onRefreshBegin(this);
		}
	}

	private void release() {
		// Released past the mark starts the refresh; in pullToRefresh mode the status is already
		// LOADING.
		if (status == STATUS_READY) {
			startRefresh();
		}
		if (status == STATUS_LOADING && keepHeaderWhenRefresh) {
			// The offset slides to exactly the header height, for example from 150 to 100, so the
			// whole header stays visible while loading.
			animateOffsetTo(headerHeight(), durationToClose);
		} else {
			// When the header is not kept, a LOADING status stays until refreshComplete even
			// though the header closes.
			if (status != STATUS_LOADING) {
				setStatus(STATUS_INIT);
			}
			animateOffsetTo(0, durationToClose);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isEnabled() || content == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Any running animation is cancelled, so a finger can catch the header mid-slide.
			// Returning true keeps the rest of the gesture coming here.
			downY = lastY = ev.getY();
			pulling = false;
			if (animator != null) {
				animator.cancel();
			}
			super.dispatchTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			// dy is measured since the last move and added to the offset step by step.
			float dy = ev.getY() - lastY;
			lastY = ev.getY();
			if (!pulling) {
				// A downward pull counts only after the finger is more than touchSlop below downY.
				// An already open header lets any move, up or down, resume pulling.
				boolean down = ev.getY() - downY > touchSlop;
				boolean open = offset > 0 && status != STATUS_LOADING;
				// Without a PtrHandler no pull ever starts.
				if ((down || open) && status != STATUS_LOADING
						&& ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content, header)) {
					pulling = true;
					if (status == STATUS_INIT) {
						setStatus(STATUS_PREPARE);
					}
					// The child gets an ACTION_CANCEL copy so it drops its own press or scroll
					// before the frame takes over.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (pulling) {
				setOffset((int) (offset + dy / resistance));
				if (status != STATUS_LOADING) {
					// The headerHeight check stops an unmeasured header, whose mark is 0, from
					// making every pull READY.
					if (offset >= refreshMark() && headerHeight() > 0) {
						if (status != STATUS_READY) {
							setStatus(STATUS_READY);
						}
						// Once this starts the refresh, the status is LOADING and later moves skip
						// these status checks.
						if (pullToRefresh) {
							startRefresh();
						}
					} else if (status == STATUS_READY) {
						setStatus(STATUS_PREPARE);
					}
				}
				// The move is consumed here, so the content does not scroll while it is being
				// pulled.
				return true;
			}
			return super.dispatchTouchEvent(ev);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				release();
				return true;
			}
			return super.dispatchTouchEvent(ev);
		default:
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			// Every child other than the header fills the inner height exactly.
			int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			if (child == header) {
				int h = child.getLayoutParams().height;
				// A header with a fixed layout height gets exactly that height; WRAP_CONTENT or
				// MATCH_PARENT (0 or below) is measured UNSPECIFIED, so it takes its own height.
				childHeightSpec = h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		int top = getPaddingTop();
		if (header != null && header.getVisibility() != GONE) {
			int h = header.getMeasuredHeight();
			// With offset 0 and h 100, the header spans top-100 to top, just above the content.
			header.layout(left, top + offset - h, left + header.getMeasuredWidth(), top + offset);
		}
		if (content != null && content.getVisibility() != GONE) {
			// The content keeps its measured height, so pushing it down by the offset moves its
			// bottom past the frame's inner bottom edge.
			content.layout(left, top + offset, left + content.getMeasuredWidth(),
					top + offset + content.getMeasuredHeight());
		}
	}
}
