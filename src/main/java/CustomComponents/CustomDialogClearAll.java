package CustomComponents;

import android.content.DialogInterface;

import com.zalvofen.Editor;

/**
 * The message with yes and no; yes removes every sticker and text. However it closes, a later
 * shake may ask again.
 */
public class CustomDialogClearAll extends CustomDialog {

	public CustomDialogClearAll(Editor editor, String message) {
		super(editor, message, new OnCloseInterface() {
			@Override
			public void onClose() {
				Editor.deleteAllStickers();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Editor._Shaked = true;
			}
		});
	}
}
