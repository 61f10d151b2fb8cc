/*
 * Draws one line of text as an editor item starting at the origin; its bounds come from the
 * paint's measured width and height, so touches hit the drawn text.
 */
package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.zalvofen.Editor;

/**
 * A text with its top left at (x, y), white when color is true and black otherwise.
 */
public class TextViewImage extends EditorItem {

	private final String text;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextViewImage(Context context, String text, int numberView, Editor editor, boolean color) {
		super(context, numberView, editor, 0, 0);
		this.text = text;
		paint.setColor(color ? Color.WHITE : Color.BLACK);
		// Sized as 24 scaled pixels, so it follows the user's font-scale setting.
		paint.setTextSize(24 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	RectF bounds() {
		return new RectF(x, y, x + paint.measureText(text), y + paint.descent() - paint.ascent());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Ascent is negative, so the baseline sits below y and the top of the text lands at y.
		canvas.drawText(text, x, y - paint.ascent(), paint);
		super.onDraw(canvas);
	}
}
