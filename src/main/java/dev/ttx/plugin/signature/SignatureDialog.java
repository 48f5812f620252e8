/*
 * Collects a finger-drawn signature and an optional signer name, then hands both to one listener.
 * The constructor inflates the layout and wires the buttons once, and show resets the pad and name
 * field before each display. Accept checks the pad first, then the name, renders the strokes into
 * a bitmap and writes it to a file. It then dismisses the dialog before calling the listener. The
 * nested pad view keeps all strokes in one Path, plus an empty flag that accept reads and that
 * clear resets.
 */
package dev.ttx.plugin.signature;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import dev.ttx.R;
import dev.ttx.common.AppConstant;
import dev.ttx.common.listeners.OnOneClickListener;
import dev.ttx.common.util.DateUtils;
import dev.ttx.common.util.DialogUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad dialog. The user draws with a finger; Accept saves the drawing as a PNG under
 * the app temp directory (signature_temp_<millis>.png) and hands the bitmap, the signer name and
 * a bundle to the listener. The bundle is a copy of the extras given to the dialog plus
 * "SignatureDialog.SIGNATURE_FILE_PATH" and "SignatureDialog.SIGNATURE_NAME". The dialog can be
 * shown again; every show starts with an empty pad.
 */
public class SignatureDialog extends Dialog {
    public static final String SIGNATURE_FILE_PATH = "SignatureDialog.SIGNATURE_FILE_PATH";
    public static final String SIGNATURE_NAME = "SignatureDialog.SIGNATURE_NAME";

    private Activity activity;
    private OnAcceptSignatureListeners listener;
    /**
     * The caller's extras are merged into this dialog's own Bundle, so keys added to the caller's
     * bundle afterwards are not seen here; use putExtraBundle for that.
     */
    private Bundle extra = new Bundle();

    private TextView txtTitle;
    private EditText edtSignatureName;
    private SignaturePadView signaturePad;

    /**
     * False by default, so an empty name is accepted and passed on as "".
     */
    private boolean signatureNameRequired = false;

    public SignatureDialog(Activity activity, OnAcceptSignatureListeners listener) {
        this(activity, listener, null);
    }

    public SignatureDialog(Activity activity, OnAcceptSignatureListeners listener, Bundle extra) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        if (extra != null) {
            this.extra.putAll(extra);
        }
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signature);
        initInstance();
    }

    private void initInstance() {
        txtTitle = findViewById(R.id.sigDialogTitle);
        edtSignatureName = findViewById(R.id.sigDialogName);
        signaturePad = findViewById(R.id.sigDialogPad);
        Button btnClear = findViewById(R.id.sigDialogBtnClear);
        Button btnCancel = findViewById(R.id.sigDialogBtnCancel);
        Button btnAccept = findViewById(R.id.sigDialogBtnAccept);

        txtTitle.setText(activity.getString(R.string.signature_dialog_title));

        btnClear.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Only the strokes are cleared; the typed name is kept.
                signaturePad.clear();
            }
        });

        btnCancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Closes the dialog without calling the accept listener.
                cancel();
            }
        });

        btnAccept.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                accept();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            // Runs on each start: the dialog spans the screen width, so the pad does too, while
            // the height follows the layout.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void show() {
        // Each show starts blank, even when the same dialog is reused after an accept or a cancel.
        signaturePad.clear();
        edtSignatureName.setText(null);
        super.show();
    }

    public void setSignatureTitle(String title) {
        txtTitle.setText(title);
    }

    public void setSignatureNameEnabled(boolean enabled) {
        // Hiding the field also makes accept skip the required check and pass a null name.
        edtSignatureName.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Only checked while the name field is shown.
     */
    public void setSignatureNameRequired(boolean required) {
        this.signatureNameRequired = required;
    }

    /**
     * Adds the given values to the extras handed to the listener; a key already there is
     * replaced.
     */
    public void putExtraBundle(Bundle bundle) {
        if (bundle != null) {
            extra.putAll(bundle);
        }
    }

    private void accept() {
        // An untouched pad is rejected before the name is looked at; the dialog stays open.
        if (signaturePad.isEmpty()) {
            DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.alert_please_input_signature));
            return;
        }

        String signatureName = null;
        if (edtSignatureName.getVisibility() == View.VISIBLE) {
            // The name is trimmed, so "  Ann " becomes "Ann". Input of only spaces becomes "",
            // which fails only when a name is required.
            signatureName = edtSignatureName.getText().toString().trim();
            if (signatureNameRequired && TextUtils.isEmpty(signatureName)) {
                DialogUtils.showAlertDialog(activity, null, activity.getString(R.string.scr_alert_please_input_signature_name));
                return;
            }
        }

        Bitmap signature = signaturePad.getSignatureBitmap();

        // A fresh copy is filled for each accept, so the added keys never land in the dialog's
        // extras and a later accept starts from the same base.
        Bundle bundle = new Bundle(extra);
        // The path is null when writing fails; the listener is still called with the bitmap.
        bundle.putString(SIGNATURE_FILE_PATH, saveSignatureFile(signature));
        bundle.putString(SIGNATURE_NAME, signatureName);

        // The dialog is already closed when the listener runs, so a listener that shows it again
        // gets an empty pad.
        dismiss();
        if (listener != null) {
            listener.onAccept(signature, signatureName, bundle);
        }
    }

    /**
     * Returns the saved file's path, or null when it could not be written.
     */
    private String saveSignatureFile(Bitmap signature) {
        File dir = new File(AppConstant.DIR_APP_TMP);
        if (!dir.exists()) {
            // If the folder cannot be created, the stream below fails and the method returns null.
            dir.mkdirs();
        }
        File file = new File(dir, AppConstant.SIGNATURE_IMAGE_TEMP_FILE_NAME + DateUtils.getCurrentTimeInMillis() + AppConstant.EXTENSION_PNG);
        // Try-with-resources closes the stream whether the write succeeds or throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The drawing surface. Strokes are black on a transparent background, so callers can tint
     * the drawn pixels.
     */
    public static class SignaturePadView extends View {
        /**
         * The same paint draws both the screen and the saved bitmap, so the file matches what the
         * user saw.
         */
        private final Paint paint = new Paint();
        /**
         * Replaced by clear rather than reset; all strokes accumulate in this one path.
         */
        private Path path = new Path();
        /**
         * True until the first touch-down after construction or clear.
         */
        private boolean empty = true;

        public SignaturePadView(Context context) {
            super(context);
            initPaint();
        }

        public SignaturePadView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initPaint();
        }

        private void initPaint() {
            paint.setAntiAlias(true);
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(6f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            // Only down and move change the path. Up and all other actions return true without
            // redrawing, and returning true keeps the view receiving the rest of each gesture.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each touch-down starts a new subpath, so separate strokes are not joined by
                    // a line.
                    path.moveTo(x, y);
                    // A tap without moving still leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                    empty = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move extends the stroke with a straight segment to the event's current
                    // point.
                    path.lineTo(x, y);
                    break;
                default:
                    return true;
            }
            invalidate();
            return true;
        }

        public boolean isEmpty() {
            return empty;
        }

        public void clear() {
            path = new Path();
            empty = true;
            // Triggers a redraw so the pad shows blank at once.
            invalidate();
        }

        public Bitmap getSignatureBitmap() {
            // Each size is at least 1 pixel, because createBitmap throws on zero; an unlaid-out
            // pad gives a 1 x 1 bitmap. A new ARGB_8888 bitmap starts fully transparent, so only
            // the strokes are opaque.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
