/*
 * Shows a dialog for a message handed over in an intent extra, the way the notification from
 * GcmIntentService passes it. The message is parsed as JSON, and its DOWNLOAD string becomes the
 * dialog text. The dialog's one button opens MainActivity and closes this activity.
 */
package com.android.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.content.CommonData;
import com.optimized.bits.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveActivity extends Activity {
	String download_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Read the message passed by the notification
		Intent intent = getIntent();
		String message = intent.getExtras().getString(CommonData.EXTRA_MESSAGE);
		JSONObject json = null;
		try {
			json = new JSONObject(message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (json != null) {
			try {
				download_message = json.getString("DOWNLOAD");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// download_message stays null when the message is not a JSON object or has no DOWNLOAD
		// string, and that null is what the dialog receives.
		showAlertDialog(download_message);
	}

	private void showAlertDialog(String download_message) {
		// The dialog is not cancelable, so back or an outside tap does not dismiss it; the button
		// is the only way out.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// Set title for AlertDialog
		alertDialogBuilder.setTitle(R.string.download_latest);
		// Set dialog message to be displayed
		alertDialogBuilder.setMessage(download_message).setIcon(R.drawable.ic_ob)
				.setCancelable(false)
				.setPositiveButton(R.string.network_dialog_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int id) {
								// Redirect the user to MainActivity
								Intent intent = new Intent(
										ReceiveActivity.this,
										MainActivity.class);
								// CLEAR_TOP closes any activities above an existing MainActivity
								// in the task, and finish then removes this activity so back does
								// not return to the dialog.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}
						});
		// Create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// Display the alert dialog
		alertDialog.show();
	}
}
