/*
 * Custom View that shows a BaseGame and passes it touches. Frames are painted into an off-screen
 * bitmap created in onSizeChanged and refreshed from the game only when marked dirty. After a
 * change, callers need doInvalidate rather than a bare invalidate. Touches are checked for double
 * taps and forwarded to the game, and if the game reports a change the view redraws.
 */
package net.garvavex.tripeaks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.garvavex.solitaire.game.BaseGame;

public class GameCanvas extends View {
	
	private BaseGame m_game;
	private long m_lastDown;
	private long m_lastUp;
	private Point m_lastDownPosition;
	private Point m_lastUpPosition;
	private boolean m_clearCanvas = true;
	
	public void setClearCanvas(boolean value) {
		m_clearCanvas = value;
	}
	
	private Bitmap m_drawingCache;
	private boolean m_dirty;
	
	public void setGame(BaseGame value) {
		m_game = value;
	}

	public GameCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (m_drawingCache != null) {
			m_drawingCache.recycle();
		}
		m_drawingCache = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		m_dirty = true;
		// onTouchEvent writes into these Point objects, so it relies on a size change having
		// happened first.
		m_lastDownPosition = new Point(0, 0);
		m_lastUpPosition = new Point(0, 0);
	}
	
	@Override
	public void draw(Canvas canvas) {
		// The game is drawn into a cached bitmap only when dirty, then the cache is copied to the canvas
		if (m_drawingCache != null) {
			if (m_dirty) {
				Canvas buffer = new Canvas(m_drawingCache);
				if (m_clearCanvas) {
					buffer.drawColor(0xff008000);
				}
				if (m_game != null) {
					m_game.draw(buffer);
				}
				m_dirty = false;
			}
			if (canvas != null) {
				canvas.drawBitmap(m_drawingCache, 0, 0, new Paint());
			}
		}
	}
	
	public void doInvalidate() {
		m_dirty = true;
		super.invalidate();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_game != null) {
			boolean dblClick = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				final long now = System.currentTimeMillis();
				// Two downs count as a double tap when they come at most 600 ms apart and within
				// 50 pixels on each axis. For example, a down at (100, 100) followed 400 ms later
				// by one at (120, 90) qualifies. Zeroing m_lastDown stops a third quick tap from
				// forming another pair.
				if ((now - m_lastDown) <= 600 && Math.abs(m_lastDownPosition.x - event.getX()) < 50 && Math.abs(m_lastDownPosition.y - event.getY()) < 50) {
					dblClick = true;
					m_lastDown = 0;
				} else {
					m_lastDown = now;
					m_lastDownPosition.x = (int) event.getX();
					m_lastDownPosition.y = (int) event.getY();
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				final long now = System.currentTimeMillis();
				if ((now - m_lastUp) <= 600 && Math.abs(m_lastUpPosition.x - event.getX()) < 50 && Math.abs(m_lastUpPosition.y - event.getY()) < 50) {
					dblClick = true;
					m_lastUp = 0;
				} else {					
					m_lastUp = now;
					m_lastUpPosition.x = (int) event.getX();
					m_lastUpPosition.y = (int) event.getY();
				}
			}

			// The arguments are the position, whether this is a down, whether it is an up or
			// cancel, and the double-tap flag; move events pass false for both flags.
			if (m_game.onTouch((int) event.getX(), (int) event.getY(), event.getAction() == MotionEvent.ACTION_DOWN, event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP, dblClick)) {
				if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					m_game.playAnimation();
				}
				doInvalidate();
			}
		}
		return true;
	}
}
