package com.qq.gdt.action;

/**
 * Stand-in for the GDT action SDK's channel types (an ad service that can't be had here).
 */
public enum ChannelType {
    CHANNEL_TENCENT
}
