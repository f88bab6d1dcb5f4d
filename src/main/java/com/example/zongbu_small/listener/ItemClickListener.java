/*
 * Callback for an item click, passing the clicked view and its position.
 */
package com.example.zongbu_small.listener;

import android.view.View;

public interface ItemClickListener {
    public void onItemClick(View view, int position);
}
