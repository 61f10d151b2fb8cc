/*
 * Builds a titleless yes/no dialog. The public constructor supplies the leave-unsaved message; the
 * package-level one takes any message and the action for yes, as the clear-all subclass uses it.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Valtarel.stck.R;

/**
 * Asks whether to leave without saving: yes closes the dialog and calls onClose(), no only
 * closes it.
 */
public class CustomDialog extends Dialog {

	public interface OnCloseInterface {
		void onClose();
	}

	public CustomDialog(Activity activity, OnCloseInterface onCloseInterface) {
		this(activity, activity.getString(R.string.leave_unsaved), onCloseInterface);
	}

	CustomDialog(Activity activity, String message, final OnCloseInterface onYes) {
		super(activity);
		// Has to come before setContentView, because Android rejects a window feature request made
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_yes_no);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Runs after dismiss, so the dialog is already closing when the callback acts.
				onYes.onClose();
			}
		});
		findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
