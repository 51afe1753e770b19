/*
 * Single callback signalling that an item was added.
 */
package com.sybero.inspection.interfaces;

public interface OnItemAddonViewPager {
	public void onItemAdd();
}
