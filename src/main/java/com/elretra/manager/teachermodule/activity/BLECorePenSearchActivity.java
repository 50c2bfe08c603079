/*
 * Shows the pens the shared pen service knows about and returns the tapped one to the recorder.
 * initViews reads the device list once from BLECoreVideoRecordActivity's service. A parallel list
 * of name-and-address labels feeds a plain ArrayAdapter.
 */
package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvarel.blecore.model.DeviceObject;
import com.alvarel.blecore.services.BLECoreService;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding the smart pen: the pens the pen service has in range; tapping one returns it to the
 * recorder as CONNECTED_DEVICE (RESULT_OK), which then connects to it.
 */
public class BLECorePenSearchActivity extends BaseActivity {
    private final List<DeviceObject> devices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ble_core_activity_pen_search;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("连接智能笔");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The service is static state held by the recording screen. When it is null, nothing is
        // added and the empty view shows.
        BLECoreService service = (BLECoreService) BLECoreVideoRecordActivity.getPenService();
        if (service != null) {
            devices.addAll(service.getNearbyDevices());
        }
        List<String> names = new ArrayList<>();
        // Labels are built in the same order as devices, so one list position indexes both lists.
        for (DeviceObject device : devices) {
            names.add(device.name + "  " + device.address);
        }
        ListView list = findView(R.id.lv_pen_devices);
        list.setEmptyView(findView(R.id.tv_pen_search_empty));
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to devices because both lists share their order. The list
                // is never refreshed, so it is a snapshot of the moment the screen opened.
                setResult(Activity.RESULT_OK, new Intent().putExtra("CONNECTED_DEVICE", devices.get(position)));
                finish();
            }
        });
    }
}
