/*
 * Lets the user pick class-card devices from two lists, grades with their classes from a
 * ClassCardObjectModel and hostel devices from a DeviceListBean, both read from intent extras in
 * afterView. Selection is kept on the model objects themselves: the isSelect flags on grades and
 * classes, and state 1 on device infos, which the list click handlers flip. On confirm,
 * collectSelection walks both models into a comma-joined id string and a "·"-joined name string.
 * These go back as the activity result together with both models, still carrying the flags the
 * user set.
 */
package com.elretra.manager.teachermodule.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.utils.ToastUtils
import com.elretra.manager.commonmodule.widget.CommonAdapter
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView
import com.elretra.manager.commonmodule.widget.ViewHolder
import com.elretra.manager.teachermodule.R
import com.elretra.manager.teachermodule.adapter.SelectDeviceAdapter
import com.elretra.manager.teachermodule.response.ClassCardObjectModel
import com.elretra.manager.teachermodule.response.DeviceListBean
import com.elretra.manager.teachermodule.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_select_billboards_device.*

class SelectBillboardsDeviceActivity : BaseActivity(), View.OnClickListener {
    private lateinit var normal_topbar_title: MarqueeTextView
    private lateinit var normal_topbar_back: IconTextView
    private lateinit var normal_topbar_right2: IconTextView
    // Both models are changed in place by the click handlers and are returned in the result
    // intent.
    private var classCardObjectModel: ClassCardObjectModel? = null
    private var  deviceObjectModel: DeviceListBean? = null
    private var selectDeviceAdapter: SelectDeviceAdapter? = null
    private var hostelAdapter: CommonAdapter<DeviceListBean.Info>? = null
    // Comma-joined classcard ids. It stays null until collectSelection finds at least one selected
    // entry, and the confirm button checks it for exactly that case.
    private var classIdList: String?= null
    private var className: String?= null


    override fun getLayoutId(): Int = R.layout.activity_select_billboards_device

    override fun bindView() {
        normal_topbar_title = findViewById(R.id.normal_topbar_title)
        normal_topbar_back = findViewById(R.id.normal_topbar_back)
        normal_topbar_right2 = findViewById(R.id.normal_topbar_right2)
        normal_topbar_back!!.setOnClickListener(this)
        normal_topbar_right2!!.setOnClickListener(this)
    }

    override fun afterView() {
        normal_topbar_right2!!.text = "确定"
        normal_topbar_title!!.text = "选择设备"
        // Both extras are required, since the non-null casts throw if either is missing.
        classCardObjectModel = intent.getSerializableExtra("mClassCardObjectModel") as ClassCardObjectModel
        deviceObjectModel = intent.getSerializableExtra("mDeviceObjectModel") as DeviceListBean
        setupClassList()
    }

    fun setupClassList() {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_class.layoutManager = linearLayoutManager
        // collectSelection reads its flags from classCardObjectModel.grade, which is the list
        // handed to this adapter.
        selectDeviceAdapter = SelectDeviceAdapter(classCardObjectModel!!.grade)
        rv_class!!.adapter = selectDeviceAdapter
        val decoration = SpacesItemDecoration(10)
        rv_class!!.addItemDecoration(decoration)
        selectDeviceAdapter!!.setOnItemChildClickListener(ItemChildClickListener())
        hostelAdapter = HostelItemAdapter(this, deviceObjectModel!!.list)
        rv_hostel.layoutManager = LinearLayoutManager(this)
        rv_hostel.adapter = hostelAdapter
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.normal_topbar_back -> finish()
            R.id.normal_topbar_right2 -> {
                // The selection is rebuilt on every confirm, so the toast check below sees the
                // current flags.
                collectSelection()
                if (TextUtils.isEmpty(classIdList)) {
                    ToastUtils.showToast(rv_hostel, "请选择设备")
                } else {
                    val intent = Intent()
                    intent.putExtra("class_name", className)
                    intent.putExtra("id", classIdList)
                    intent.putExtra("mClassCardObjectModel", classCardObjectModel)
                    intent.putExtra("mDeviceObjectModel", deviceObjectModel)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
    }

    // Only classes flagged isSelect and hostel devices with state 1 are taken. The trailing
    // separator is cut off at the end. For example, grade "G1" with classes "A" (id 5) and "B" (id
    // 7) selected, plus hostel device "H" (id 9) in state 1, gives classIdList "5,7,9" and
    // className "G1A·G1B·H".
    private fun collectSelection() {
        val sb = StringBuffer()
        val no = StringBuffer()
        for (item in classCardObjectModel!!.grade) {
            for (it in item.class_list) {
                if (it.isSelect) {
                    sb.append(it.classcard_id)
                    sb.append(",")
                    no.append(item.grade_name + it.class_name)
                    no.append("·")
                }
            }
        }
        // The dormitory devices with state 1 are appended after the grade selections, into the
        // same two buffers.
        if (hostelAdapter != null && hostelAdapter!!.getDataList() != null) {
            for (item in hostelAdapter!!.getDataList()) {
                 if (item.state == 1) {
                     sb.append(item.classcard_id)
                     sb.append(",")
                     no.append(item.name)
                     no.append("·")
                }
            }
        }
        // When nothing is selected, both fields are left as they were rather than set to empty
        // strings.
        if (TextUtils.isEmpty(sb)) return
        classIdList = sb.substring(0, sb.length - 1)
        className = no.substring(0, no.length - 1)
    }

    // Clicking itv_export flips the grade's isExport and redraws the whole list. Clicking
    // ll_select flips the grade's isSelect and copies it to every class in that grade, so the
    // whole grade is chosen or cleared at once, and only that row is redrawn.
    internal class ItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
            val item = adapter!!.data!![position] as ClassCardObjectModel.GradeBean
            if (view!!.id == R.id.itv_export) {
                item.isExport = !item.isExport
                adapter.notifyDataSetChanged()
            } else if (view.id == R.id.ll_select) {
                item.isSelect = !item.isSelect
                for (it in item.class_list) {
                    it.isSelect = item.isSelect
                }
                adapter.notifyItemChanged(position)
            }
        }
    }

    // Shows each hostel device as a checkable row. State 1 is drawn with the pressed check image,
    // and any other state is drawn with the normal one.
    class HostelItemAdapter : CommonAdapter<DeviceListBean.Info> {

        constructor(context: Context, devices: List<DeviceListBean.Info>?) : super(context, R.layout.item_select_device_grade, devices)

        override fun convert(holder: ViewHolder?, info: DeviceListBean.Info?) {
            if (info!!.state == 1) {
                holder!!.setImageResource(R.id.cb_select, R.drawable.chcke_class_press)
            } else {
                holder!!.setImageResource(R.id.cb_select, R.drawable.check_calss_normal)
            }
            holder.setText(R.id.tv_subject_name, info.name)
            // The listener is attached again on each bind. A click sets state 1 to 0 and any other
            // value to 1, then redraws every row so the check images match.
            holder.itemView.setOnClickListener {
                info.state = if (info.state == 1) 0 else 1
                notifyDataSetChanged()
            }
        }
    }
}
