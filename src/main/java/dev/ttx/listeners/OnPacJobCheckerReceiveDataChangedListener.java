/*
 * Callback contract delivering a checker receive record after its data changes.
 */
package dev.ttx.listeners;

import dev.ttx.api.model.PacJobCheckerReceive;

public interface OnPacJobCheckerReceiveDataChangedListener {
    void onChanged(PacJobCheckerReceive pacJobCheckerReceive);
}
