package com.alvarel.blecore.symbol;

/**
 * The steps of a pen connection: CONNECTING while it starts, PEN_INIT_COMPLETE once the pen is
 * ready; CONNECT_FAIL / SERVICES_FAIL when it could not be set up; DISCONNECTED when it went away.
 */
public enum ConnectState {
    /**
     * A separate state for each failure, so callers can tell a connect failure from a services
     * failure.
     */
    CONNECTING, PEN_INIT_COMPLETE, CONNECT_FAIL, SERVICES_FAIL, DISCONNECTED
}
