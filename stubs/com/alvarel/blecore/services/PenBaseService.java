// Stand-in for the smart pen's Bluetooth service (com.alvarel.blecore.services), a device that cannot be had here.
package com.alvarel.blecore.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The base of the pen services: bound through its LocalBinder. */
public class PenBaseService extends Service {
    private final IBinder binder = new LocalBinder();

    /** Hands the bound screen the service itself. */
    public class LocalBinder extends Binder {
        public PenBaseService getService() {
            return PenBaseService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
