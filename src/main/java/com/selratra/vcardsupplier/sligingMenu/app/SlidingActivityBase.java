package com.selratra.vcardsupplier.sligingMenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.selratra.vcardsupplier.sligingMenu.SlidingMenu;

/**
 * Implemented by activities that host a SlidingMenu; callers reach the menu through getSlidingMenu
 * or the show and toggle calls.
 */
public abstract interface SlidingActivityBase
{
  public abstract SlidingMenu getSlidingMenu();

  public abstract void setBehindContentView(int paramInt);

  public abstract void setBehindContentView(View paramView);

  public abstract void setBehindContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams);

  public abstract void setSlidingActionBarEnabled(boolean paramBoolean);

  public abstract void showContent();

  public abstract void showMenu();

  public abstract void showSecondaryMenu();

  public abstract void toggle();
}
