/*
 * Callback for an item long click, passing the view and its position.
 */
package com.example.zongbu_small.listener;

import android.view.View;

public interface ItemLongClickListener {
    public void onItemLongClick(View view, int position);
}
