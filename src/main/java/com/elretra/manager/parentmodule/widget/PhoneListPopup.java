/*
 * Inflates a RecyclerView as the content of a white, wrap-sized popup and fills it through a
 * NormalAdapter, one row per entry showing its name and mobile number. The caller's click listener
 * is handed to the adapter unchanged, so it receives the row position and must look up the entry
 * itself. Closing the popup after a tap is left to the caller.
 */
package com.elretra.manager.parentmodule.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.QingjiaPhone;

import java.util.List;

/** A drop-down list of names and phone numbers; a tap on a row reports its position. */
public class PhoneListPopup extends android.widget.PopupWindow {

    public PhoneListPopup(Activity activity, final List<QingjiaPhone.ListEntity> phones, OnItemClickListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list is inflated with no parent, so its root layout parameters are not applied and
        // the popup's wrap-content size governs instead.
        RecyclerView list = (RecyclerView) LayoutInflater.from(activity).inflate(R.layout.p_popup_phone_list, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NormalAdapter<QingjiaPhone.ListEntity> adapter = new NormalAdapter<QingjiaPhone.ListEntity>(phones, R.layout.p_item_phone) {
            @Override
            protected void convert(BaseViewHolder holder, int position) {
                // Rows read from the captured phones list rather than through the adapter, so that
                // list must hold the entries the adapter counts.
                holder.setText(R.id.tv_name, phones.get(position).getName());
                holder.setText(R.id.tv_phone, phones.get(position).getMobile());
            }
        };
        adapter.setOnItemClickListener(listener);
        list.setAdapter(adapter);
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background set, these let a tap outside the popup or the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
