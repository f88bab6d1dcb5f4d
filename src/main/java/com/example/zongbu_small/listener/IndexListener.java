/*
 * Single-method callback that passes a selected index as an int.
 */
package com.example.zongbu_small.listener;

public interface IndexListener {
    public void onIndexSelected(int position);

}
