// Stand-in for the smart pen's Bluetooth service (com.alvarel.blecore.services), a device that cannot be had here.
package com.alvarel.blecore.services;

import android.os.Handler;
import android.os.Looper;

import com.alvarel.blecore.listener.PenCallbacks;
import com.alvarel.blecore.model.DeviceObject;
import com.alvarel.blecore.model.PenPoint;
import com.alvarel.blecore.symbol.BatteryState;
import com.alvarel.blecore.symbol.ConnectState;
import com.alvarel.blecore.symbol.SceneType;

import java.util.ArrayList;
import java.util.List;

/**
 * The pen service as the recorder uses it: nearby pens, connect, the paper of the scene, and the
 * points the pen writes. There is no Bluetooth pen here, so what the pen would do comes from the
 * caller: addNearbyDevice (a pen in range), reportConnectState (a step of the connection),
 * reportPoint (a point, with the battery state). Listeners are called on the main thread.
 */
public class BLECoreService extends PenBaseService {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DeviceObject> nearby = new ArrayList<>();
    private SceneType sceneType = SceneType.A4;
    private PenCallbacks.ConnectListener connectListener;
    private PenCallbacks.DataListener dataListener;
    private String connectingAddress;
    private DeviceObject connectedDevice;

    /** The pens in range. */
    public List<DeviceObject> getNearbyDevices() {
        return new ArrayList<>(nearby);
    }

    /** The connected pen, or null. */
    public DeviceObject getConnectedDevice() {
        return connectedDevice;
    }

    /** Starts connecting to the pen at address: CONNECTING, or CONNECT_FAIL when no such pen is in range. */
    public ConnectState connect(PenCallbacks.ConnectListener listener, String address) {
        connectListener = listener;
        for (DeviceObject device : nearby) {
            if (device.address.equals(address)) {
                connectingAddress = address;
                return ConnectState.CONNECTING;
            }
        }
        return ConnectState.CONNECT_FAIL;
    }

    public void setSceneType(SceneType sceneType) {
        this.sceneType = sceneType;
    }

    public int getPaperWidth() {
        return sceneType.paperWidth;
    }

    public int getPaperHeight() {
        return sceneType.paperHeight;
    }

    public void setPenDataListener(PenCallbacks.DataListener listener) {
        dataListener = listener;
    }

    /** A pen comes into range. */
    public void addNearbyDevice(DeviceObject device) {
        nearby.add(device);
    }

    /** The pen being connected reaches state: PEN_INIT_COMPLETE makes it the connected pen, DISCONNECTED drops it. */
    public void reportConnectState(final ConnectState state) {
        for (DeviceObject device : nearby) {
            if (device.address.equals(connectingAddress)) {
                connectedDevice = state == ConnectState.PEN_INIT_COMPLETE ? device
                        : state == ConnectState.DISCONNECTED ? null : connectedDevice;
            }
        }
        final PenCallbacks.ConnectListener listener = connectListener;
        final String address = connectingAddress;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnectStateChanged(address, state);
                }
            }
        });
    }

    /** The pen writes (penDown) or hovers at x, y of the paper (pen units). */
    public void reportPoint(int x, int y, boolean penDown, BatteryState battery) {
        final PenPoint point = new PenPoint((short) x, (short) y, penDown, battery, getPaperWidth(), getPaperHeight());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (dataListener != null) {
                    dataListener.onPenPoint(point);
                }
            }
        });
    }
}
