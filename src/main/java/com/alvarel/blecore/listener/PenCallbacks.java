package com.alvarel.blecore.listener;

import com.alvarel.blecore.model.PenPoint;
import com.alvarel.blecore.symbol.ConnectState;

/** What the pen service tells its screen. */
public class PenCallbacks {

    /** The steps of a connection to the pen at address. */
    public interface ConnectListener {
        void onConnectStateChanged(String address, ConnectState connectResult);
    }

    /** Each point the pen writes (or hovers over), on the main thread. */
    public interface DataListener {
        /**
         * x and y are in the pen's units; map them with toViewX/toViewY before drawing.
         */
        void onPenPoint(PenPoint msg);
    }
}
