/*
 * Declares what an activity hosting a SlidingMenu provides: setting the behind (menu) content from
 * a layout id, a view, or a view with layout parameters, handing out the menu object, opening,
 * closing and toggling the menus, and choosing whether the ActionBar slides with the content.
 */
package com.king.picture.myview.slidemenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.king.picture.myview.slidemenu.lib.SlidingMenu;

/**
 * Holds no state and no default methods, so every request goes to the implementing activity;
 * getSlidingMenu is the only way for callers to reach the menu object itself.
 */
public interface SlidingActivityBase {
    
    /**
     * Sets the behind content ContentView to an inflated layout resource. Use
     * this if your menu is more complicated than just a ListView
     * 
     * @param layoutResID
     *            The resource ID to be inflated.
     */
    public void setBehindContentView(int layoutResID);

    /**
     * Sets the behind content ContentView to a view. Use this if your menu is
     * more complicated than just a ListView
     * 
     * @param view
     *            The desired content to display.
     */
    public void setBehindContentView(View view);

    /**
     * Sets the behind content ContentView to a view. Use this if your menu is
     * more complicated than just a ListView
     * 
     * @param view
     *            The desired content to display.
     * @param layoutParams
     *            Layout parameters for the view.
     */
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    /**
     * @return The {@link SlidingMenu} object that this Activity is using.
     */
    public SlidingMenu getSlidingMenu();

    /**
     * Toggle the SlidingMenu. If it is open, it will be closed, and vice versa.
     */
    public void toggle();

    /**
     * Close the SlidingMenu and show the content view.
     */
    public void showContent();

    /**
     * Open the SlidingMenu and show the menu view.
     */
    public void showMenu();

    /**
     * Open the SlidingMenu and show the secondary (right) menu view. Will
     * default to the regular menu if there is only one.
     */
    public void showSecondaryMenu();

    /**
     * Control whether the ActionBar slides along with the above view, or is
     * faded out.
     * 
     * @param enabled
     *            true to allow the ActionBar to slide.
     */
    public void setSlidingActionBarEnabled(boolean enabled);
}
