/*
 * Shows a non-cancellable dialog fragment that asks for an office system username and password and
 * exchanges them for a token. onCreateView reads the arguments before it wires the views, so the
 * switch-account flag can change the button label and description before the description gets its
 * indent. Login checks that both fields are filled, shows a progress dialog and sends the request.
 * A non-empty token is saved to shared preferences and reported through Listener.onAuthenticated.
 * Server error codes become specific alerts. Cancel closes the dialog and calls Listener.onCancel.
 * The listener is optional, and each call to it is null-checked.
 */
package dev.ttx.dialog;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.crashlytics.android.Crashlytics;

import dev.ttx.R;
import dev.ttx.api.ApiRequester;
import dev.ttx.api.listener.ResponseAsyncListener;
import dev.ttx.api.model.OfficeUserData;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DialogUtils;
import dev.ttx.common.util.SharedPreferenceUtils;

public class OfficeAuthenticateDialog extends DialogFragment {
    private TextView txtDesc;
    private EditText edtOfficeUsername, edtOfficePassword;
    private Button btnLogin, btnCancel;

    /**
     * Comes from the "OFFICE_IS_SWITCH_ACCOUNT" argument and is false when there are no arguments.
     */
    private boolean isSwitchAccount;
    private OfficeAuthenticateDialog.Listener listener;

    /**
     * onAuthenticated is called after the token is stored and before the dialog closes. onCancel
     * is called after the dialog has closed through the cancel button.
     */
    public interface Listener {
        void onAuthenticated();

        void onCancel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_office_authentication, container);

        setCancelable(false);
        // This must come before initInstance, which reads isSwitchAccount to choose the texts.
        checkArguments();
        initInstance(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The settings are repeated on the Dialog itself, so neither the back key nor an outside
        // touch closes it; the cancel button is the only way out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void checkArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isSwitchAccount = bundle.getBoolean("OFFICE_IS_SWITCH_ACCOUNT", false);
        }
    }

    private void initInstance(View view) {
        txtDesc = view.findViewById(R.id.txtDesc);
        edtOfficeUsername = view.findViewById(R.id.edtOfficeUsername);
        edtOfficePassword = view.findViewById(R.id.edtOfficePassword);
        btnLogin = view.findViewById(R.id.btnLogin);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnLogin.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                validateAndAuthenticate();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        if (isSwitchAccount) {
            if (btnLogin != null) {
                btnLogin.setText(getString(R.string.ok));
            }
            if (txtDesc != null) {
                txtDesc.setText(getString(R.string.alert_please_input_office_system_user_to_switch));
            }
        }

        // Runs after any switch-account text change so that the replaced description gets the
        // indent too.
        indentDescriptionText();
    }

    /**
     * Indents the first line of the description by 40 pixels and later lines by 0. Empty text is
     * left unchanged.
     */
    private void indentDescriptionText() {
        if (txtDesc != null && !TextUtils.isEmpty(txtDesc.getText().toString())) {
            String text = txtDesc.getText().toString();

            SpannableString spannableString = new SpannableString(text);
            LeadingMarginSpan.Standard leadingMarginSpan = new LeadingMarginSpan.Standard(40, 0);
            spannableString.setSpan(leadingMarginSpan, 0, text.length(), 0);
            txtDesc.setText(spannableString);
        }
    }

    /**
     * The username is checked before the password, so when both are empty only the username field
     * shows an error. An empty field returns before any request is sent.
     */
    private void validateAndAuthenticate() {
        // validate input text
        if (TextUtils.isEmpty(edtOfficeUsername.getText().toString())) {
            edtOfficeUsername.setError(getString(R.string.title_please_input_field));
            return;
        } else if (TextUtils.isEmpty(edtOfficePassword.getText().toString())) {
            edtOfficePassword.setError(getString(R.string.title_please_input_field));
            return;
        }

        // Shown before the request. Every callback path dismisses it first, before it shows
        // anything else.
        DialogUtils.showProgressDialog(getActivity(), null, getString(R.string.authenticating), false);

        ApiRequester.Request(ApiRequester.getService().getOfficeUserData(edtOfficeUsername.getText().toString(), edtOfficePassword.getText().toString()), OfficeUserData.class, new ResponseAsyncListener<OfficeUserData>() {
            @Override
            public void OnSuccess(OfficeUserData output) {
                DialogUtils.dismissProgressDialog();
                // A response is treated as success only when it has a non-empty token. Otherwise a
                // retry alert appears and the dialog stays open for another attempt.
                if (output != null && !TextUtils.isEmpty(output.getToken())) {
                    // store the office user token
                    SharedPreferenceUtils.getInstance().setStringPreferences("dev.ttx.USER_OFFICE_TOKEN", output.getToken());
                    if (listener != null)
                        listener.onAuthenticated();
                    dismiss();
                } else {
                    DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_please_try_again));
                }
            }

            @Override
            public void OnError(String s) {
                DialogUtils.dismissProgressDialog();
                // Known server error codes map to localized messages. Any other string is shown as
                // it is, under the error title.
                switch (s) {
                    case "NOT_ALLOWED_USER":
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_ttx_user_not_allowed));
                        break;
                    case "USERNAME_PASSWORD_INCORRECT":
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_user_password_incorrect));
                        break;
                    case "USER_NOT_ACTIVE":
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_user_in_active));
                        break;
                    case "USER_RESIGNED":
                        DialogUtils.showAlertDialog(getActivity(), null, getString(R.string.alert_user_resigned));
                        break;
                    default:
                        DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), s);
                        break;
                }
            }

            @Override
            public void OnFailure(String s, Throwable throwable) {
                // Transport failures are logged to Crashlytics and then reported with the given
                // message.
                Crashlytics.logException(throwable);
                DialogUtils.dismissProgressDialog();
                DialogUtils.showAlertDialog(getActivity(), getString(R.string.title_error), s);
            }
        });
    }
}
