/*
 * Shows one bitmap that the user can drag with one finger and pinch-zoom with two, drawn at
 * offsetX/offsetY. onTouchEvent turns touch events into calls to dragTo and zoomTo, which move the
 * offsets or replace the bitmap and then invalidate so onDraw repaints. A drag is committed to
 * savedOffsetX/Y only when the last finger lifts, and pinch sizes are measured against
 * baseWidth/baseHeight taken when the second finger lands.
 */
package com.alvarel.blecore.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alvarel.blecore.utils.BitmapUtils;

public class PhotoView extends View {
	public static final String TAG = "PhotoView";
	private Bitmap bitmap;
	private byte[] imageBytes;
	private int baseWidth;
	private int baseHeight;
	enum TouchMode {DRAG, ZOOM, NONE};
	private TouchMode touchMode;
	private int downX;
	private int downY;
	private int offsetX;
	private int offsetY;
	private int savedOffsetX = 0;
	private int savedOffsetY = 0;
	private float pinchDistance = -1;
	private int pointerCount = 0;

	public boolean touchEnabled = true;

	public PhotoView(Context context,Bitmap bitmap) {
		super(context);
		setTag(TAG);
		this.bitmap = bitmap;
		// imageBytes is made once here from the starting bitmap; resetBitmap decodes it after each
		// pinch.
		this.imageBytes = BitmapUtils.bitmapToBytes(this.bitmap, 100);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(bitmap==null){
			return;
		}

		// Drawing a recycled bitmap throws, so a recycled one is skipped.
		if (!bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, offsetX, offsetY, null);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!touchEnabled) {
			return false;
		}

		final int action = event.getActionMasked();
		int x,y;
		x = (int)event.getX();
		y = (int)event.getY();
		//touch started outside the bitmap
		if (action == MotionEvent.ACTION_DOWN && (x<savedOffsetX||y<savedOffsetY||x>savedOffsetX+getBitmapWidth()
				||y>savedOffsetY+getBitmapHeight())) {
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN: //first finger down only
			downX = x;
			downY = y;
			pointerCount = 1;
			touchMode = TouchMode.DRAG;
			break;

		case MotionEvent.ACTION_MOVE:
			// pinchDistance is positive only while a pinch is active, and changes of one pixel or
			// less are ignored. Example: base width 400, spacing 100 at start and 150 now gives
			// ratio 1.5 and width 600.
			if (pinchDistance>0) {
				float distance = pointerSpacing(event);
				if (Math.abs(distance-pinchDistance) > 1f) {
					float ratio = distance/pinchDistance;
					zoomTo(ratio);
				}
			} else if (touchMode==TouchMode.DRAG) {
				dragTo(x,y);
			}
			break;

		case MotionEvent.ACTION_UP: //last finger lifted
			touchMode = TouchMode.NONE;
			savedOffsetX = offsetX;
			savedOffsetY = offsetY;
			pointerCount = 0;
			break;

		case MotionEvent.ACTION_POINTER_UP: //a finger lifted while others stay down
			// Any lifted finger ends dragging, so the remaining finger moves nothing until a new
			// gesture starts with ACTION_DOWN.
			touchMode = TouchMode.NONE;
			pointerCount--;
			// Only dropping below two fingers ends the pinch; with three down, lifting one keeps
			// it going.
			if (pointerCount<2) {
				pinchDistance = -1;
				downX = x;
				downY = y;
				resetBitmap();
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN: //another finger down
			pointerCount++;
			if (pinchDistance<0) {
				touchMode = TouchMode.ZOOM;
				pinchDistance = pointerSpacing(event);
                baseWidth = getBitmapWidth();
				baseHeight = getBitmapHeight();
			} else {
				touchMode = TouchMode.NONE;
			}
			break;
		}
		return true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	public int getOffsetX() {
		return bitmap!=null?offsetX:0;
	}
	public int getOffsetY() {
		return bitmap!=null?offsetY:0;
	}
	public int getBitmapWidth() {
		return bitmap!=null?bitmap.getWidth():0;
	}
	public int getBitmapHeight() {
		return bitmap!=null?bitmap.getHeight():0;
	}
	public int getImageLeft() {
		return getOffsetX();
	}
	public int getImageTop() {
		return getOffsetY();
	}
	public int getImageWidth() {
		return getBitmapWidth();
	}
	public int getImageHeight() {
		return getBitmapHeight();
	}
	private float pointerSpacing(MotionEvent event) {
		float dx = Math.abs(event.getX(1)-event.getX(0));
		float dy = Math.abs(event.getY(1)-event.getY(0));
		return (float)Math.sqrt(dx*dx+dy*dy);
	}
	/**
	 * Decodes the stored bytes and scales them to the current size, replacing the bitmap that
	 * zoomTo built by rescaling itself; both the old bitmap and the decoded copy are recycled.
	 * Nothing happens if the bytes are missing or fail to decode.
	 */
	private void resetBitmap() {
		if (imageBytes!=null) {
			Bitmap original = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
			if (original!=null) {
				int oldWidth = bitmap.getWidth();
				int oldHeight = bitmap.getHeight();
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
				bitmap = BitmapUtils.scaleBitmap(original, oldWidth, oldHeight);
				if (!original.isRecycled()) {
					original.recycle();
				}
			}
		}
	}
	private void dragTo(int x,int y) {
		int dx = x-downX;
		int dy = y-downY;
		// The offset is the committed offset plus finger travel, e.g. saved (10,20), down at
		// (50,50), now at (80,30) gives (40,0); only the top edge is clamped, at 0.
		offsetX = savedOffsetX+dx;
		offsetY = savedOffsetY+dy;
        if (offsetY<0) {
            offsetY = 0;
        }
		invalidate();
	}
	private void zoomTo(float ratio) {
		Log.i("zoomImage:", "scale:"+ratio);
		// Sizes come from the base size, not the current bitmap, so ratios don't compound across
		// move events; a zoom wider than twice the screen width is ignored.
		int w = (int)(baseWidth * ratio);
		int h = (int)(baseHeight * ratio);
		//allow zooming up to twice the screen width
		if(w<=getScreenWidth()*2) {
			bitmap = BitmapUtils.scaleBitmap(bitmap,w,h);
			invalidate();
		}
	}
	//get screen width
	private int getScreenWidth() {
		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}
}
