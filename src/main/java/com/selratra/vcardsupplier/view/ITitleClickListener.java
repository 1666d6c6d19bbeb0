/*
 * Callbacks a title bar makes for its back, menu and title clicks.
 */
package com.selratra.vcardsupplier.view;

public interface ITitleClickListener {
	
	public void onBackClick();
	
	public void onMenuClick();
	
	public void onSearchClick();

}
