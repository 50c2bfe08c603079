// Stands in for the Kotlin Android Extensions synthetic properties of layout activity_stu_su_zhi_bao_gao.
package kotlinx.android.synthetic.main.activity_stu_su_zhi_bao_gao

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.elretra.manager.R
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView

/**
 * Each getter calls findViewById afresh and throws NullPointerException for a missing view, unlike
 * the plugin's synthetic properties, which cache found views and give null.
 */
val Activity.normal_topbar_back: IconTextView
    get() = findViewById<IconTextView>(R.id.normal_topbar_back)!!

val Activity.normal_topbar_title: MarqueeTextView
    get() = findViewById<MarqueeTextView>(R.id.normal_topbar_title)!!

val Activity.normal_topbar_right1: IconTextView
    get() = findViewById<IconTextView>(R.id.normal_topbar_right1)!!

val Activity.normal_topbar_right2: IconTextView
    get() = findViewById<IconTextView>(R.id.normal_topbar_right2)!!

val Activity.left_term: TextView
    get() = findViewById<TextView>(R.id.left_term)!!

val Activity.right_term: TextView
    get() = findViewById<TextView>(R.id.right_term)!!

val Activity.content: View
    get() = findViewById<View>(R.id.content)!!

val Activity.drawer_layout: DrawerLayout
    get() = findViewById<DrawerLayout>(R.id.drawer_layout)!!

val Activity.suzhi_recycler: RecyclerView
    get() = findViewById<RecyclerView>(R.id.suzhi_recycler)!!

val Activity.web_view: WebView
    get() = findViewById<WebView>(R.id.web_view)!!
