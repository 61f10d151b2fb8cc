/*
 * Shows a titleless dialog from the dialog_ok layout with the given message; its single button
 * only dismisses it.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Valtarel.stck.R;

/**
 * The message with one OK button that closes the dialog.
 */
public class CustomDialogOk extends Dialog {

	public CustomDialogOk(Activity activity, String message) {
		super(activity);
		// Requested before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ok);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
