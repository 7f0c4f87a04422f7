/*
 * Stand-in for AID's ad controller (an ad service, not rebuilt): content is loaded once preloading
 * starts; its dialog shows a close button, and for ON_EXIT a quit button (tag "quit") that calls
 * dialogQuitButtonWasClicked.
 */
package jp.live_aid.aid;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AdController {
	public enum CreativeStyle { POPUP_IMAGE }

	public enum DialogType { ON_EXIT, ON_DEMAND }

	private final Activity activity;
	private boolean loaded;
	private Dialog dialog;

	public AdController(String mediaCode, Activity activity) {
		this.activity = activity;
	}

	public void setCreativeStyle(CreativeStyle style) {
	}

	public void startPreloading() {
		loaded = true;
	}

	public void stopPreloading() {
	}

	public boolean hasLoadedContent() {
		return loaded;
	}

	public boolean isDialogShown() {
		return dialog != null && dialog.isShowing();
	}

	public void showDialog(DialogType type) {
		final Dialog shown = new Dialog(activity);
		LinearLayout layout = new LinearLayout(activity);
		if (type == DialogType.ON_EXIT) {
			Button quit = new Button(activity);
			quit.setText("終了");
			quit.setTag("quit");
			quit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) { dialogQuitButtonWasClicked(shown, v); }
			});
			layout.addView(quit);
		}
		Button close = new Button(activity);
		close.setText("閉じる");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { shown.dismiss(); }
		});
		layout.addView(close);
		shown.setContentView(layout);
		shown.show();
		dialog = shown;
	}

	protected void dialogQuitButtonWasClicked(Dialog dialog, View view) {
		dialog.dismiss();
		activity.finish();
	}
}
