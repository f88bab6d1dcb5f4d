/*
 * Conversation list screen that inherits all its behaviour from the imkit ConversationListFragment
 * and returns the superclass view unchanged.
 */
package com.example.zongbu_small.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.fragment.ConversationListFragment;

public class MessageListFragment  extends ConversationListFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

}
