/*
 * Builds a non-cancelable AlertDialog that shows a subject line above a read-only list of
 * messages, with either a single OK button or a Confirm/Close pair. The constructor stores its
 * arguments and calls initInstance at once. That call inflates the layout, wires the buttons, sets
 * the subject and binds MsgListAdapter to the list, so the dialog already exists before show() is
 * called. The button-text setters, show, dismiss and cancel all act on that one alertDialog field.
 */
package dev.ttx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import dev.ttx.R;
import dev.ttx.common.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class AlertWithMessageListDialog {

    private Activity activity;

    private String msgSubject;
    private List<String> msgList = new ArrayList<>();
    private boolean isConfirm;
    private DialogUtils.OnOneClickListener onClickConfirmListener;

    private TextView txtMessageSubject;
    private ListView lvMessage;
    private MsgListAdapter msgListAdapter;

    private AlertDialog alertDialog;

    /**
     * Used for the Confirm button when the caller passes no listener, so Confirm then only cancels
     * the dialog, just as Close does.
     */
    private DialogUtils.OnOneClickListener defaultOnClickConfirm = new DialogUtils.OnOneClickListener() {
        @Override
        public void onOneClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    private DialogUtils.OnOneClickListener defaultOnClickClose = new DialogUtils.OnOneClickListener() {
        @Override
        public void onOneClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Turns the message strings into plain TextView rows created in code, and reuses recycled rows
     * through a ViewHolder kept in the row's tag.
     */
    private class MsgListAdapter extends BaseAdapter {

        private Activity activity;
        private List<String> msgList = new ArrayList<>();
        private ViewHolder viewHolder;

        /**
         * A null list is ignored and the empty list from the field initializer is kept, so
         * getCount returns 0 instead of throwing.
         */
        public MsgListAdapter(Activity activity, List<String> msgList) {
            this.activity = activity;
            if (msgList != null) {
                this.msgList = msgList;
            }
        }

        @Override
        public int getCount() {
            return msgList.size();
        }

        @Override
        public Object getItem(int position) {
            return msgList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new TextView(activity);
                viewHolder = new ViewHolder();
                viewHolder.txtMsg = (TextView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String _msg = msgList.get(position);
            // For a null or empty message the text is cleared, so a recycled row does not keep the
            // text it last held.
            if (!TextUtils.isEmpty(_msg)) {
                viewHolder.txtMsg.setText(_msg);
            } else {
                viewHolder.txtMsg.setText("");
            }
            return convertView;
        }

        /**
         * Returning false for every position makes each row non-clickable, so the list is for
         * display only.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        private class ViewHolder {
            TextView txtMsg;
        }
    }

    /**
     * isConfirm chooses the buttons: true gives Confirm plus Close, and false gives one OK button
     * that just cancels.
     */
    public AlertWithMessageListDialog(Activity activity, String msgSubject, List<String> msgList
            , boolean isConfirm, DialogUtils.OnOneClickListener onClickConfirmListener) {
        this.activity = activity;
        this.msgSubject = msgSubject;
        this.msgList = msgList;
        this.isConfirm = isConfirm;
        this.onClickConfirmListener = onClickConfirmListener;
        initInstance();
    }

    /**
     * Shortcut for an information-only dialog with a single OK button and no confirm listener.
     */
    public AlertWithMessageListDialog(Activity activity, String msgSubject, List<String> msgList) {
        this(activity, msgSubject, msgList, false, null);
    }

    private void initInstance() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_alert_with_message_list, null);
        builder.setView(view);
        if (isConfirm) {
            builder.setPositiveButton(activity.getString(R.string.confirm)
                    , (onClickConfirmListener == null ? defaultOnClickConfirm : onClickConfirmListener));
            builder.setNegativeButton(activity.getString(R.string.close), defaultOnClickClose);
        } else {
            builder.setPositiveButton(activity.getString(R.string.ok), defaultOnClickClose);
        }
        // Back presses and outside touches are both blocked (setCancelable here,
        // setCanceledOnTouchOutside after create), so the dialog closes only through its buttons
        // or dismiss/cancel.
        builder.setCancelable(false);

        txtMessageSubject = (TextView) view.findViewById(R.id.txtMessageSubject);
        lvMessage = (ListView) view.findViewById(R.id.lvMessage);

        txtMessageSubject.setText(msgSubject);
        msgListAdapter = new MsgListAdapter(activity, msgList);
        lvMessage.setAdapter(msgListAdapter);

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * AlertDialog.getButton returns null until the dialog has been shown, so calling this before
     * show() has no effect. Empty text is also ignored, which keeps the resource label.
     */
    public void setPositiveButtonText(String positiveBtnText) {
        if (!TextUtils.isEmpty(positiveBtnText)) {
            if (alertDialog != null && alertDialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(positiveBtnText);
            }
        }
    }

    public void setNegativeButtonText(String negativeBtnText) {
        if (!TextUtils.isEmpty(negativeBtnText)) {
            if (alertDialog != null && alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText(negativeBtnText);
            }
        }
    }

    /**
     * initInstance already ran in the constructor, so the null branch is only a guard. Each call
     * reuses the same dialog, keeping any button text set earlier.
     */
    public void show() {
        if (alertDialog == null) {
            initInstance();
        }
        alertDialog.show();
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
