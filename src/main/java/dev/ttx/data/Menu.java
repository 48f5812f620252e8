package dev.ttx.data;

import android.graphics.drawable.Drawable;

import dev.ttx.callback.MenuSelectedCallback;

/**
 * One entry of the side menu: its text, icon and the action run when it is chosen.
 */
public class Menu {
    private String menuText;
    private Drawable menuDrawableIcon;
    private MenuSelectedCallback menuSelectedCallback;

    public Menu(String menuText, Drawable menuDrawableIcon, MenuSelectedCallback menuSelectedCallback) {
        this.menuText = menuText;
        this.menuDrawableIcon = menuDrawableIcon;
        this.menuSelectedCallback = menuSelectedCallback;
    }

    public String getMenuText() {
        return menuText;
    }

    public Drawable getMenuDrawableIcon() {
        return menuDrawableIcon;
    }

    public MenuSelectedCallback getMenuSelectedCallback() {
        return menuSelectedCallback;
    }
}
