/*
 * Callback for a click on a child view, with the view and its position.
 */
package com.example.zongbu_small.listener;

import android.view.View;

public interface ItemChildClickListener {
    public void onItemChildClick(View view, int position);
}
