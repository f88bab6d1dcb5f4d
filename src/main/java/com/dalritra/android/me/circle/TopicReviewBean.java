package com.dalritra.android.me.circle;

import java.io.Serializable;

/**
 * One comment of a circle topic (an element of TopicBean's comment list).
 */
@SuppressWarnings("serial")
public class TopicReviewBean implements Serializable {
}
