// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_select_billboards_device.
package kotlinx.android.synthetic.main.activity_select_billboards_device

import android.app.Activity
import android.support.v7.widget.RecyclerView
import com.elretra.manager.R

/**
 * Throws if absent, unlike synthetics.
 */
val Activity.rv_class: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_class)!!

val Activity.rv_hostel: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_hostel)!!
