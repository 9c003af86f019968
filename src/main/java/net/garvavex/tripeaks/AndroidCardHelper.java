/*
 * Android back end for CardHelper: it loads card images from the app's assets, scales each to one
 * target width and draws them onto a Canvas. The constructor installs itself as
 * CardHelper.Instance, and init must run with a Context before drawCard finds anything in m_cards.
 * init fills the SparseArray through loadBitmap and takes the card size from one stored bitmap.
 * drawCard looks bitmaps up by id and rebuilds a lost one from the asset path stored beside it.
 */
package net.garvavex.tripeaks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;

import net.garvavex.solitaire.game.CardHelper;

public class AndroidCardHelper extends CardHelper {
	
	/**
	 * Shared by all drawCard calls: loadBitmap has already scaled each image, so drawing copies
	 * pixels at their own size with filtering, dither and anti-aliasing off.
	 */
	private static final Paint s_bitmapPaint = new Paint();
	static {
		s_bitmapPaint.setFilterBitmap(false); 
		s_bitmapPaint.setDither(false); 
		s_bitmapPaint.setAntiAlias(false);
	}
	
	/**
	 * Keyed by card id; each pair holds the scaled bitmap and its asset path, which drawCard uses
	 * to reload a lost bitmap.
	 */
	private final SparseArray<Pair<Bitmap, String>> m_cards = new SparseArray<Pair<Bitmap, String>>();
	private Context m_context;
	private int m_targetWidth;
	private boolean m_useHd;
	private MediaPlayer m_soundPlayer;
	private int m_cardWidth;
	private int m_cardHeight;
	
	@Override
	public int getCardWidth() {
		return m_cardWidth;
	}
	
	@Override
	public int getCardHeight() {
		return m_cardHeight;
	}
	
	/**
	 * Setting the static Instance makes this object the helper that callers such as Waste.draw
	 * reach; the latest instance built wins.
	 */
	public AndroidCardHelper() {
		Instance = this;
	}
	
	public void init(Context context, int targetWidth, boolean useHd, MediaPlayer soundPlayer) {
		m_soundPlayer = soundPlayer;
		m_context = context;
		// Images are rebuilt only when the width or the HD flag changes. m_targetWidth starts at
		// 0, so the first call with a nonzero width always loads. Later calls with the same values
		// only swap the context and sound player.
		if (m_targetWidth != targetWidth || m_useHd != useHd) {
			long time = System.currentTimeMillis();
			m_useHd = useHd;
			m_targetWidth = targetWidth;
			m_cards.clear();
			final String dir = "images/";
			loadBitmap(194, context, dir + "c2.png", targetWidth);
			loadBitmap(195, context, dir + "c3.png", targetWidth);
			loadBitmap(196, context, dir + "c4.png", targetWidth);
			loadBitmap(197, context, dir + "c5.png", targetWidth);
			loadBitmap(198, context, dir + "c6.png", targetWidth);
			loadBitmap(199, context, dir + "c7.png", targetWidth);
			loadBitmap(200, context, dir + "c8.png", targetWidth);
			loadBitmap(201, context, dir + "c9.png", targetWidth);
			loadBitmap(202, context, dir + "ct.png", targetWidth);
			loadBitmap(193, context, dir + "ca.png", targetWidth);
			loadBitmap(203, context, dir + "cj.png", targetWidth);
			loadBitmap(205, context, dir + "ck.png", targetWidth);
			loadBitmap(204, context, dir + "cq.png", targetWidth);
			loadBitmap(210, context, dir + "d2.png", targetWidth);
			loadBitmap(211, context, dir + "d3.png", targetWidth);
			loadBitmap(212, context, dir + "d4.png", targetWidth);
			loadBitmap(213, context, dir + "d5.png", targetWidth);
			loadBitmap(214, context, dir + "d6.png", targetWidth);
			loadBitmap(215, context, dir + "d7.png", targetWidth);
			loadBitmap(216, context, dir + "d8.png", targetWidth);
			loadBitmap(217, context, dir + "d9.png", targetWidth);
			loadBitmap(218, context, dir + "dt.png", targetWidth);
			loadBitmap(209, context, dir + "da.png", targetWidth);
			loadBitmap(219, context, dir + "dj.png", targetWidth);
			loadBitmap(221, context, dir + "dk.png", targetWidth);
			loadBitmap(220, context, dir + "dq.png", targetWidth);
			loadBitmap(226, context, dir + "h2.png", targetWidth);
			loadBitmap(227, context, dir + "h3.png", targetWidth);
			loadBitmap(228, context, dir + "h4.png", targetWidth);
			loadBitmap(229, context, dir + "h5.png", targetWidth);
			loadBitmap(230, context, dir + "h6.png", targetWidth);
			loadBitmap(231, context, dir + "h7.png", targetWidth);
			loadBitmap(232, context, dir + "h8.png", targetWidth);
			loadBitmap(233, context, dir + "h9.png", targetWidth);
			loadBitmap(234, context, dir + "ht.png", targetWidth);
			loadBitmap(225, context, dir + "ha.png", targetWidth);
			loadBitmap(235, context, dir + "hj.png", targetWidth);
			loadBitmap(237, context, dir + "hk.png", targetWidth);
			loadBitmap(236, context, dir + "hq.png", targetWidth);
			loadBitmap(242, context, dir + "s2.png", targetWidth);
			loadBitmap(243, context, dir + "s3.png", targetWidth);
			loadBitmap(244, context, dir + "s4.png", targetWidth);
			loadBitmap(245, context, dir + "s5.png", targetWidth);
			loadBitmap(246, context, dir + "s6.png", targetWidth);
			loadBitmap(247, context, dir + "s7.png", targetWidth);
			loadBitmap(248, context, dir + "s8.png", targetWidth);
			loadBitmap(249, context, dir + "s9.png", targetWidth);
			loadBitmap(250, context, dir + "st.png", targetWidth);
			loadBitmap(241, context, dir + "sa.png", targetWidth);
			loadBitmap(251, context, dir + "sj.png", targetWidth);
			loadBitmap(253, context, dir + "sk.png", targetWidth);
			loadBitmap(252, context, dir + "sq.png", targetWidth);
			loadBitmap(SPECIAL_PYRAMID_EMPTY_WASTE, context, dir + "tripeaks_empty_waste.png", targetWidth, true);
			loadBitmap(BACK_BEACH, context, dir + "back_beach.png", targetWidth);
			Log.d("Solitaire", "All finished in " + (System.currentTimeMillis() - time));
			// getCardWidth and getCardHeight report the size of the bitmap stored under id 194 for
			// every card.
			Bitmap bmp = m_cards.get(194).first;
			m_cardHeight = bmp.getHeight();
			m_cardWidth = bmp.getWidth();
		}
	}

