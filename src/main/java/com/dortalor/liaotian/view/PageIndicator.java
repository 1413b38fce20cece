package com.dortalor.liaotian.view;

import android.support.v4.view.ViewPager;

/**
 * An indicator is itself a page change listener. setOnPageChangeListener lets another listener
 * still receive the forwarded events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {


    /**
     * 绑定viewpager
     **/
    void setViewPager(ViewPager view);

    /**
     * 绑定viewpager和设置当前位置
     **/
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前item
     */
    void setCurrentItem(int item);


    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 更新用户界面时调用
     */
    void notifyDataSetChanged();
}
