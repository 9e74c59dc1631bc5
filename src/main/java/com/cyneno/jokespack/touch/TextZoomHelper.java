package com.cyneno.jokespack.touch;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

//class that handles which finger gestures are valid on the joke text
public class TextZoomHelper {
	// current touch mode
	public static TouchMode mode = TouchMode.NONE;

	/**
	 * All state is static, so it is shared by every TextView that uses this helper and tracks one
	 * gesture at a time.
	 */
	public static PointF midPoint = new PointF();
	// starting coordinate for each finger-touch event
	public static Point startPoint = new Point();
	// scroll position the current drag starts from
	public static Point scrollOrigin = new Point();

	// what is remembered once drag is completed
	public static Point lastScroll = new Point();

	public static int displayHeight, displayWidth;
	public static float baseSpacing = 1f;

	// Determine the space between the first two fingers
	public static float getPinchSpacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// change the text size of the given text view
	public static void applyPinchZoom(MotionEvent event, TextView textView) {

		float spacing = getPinchSpacing(event);
		// if the spacing between the fingers is big enough to be an actual zoom
		// gesture
		if (spacing > 10f) {
			// Only the direction of the ratio is used, so each move event scales by 1.1 or 0.95:
			// 40 px becomes 44 or 38. The caller must set baseSpacing when the pinch starts,
			// because its default is 1.
			float scale = (spacing / baseSpacing);
			if (scale > 1f)
				scale = 1.1f;
			else if (scale < 1f)
				scale = 0.95f;
			float currentSize = textView.getTextSize() * scale;
			
			// keep the size between 20 and 120 px, but always allow moving back into that range
			if ((currentSize < 120f && currentSize > 20f)
					|| (currentSize >= 120f && scale < 1f)
					|| (currentSize <= 20f && scale > 1f)) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize);
			}
		}
	}

	// change the scroll position of the given text view
	public static void applyDragScroll(MotionEvent event, TextView textView) {
		int curY = (int) event.getY();
		// determine the maximum allowed Y value, otherwise the text will scroll
		// off the page and dissapear
		// Y value is the vertical coordinate of the textView
		int vertMax = (textView.getLineHeight() * (textView.getLineCount() - 2));
		// this is the case where a new drag occurs so we want make this new
		// move from the last spot of the last full move
		// rather than the begining of this move
		int scrollY = (scrollOrigin.y + startPoint.y - curY);

		// if you are trying to scroll off the top, coordinate will be negative
		if (scrollY < -textView.getBottom()) {
			// For example, with bottom 800 and line height 40, any value below -800 becomes -760.
			scrollY = -textView.getBottom() + textView.getLineHeight();
		}

		// if you are trying to scroll off the bottom, clamp to the maximum
		else if (scrollY > vertMax) {
			scrollY = vertMax;
		}

		// set the new coordinate of the textView (obviously this doesn't move
		// horizontally)
		textView.scrollTo(0, scrollY);

		// remember last coordinate
		lastScroll.set(0, scrollY);

	}

}
