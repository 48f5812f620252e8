/*
 * Wraps a platform AlertDialog for entering a remark, built completely in the constructor so that
 * the title, existing text and cancel button can be set before show(). Save trims the text, passes
 * it to onConfirmed and dismisses. The Cancel button and the back key cancel the dialog, and the
 * cancel listener turns that into onCancel. show() focuses the field after a delay, and the focus
 * listener then raises the soft keyboard.
 */
package dev.ttx.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;

public class InputRemarkDialog {
	public interface InputRemarkCallback {
		void onConfirmed(String remark);
		void onCancel();
	}

	private AppCompatActivity activity;
	InputRemarkCallback inputRemarkCallback;
	private AlertDialog alertDialog;

	private TextView txtRemarkTitle;
	private EditText edtRemark;
	private Button btnSave;

	private Button btnCancel;

	public InputRemarkDialog(AppCompatActivity activity, InputRemarkCallback inputRemarkCallback) {
		this.activity = activity;
		this.inputRemarkCallback = inputRemarkCallback;
		initialDialog();
	}

	private void initialDialog() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_input_remark, null);
		initInstance(view);
		dialogBuilder.setView(view);
		alertDialog = dialogBuilder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		// Only cancel paths reach this listener: the Cancel button, the back key and cancel();
		// Save uses dismiss and so never triggers onCancel.
		alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (inputRemarkCallback != null) {
					inputRemarkCallback.onCancel();
				}
			}
		});
	}

	private void initInstance(View rootView) {
		txtRemarkTitle = (TextView) rootView.findViewById(R.id.inputRemarkTitle);
		edtRemark = (EditText) rootView.findViewById(R.id.edtRemark);
		if (edtRemark != null) {
			edtRemark.setText(null);
			// Any focus change, gained or lost, posts a keyboard request for this field.
			edtRemark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean b) {
					edtRemark.post(new Runnable() {
						@Override
						public void run() {
							InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.showSoftInput(edtRemark, InputMethodManager.SHOW_IMPLICIT);
						}
					});
				}
			});
		}
		btnSave = (Button) rootView.findViewById(R.id.btnSave);
		btnCancel = (Button) rootView.findViewById(R.id.btnCancel);

		btnSave.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View view) {

				String remarkText = null;
				if (edtRemark != null) {
					remarkText = edtRemark.getText().toString();
				}

				// Trimming turns whitespace-only input into an empty string; null is passed only
				// when the field is missing.
				if (!TextUtils.isEmpty(remarkText)) {
					remarkText = remarkText.trim();
				}

				if (inputRemarkCallback != null) {
					inputRemarkCallback.onConfirmed(
							remarkText);
				}

				// Closed after the callback with dismiss, so onCancel is not called for a saved
				// remark.
				dismiss();
			}
		});

		btnCancel.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View view) {
				cancel();
			}
		});
	}

	public void setShowCancelButton(boolean enable) {
		if (btnCancel != null) {
			btnCancel.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	public void setInputRemarkTitle(String title) {
		if (txtRemarkTitle != null) {
			txtRemarkTitle.setText(title);
		}
	}

	public void setExistRemark(String existRemark) {
		if (edtRemark != null) {
			edtRemark.setText(existRemark);
			if (!TextUtils.isEmpty(existRemark)) {
				// Puts the cursor after the existing text, so typing adds to it.
				edtRemark.setSelection(existRemark.length());
			}
		}
	}

	public void show() {
		alertDialog.show();

		if (edtRemark != null) {
			// Focus is requested 500 ms after showing, which fires the focus listener and so
			// brings up the keyboard.
			edtRemark.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						edtRemark.requestFocus();
					} catch (Exception ex) {
						ex.printStackTrace();
						Crashlytics.logException(ex);
					}
				}
			}, 500);
		}
	}

	public void dismiss() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	public void cancel() {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}

}