	public Bitmap loadBitmap(int card, Context context, String file, int targetWidth) {
		return loadBitmap(card, context, file, targetWidth, false);
	}

	/**
	 * Decodes one asset and draws it into a new bitmap targetWidth pixels wide with the same
	 * aspect ratio, then stores the result in m_cards under card and returns it. On an IOException
	 * it prints the trace and returns null without storing anything.
	 */
	public Bitmap loadBitmap(int card, Context context, String file, int targetWidth, boolean noBorder) {
		Bitmap orig = null;
		try {
			InputStream stream = context.getResources().getAssets().open(file);
			orig = BitmapFactory.decodeStream(stream);
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int width = targetWidth;
		// Integer arithmetic keeps the aspect ratio: a 73 by 97 image at targetWidth 146 gives
		// height 146 * 97 / 73 = 194.
		int height = targetWidth * orig.getHeight() / orig.getWidth();
		// Ids for which isCard holds get the 16-bit ARGB_4444 format; all others keep the 32-bit
		// ARGB_8888.
		Bitmap bmp = Bitmap.createBitmap(width, height, isCard(card)? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		if (!isNoBorderTransparent(card)) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
			// The frame scales with width. At width 146, unit is 2: a black rounded rectangle with
			// corner radius 6 is drawn first. A white one inset by 2 with radius 4.5 is laid over
			// it, leaving a 2-pixel black border.
			final float unit = width / 73f;
			paint.setColor(Color.BLACK);
			canvas.drawRoundRect(new RectF(0, 0, width, height), unit*3, unit*3, paint);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(new RectF(unit*1, unit*1, width-unit*1, height-unit*1), unit*2.25f, unit*2.25f, paint);
		}
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		paint.setDither(true);
		// Ids for which isHighlight holds are drawn with alpha 100 of 255, so the image shows
		// partly transparent over what lies beneath.
		if (isHighlight(card)) {
			paint.setAlpha(100);
		}
		canvas.drawBitmap(orig, null, new Rect(0, 0, width, height), paint);
		m_cards.put(card, new Pair<Bitmap, String>(bmp, file));
		return bmp;
	}
	
	@Override
	public void playSound() {
		// With no player, because init got null or has not run, the call does nothing.
		if (m_soundPlayer != null) {
			m_soundPlayer.start();
		}
	}
	
	@Override
	public void drawCard(int card, Object canvas, int x, int y) {
		Pair<Bitmap, String> pair = m_cards.get(card);
		if (pair == null) {
			Log.e(TriPeaksActivity.TAG, "Asked to draw invalid card " + card);
		} else {
			Bitmap bitmap = pair.first;
			// Reload the bitmap if it has been recycled or lost
			if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() == 0) {
				Log.d(TriPeaksActivity.TAG, "Recreating bitmap for card " + card);
				// The reload uses the stored asset path and the current width, and its put
				// replaces the map entry for this id.
				bitmap = loadBitmap(card, m_context, pair.second, m_targetWidth);
			}
			((Canvas) canvas).drawBitmap(bitmap, x, y, s_bitmapPaint);
		}
	}
	
	private class Pair<T, K> {
		
		public final T first;
		public final K second;
		
		public Pair(T first, K second) {
			this.first = first;
			this.second = second;
		}
	}
}
