/*
 * A ViewPager that asks TouchImageView pages whether they can still scroll horizontally, so a
 * zoomed image pans before the pager changes page.
 */
package com.dalritra.android.me.browser;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ExtendedViewPager extends ViewPager {
	public ExtendedViewPager(Context context) {
        super(context);

    }
	public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);        
    }
    
    /*
     * 判断view是否是TouchImageView
     */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof TouchImageView) {        	
            // dx is the finger movement, the opposite sign of the content scroll direction, so it
            // is negated first.
            return ((TouchImageView) v).canScrollHorizontallyFroyo(-dx);            
        } else {
        	return super.canScroll(v, checkV, dx, x, y);        	
        }
    }
}
