package com.elretra.manager.commonmodule.push.utils;

/** The push channels: Huawei, Xiaomi, JPush. */
public enum Target {
    /**
     * name() and valueOf depend on these names, so renaming one changes both.
     */
    EMUI, MIUI, JPUSH
}
