package com.example.zongbu_small.bean;

/**
 * The second and third level problem categories come in the same shape as the first level.
 */
public class SecondProblemBean extends ZhuanYebean {
}
