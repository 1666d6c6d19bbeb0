/*
 * Declares what an activity hosting a SlidingMenu offers: access to the menu, setting the view
 * shown behind the content by layout id or view, and switching between content, primary and
 * secondary menu.
 */
package com.selratra.vcardsupplier.sligingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;

public interface SlidingActivityBase
{
  public SlidingMenu getSlidingMenu();

  public void setBehindContentView(int layoutResID);

  public void setBehindContentView(View view);

  public void setBehindContentView(View view, ViewGroup.LayoutParams params);

  public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

  public void showContent();

  public void showMenu();

  public void showSecondaryMenu();

  public void toggle();
}
