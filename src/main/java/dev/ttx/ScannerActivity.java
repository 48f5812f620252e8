/*
 * Reads a barcode, either from the camera or typed into a text field and confirmed with Enter, and
 * returns it to the caller. The camera permission is checked in onPostCreate. Views and sound are
 * set up only once the permission is held, either right away or in onRequestPermissionsResult with
 * request code 55; a denial finishes the activity. Both input paths beep and vibrate, then call
 * sendResult, which returns RESULT_OK with BARCODE and SCAN_SUCCESS extras and finishes. The
 * camera runs between onResume and onPause once the scanner view is bound.
 */
package dev.ttx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.zxing.Result;

import dev.ttx.common.activity.BaseActivity;
import dev.ttx.common.util.AppUtils;
import dev.ttx.manager.PermissionManager;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {

    private EditText edtBarcode;

    /**
     * Null until the permission is held, which is why the lifecycle methods check it before using
     * the camera.
     */
    private ZXingScannerView mScannerView;

    private MediaPlayer soundPeep;

    private Vibrator vibrator;

    private PermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        permissionManager = new PermissionManager(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        checkPermission();
    }

    private void checkPermission() {
        if (!permissionManager.isCameraPermissionGranted()) {
            permissionManager.requestCameraPermission(this, 55);
        } else {
            initInstance();
            initSound();
        }
    }

    private void initInstance() {
        mScannerView = findViewById(R.id.barcodeScanner);
        mScannerView.setResultHandler(this);
        mScannerView.setAutoFocus(true);

        edtBarcode = findViewById(R.id.edtBarcode);
        edtBarcode.setImeActionLabel("BARCODE", KeyEvent.KEYCODE_ENTER);
        edtBarcode.setOnKeyListener(onKeyEdtBarcodeListener);

        // Hides the soft keyboard 300 ms after setup.
        edtBarcode.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.hideKeyboard(getApplicationContext(), edtBarcode);
                    }
                });
            }
        }, 300);
    }

    private void initSound() {
        try {
            // MediaPlayer.create returns null if the sound cannot be loaded; playSoundPeep checks
            // both the player and the vibrator for null.
            soundPeep = MediaPlayer.create(this, R.raw.peep);
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    private void playSoundPeep() {
        try {

            if (soundPeep != null) {
                soundPeep.start();
            }

            if (vibrator != null) {
                // Android 8.0 and later use a 200 ms VibrationEffect; older versions use the plain
                // milliseconds overload with the same length.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(200);
                }
            }

        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null) {
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop camera on pause
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released and cleared before super.onDestroy so that it is not kept after
        // the screen is gone.
        if (soundPeep != null) {
            soundPeep.release();
            soundPeep = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 55) {
            // Reacts only when the first requested permission is the camera; any other result
            // leaves the activity open without a scanner.
            if (permissions.length > 0 && grantResults.length > 0
                    && !TextUtils.isEmpty(permissions[0]) && permissions[0].equals(Manifest.permission.CAMERA)) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                } else {
                    initInstance();
                    initSound();
                    // The scanner view was only just bound, so the camera is started here rather
                    // than waiting for a later onResume.
                    if (mScannerView != null) {
                        mScannerView.startCamera();
                    }
                }
            }
        }
    }

    /**
     * Called by the scanner view for each decoded code; the beep plays even when the result turns
     * out empty.
     */
    @Override
    public void handleResult(Result rawResult) {
        playSoundPeep();

        if (rawResult != null) {
            String resultStr = rawResult.getText();
            if (!TextUtils.isEmpty(resultStr)) {
                edtBarcode.setText(resultStr);
                sendResult(resultStr, true);
            } else {
                sendResult(null, false);
            }
        } else {
            sendResult(null, false);
        }
    }

    /**
     * Always returns RESULT_OK, so callers must read SCAN_SUCCESS; on failure BARCODE holds null.
     */
    private void sendResult(String barcode, boolean scanSuccess) {
        Intent intent = new Intent();
        intent.putExtra("BARCODE", barcode);
        intent.putExtra("SCAN_SUCCESS", scanSuccess);
        setResult(RESULT_OK, intent);
        finish();
    }

    private View.OnKeyListener onKeyEdtBarcodeListener =
            new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    // Reacts only to the key-down of Enter, so one press sends one result, and
                    // returns true to consume it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {

                        playSoundPeep();

                        String barcode = edtBarcode.getText().toString();

                        if (!TextUtils.isEmpty(barcode)) {
                            sendResult(barcode, true);
                        } else {
                            sendResult(null, false);
                        }

                        // Clears the field after the result is sent.
                        edtBarcode.setText(null);
                        return true;
                    }
                    return false;
                }
            };

}
