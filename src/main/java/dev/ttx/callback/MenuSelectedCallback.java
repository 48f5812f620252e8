package dev.ttx.callback;

/**
 * Runs when its menu entry is chosen.
 */
public interface MenuSelectedCallback {
    void onSelected();
}
