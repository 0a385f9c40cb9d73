/*
 * Reacts to page changes of the ViewPager in IMSFragmentActivity by restyling its left, middle and
 * right tab views and refreshing its pages. It reads the activity's package fields directly, so
 * those views and pages must exist before the pager reports any event.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.easy_group.sarkertell.R;

/**
 * Keeps the three tab views of IMSFragmentActivity in step with the index passed to onPageSelected(int).
 */
final class TabPageChangeListener
  implements android.support.v4.view.ViewPager.OnPageChangeListener
{
  final IMSFragmentActivity activity;
  
  TabPageChangeListener(IMSFragmentActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * For page 0, 1 or 2, the matching tab gets its selected background and white text while the
   * other two get plain backgrounds and black text. Pages 0 and 1 then call onListTabSelected and
   * page 2 calls onLastTabSelected; any other index changes nothing.
   */
  @Override
  public final void onPageSelected(int position)
  {
    switch (position)
    {
    default: 
      return;
    case 0: 
      this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left_selected);
      this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
      this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
      this.activity.leftTab.setTextColor(this.activity.getResources().getColor(android.R.color.white));
      this.activity.middleTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      this.activity.rightTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      IMSFragmentActivity.onListTabSelected(this.activity);
      return;
    case 1: 
      this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
      this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle_selected);
      this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right);
      this.activity.leftTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      this.activity.middleTab.setTextColor(this.activity.getResources().getColor(android.R.color.white));
      this.activity.rightTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      IMSFragmentActivity.onListTabSelected(this.activity);
      return;
    case 2: 
      this.activity.leftTab.setBackgroundResource(R.drawable.viewpager_tab_background_left);
      this.activity.middleTab.setBackgroundResource(R.drawable.viewpager_tab_background_middle);
      this.activity.rightTab.setBackgroundResource(R.drawable.viewpager_tab_background_right_selected);
      this.activity.leftTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      this.activity.middleTab.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      this.activity.rightTab.setTextColor(this.activity.getResources().getColor(android.R.color.white));
      IMSFragmentActivity.onLastTabSelected(this.activity);
      return;
    }
  }
  
  /**
   * Scroll progress is not used.
   */
  @Override
  public final void onPageScrolled(int position, float offset, int offsetPixels) {}
  
  /**
   * Uses the ViewPager state values: 0 (idle) refreshes firstPage, 1 (dragging) refreshes
   * secondPage, and 2 (settling) does nothing.
   */
  @Override
  public final void onPageScrollStateChanged(int state)
  {
    switch (state)
    {
    case 0: 
      this.activity.firstPage.refresh();
      break;
    case 1: 
      this.activity.secondPage.refresh();
      break;
    default: 
      break;
    }
  }
}
