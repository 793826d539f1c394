package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's tab listener: a tab was tapped, either a new one or the one
 * already selected.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
