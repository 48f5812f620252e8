package dev.ttx.plugin.signature;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Receives the signature accepted in SignatureDialog. The bundle holds the extras given to the
 * dialog plus "SignatureDialog.SIGNATURE_FILE_PATH" (the saved PNG) and
 * "SignatureDialog.SIGNATURE_NAME" (the signer name, null when the name field is hidden).
 */
public interface OnAcceptSignatureListeners {
    void onAccept(Bitmap signature, String signatureName, Bundle extra);
}
