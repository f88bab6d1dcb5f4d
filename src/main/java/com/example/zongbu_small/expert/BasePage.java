/*
 * Base for pages bound to an activity and a title. Each constructor stores its fields and then
 * takes rootView from the subclass's createView().
 */
package com.example.zongbu_small.expert;

import android.app.Activity;
import android.view.View;

public abstract class BasePage {

    public Activity activity;
    public String title;
    public View rootView;
    public String subtitle;

    public BasePage(Activity activity,String title) {
        this.activity = activity;
        this.title = title;
        // createView() runs inside this constructor, before the subclass's field initializers have
        // run.
        rootView = createView();
    }

    public BasePage(Activity activity,String title,String subtitle) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        rootView = createView();
    }

    /**
     * 由子类去实现成自己的页面
     *
     */
    public abstract View createView();

    /**
     * 由子类重写来实现数据的初始化
     */
    public void initData(){}


}
