package com.alvarel.blecore.symbol;

/** The pen's battery as it reports it with each point. */
public enum BatteryState {
    /**
     * Two levels only, no percentage.
     */
    NORMAL, LOW
}
