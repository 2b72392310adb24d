/*
 * A ListView that stretches a header RelativeLayout when the user drags down and springs it back
 * on release. dispatchTouchEvent resizes the header during a drag and starts a Scroller on lift,
 * and computeScroll then plays that animation by laying out the header again. A release far enough
 * past the original bottom fires onRefresh. onInterceptTouchEvent leaves mostly horizontal
 * gestures to the children.
 */
package com.king.picture.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class ExtendedListView extends ListView{

	/**
	 * On each move the new height must stay under the header's current bottom plus this many
	 * pixels, or the resize is skipped.
	 */
	private int len = 50;
	private RelativeLayout containerView;
	private int bottom;
	private int y;
	private float startY;
	private Scroller scroller;
	private float xLast,yLast,xDistance,yDistance;
	
	/**
	 * True only after ACTION_UP has started the spring-back, which lets computeScroll also update
	 * the layout params; any move clears it.
	 */
	private boolean scrollerType = false;
	private OnPositionChangedListener mPositionChangedListener;
	
	public interface OnPositionChangedListener{
		void onRefresh();
	}
	
	public ExtendedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
	}
	
	public ExtendedListView(Context context) {
		this(context, null);
		scroller = new Scroller(context);
	}
	
	public ExtendedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
		scroller = new Scroller(context);
	}
	
	public void seContainerView(RelativeLayout containerView){
		this.containerView = containerView;
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				xDistance = yDistance = 0f;
				xLast = ev.getX();
				yLast = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float curX = ev.getX();
				final float curY = ev.getY();
				xDistance += Math.abs(curX - xLast);
				yDistance += Math.abs(curY - yLast);
				xLast = curX;
				yLast = curY;
				// mostly horizontal drags are left to the children
				if(xDistance > yDistance){
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a header set through seContainerView, every event returns false and the list
		// gets no touches.
		if(containerView == null)
			return false;
		
		float currentY = ev.getY();
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			startY = currentY;
			bottom = containerView.getBottom();
			break;
			 
		case MotionEvent.ACTION_UP:
			int headViewHeight = containerView.getBottom();
			scrollerType = true;
			// Animates from the current bottom back to the bottom saved at ACTION_DOWN over 200
			// ms, moving x from left to 0.
			scroller.startScroll(containerView.getLeft(),headViewHeight, 0 - containerView.getLeft(),bottom - headViewHeight, 200);
			invalidate();
			// Refresh fires when the header was pulled more than 120 px past its start: a bottom
			// of 300 needs more than 420, e.g. 450.
			if(headViewHeight > bottom + 120 && mPositionChangedListener != null){
				mPositionChangedListener.onRefresh();
			}
			y = 0;
			break;

		case MotionEvent.ACTION_MOVE:
			if(!containerView.isShown() || containerView.getTop() < 0)
				break;
			
			// Drag distance is damped by four: a 400 px finger move from a bottom of 300 gives y =
			// 400.
			y = (int) (bottom + ((currentY - startY) / 4));
			if(y < (containerView.getBottom() + len)){
				containerView.setLayoutParams(new LinearLayout.LayoutParams(containerView.getWidth(),y));
			}
			scrollerType = false;
			break;
			 
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()){
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			// The scroller is only started from ACTION_UP, which already required a header, so
			// containerView is set whenever an offset is computed.
			containerView.layout(0, 0, containerView.getWidth() + x, y);
			if(!scroller.isFinished() && scrollerType){
				containerView.setLayoutParams(new LinearLayout.LayoutParams(containerView.getWidth(),y));
			}
			invalidate();
		}
		
	}

	public void setOnPositionChangedListener(OnPositionChangedListener l){
		mPositionChangedListener = l;
	}
}
