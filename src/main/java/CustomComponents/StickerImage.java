/*
 * Draws one sticker drawable, looked up by resource name and centred on the item's position, with
 * an optional horizontal mirror; the base class's selection frame is drawn over it.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalvofen.Editor;

/**
 * The drawable named name, centred at (x, y) and mirrored when flipped.
 */
public class StickerImage extends EditorItem {

	private final Drawable sticker;
	private boolean flipped;

	public StickerImage(Context context, String name, int numberView, Editor editor, int x, int y) {
		super(context, numberView, editor, x, y);
		sticker = context.getResources().getDrawable(
				context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
	}

	public boolean getFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	@Override
	RectF bounds() {
		// Uses the drawable's intrinsic size, so a sticker 64 pixels wide at x = 100 spans 68 to
		// 132.
		float halfWidth = sticker.getIntrinsicWidth() / 2f;
		float halfHeight = sticker.getIntrinsicHeight() / 2f;
		return new RectF(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RectF bounds = bounds();
		sticker.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
		canvas.save();
		if (flipped) {
			// Mirrors about the vertical line through x, so the flipped image keeps the same
			// bounds and touch area.
			canvas.scale(-1, 1, x, y);
		}
		sticker.draw(canvas);
		canvas.restore();
		super.onDraw(canvas);
	}
}
