package dev.ttx.common.listeners;

/**
 * Tells the owner of a list which row was tapped.
 */
public interface OnItemClickListener {
    void onClick(int position);
}
