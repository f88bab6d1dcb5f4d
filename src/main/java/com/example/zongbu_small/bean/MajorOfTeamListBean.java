package com.example.zongbu_small.bean;

/**
 * A team a user belongs to, as the user profile lists it: the same record as a team list row.
 */
public class MajorOfTeamListBean extends CircleListBean {
}
