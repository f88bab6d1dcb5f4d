package com.example.zongbu_small.listener;

/**
 * Reports the verdict on a robot answer, by its position: satisfied or not.
 */
public interface PageListener {
    public void onSatisfied(int position);

    public void onUnsatisfied(int position);

}
