/*
 * Collects a line of text and a checkbox state, then passes both to the hosting activity through
 * the GetTextEvent callback.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.Valtarel.stck.R;

/**
 * A text field, a colour choice and OK, which hands both to the activity's onGetText and closes.
 */
public class CustomDialogText extends Dialog {

	public interface GetTextEvent {
		void onGetText(String text, boolean color);
	}

	public CustomDialogText(final Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_text);
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values are read before dismiss. The activity given must implement
				// GetTextEvent, or the cast after dismiss throws ClassCastException.
				String text = ((EditText) findViewById(R.id.dialog_text_input)).getText().toString();
				// Ticked asks for white text, clear for black.
				boolean white = ((CheckBox) findViewById(R.id.dialog_text_white)).isChecked();
				dismiss();
				((GetTextEvent) activity).onGetText(text, white);
			}
		});
	}
}
