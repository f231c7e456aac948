/*
 * Defines three distinct int codes for the locating, failed and success states.
 */
package com.example.goldenshield.citypicker.model;

/**
 * Description: 定位状态实体类
 */

public class LocateState {
    public static final int LOCATING = 111;
    public static final int FAILED = 666;
    public static final int SUCCESS = 888;
}
