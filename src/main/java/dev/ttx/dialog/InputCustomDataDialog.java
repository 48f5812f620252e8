/*
 * Shows a non-cancelable dialog that asks for one text or numeric value. The caller configures it
 * through the argument bundle using the BUNDLE_KEY_* constants, and registers a Callback with
 * setCallback before showing it. Save checks that the field is not empty, then hands the text and
 * the dialog to the Callback. Save never dismisses the dialog, so closing it after a confirm is
 * the Callback's job. Cancel only dismisses.
 */
package dev.ttx.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;

public class InputCustomDataDialog extends DialogFragment {
    /**
     * These keys are read once in initInstance from getArguments(), so they must be in the bundle
     * before the view is created.
     */
    public static final String BUNDLE_KEY_TITLE = "InputCustomDataDialog.TITLE";
    public static final String BUNDLE_KEY_DEFAULT_VALUE = "InputCustomDataDialog.DEFAULT_VALUE";
    public static final String BUNDLE_KEY_IS_DIGIT = "InputCustomDataDialog.IS_DIGIT";
    public static final String BUNDLE_KEY_MAX_LENGTH = "InputCustomDataDialog.MAX_LENGTH";

    private TextView txtTitle;
    private EditText edtCustomData;
    private Button btnSave;
    private Button btnCancel;

    /**
     * When this is null, Save with non-empty text does nothing and the dialog stays open.
     */
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_input_custom_data, container, false);

        initInstance(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Back presses and taps outside are ignored, so only Cancel or the Callback can close the
        // dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (null != edtCustomData) {
            // Focus is requested 500 ms after start rather than at once. Any exception is printed
            // and logged to Crashlytics instead of propagating.
            edtCustomData.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        edtCustomData.requestFocus();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }, 500);
        }
    }

    private void initInstance(View view) {
        if (null == view) return;

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        edtCustomData = (EditText) view.findViewById(R.id.edtCustomData);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateAndCallback();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
            }
        });

        //region Init Data from Bundle
        Bundle bundle = getArguments();
        // Without arguments, the title, text, input type and filters keep whatever the layout
        // defines.
        if (null != bundle) {
            String title = bundle.getString(BUNDLE_KEY_TITLE, null);
            // A missing title key yields null, which clears the title text.
            if (null != txtTitle) txtTitle.setText(title);

            String defaultValue = bundle.getString(BUNDLE_KEY_DEFAULT_VALUE, null);

            if (null != edtCustomData) {
                edtCustomData.setText(defaultValue);

                boolean isDigit = bundle.getBoolean(BUNDLE_KEY_IS_DIGIT, false);
                // The input type is replaced in both branches, so a layout-defined type never
                // survives when a bundle is present.
                if (isDigit) edtCustomData.setInputType(InputType.TYPE_CLASS_NUMBER);
                else edtCustomData.setInputType(InputType.TYPE_CLASS_TEXT);

                // A value of zero or less means no limit; for example, 4 caps typing at 4
                // characters. The filter is set after setText, so a longer default value is not
                // cut. setFilters replaces any filters from the layout.
                int maxLength = bundle.getInt(BUNDLE_KEY_MAX_LENGTH, 0);
                if (maxLength > 0) {
                    InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
                    edtCustomData.setFilters(inputFilters);
                }
            }
        }
        //endregion Init Data from Bundle
    }

    /**
     * Reads the field as typed, with no trimming, so whitespace-only input counts as non-empty.
     */
    private void validateAndCallback() {
        String customData = null;

        if (null != edtCustomData) customData = edtCustomData.getText().toString();

        if (TextUtils.isEmpty(customData)) {
            // getString needs an attached fragment, so a detached dialog silently skips the error.
            if (!isAdded() || null == getActivity()) return;

            // The error shows on the field itself. The alert fallback is used only when the field
            // was never bound, which is also the only way customData stays null here.
            if (null != edtCustomData) edtCustomData.setError(getString(R.string.title_please_input_field));
            else
                DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.title_please_input_field));
        } else if (null != callback) {
            callback.onConfirm(getDialog(), customData);
        }
    }

    public interface Callback {
        void onConfirm(Dialog dialog, String customData);
    }
}
