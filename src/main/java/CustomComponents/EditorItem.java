package CustomComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zalvofen.Editor;

/**
 * A sticker or a text, drawn over the whole stickers layout. Touches reach the topmost item
 * first: one inside the item's bounds selects it and a drag moves it; one outside deselects it and
 * is not consumed, so it passes to the items below and at last to the container.
 */
abstract class EditorItem extends View {

	private final Editor editor;
	private final Paint framePaint = new Paint();
	private int numberView;
	private boolean selected;
	float x, y;
	private float lastX, lastY;

	EditorItem(Context context, int numberView, Editor editor, float x, float y) {
		super(context);
		this.numberView = numberView;
		this.editor = editor;
		this.x = x;
		this.y = y;
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.CYAN);
	}

	/** Where the item is drawn, in this view's coordinates. */
	abstract RectF bounds();

	public void set_Selected(boolean selected) {
		this.selected = selected;
		invalidate();
	}

	public void set_NumberView(int numberView) {
		this.numberView = numberView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (selected) {
			canvas.drawRect(bounds(), framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!bounds().contains(event.getX(), event.getY())) {
				set_Selected(false);
				return false;
			}
			set_Selected(true);
			editor.setmCurrentView(numberView);
			Editor.invalidateOtherStickers(numberView);
			break;
		case MotionEvent.ACTION_MOVE:
			x += event.getX() - lastX;
			y += event.getY() - lastY;
			Editor._DecorationsSaved = false;
			invalidate();
			break;
		default:
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
