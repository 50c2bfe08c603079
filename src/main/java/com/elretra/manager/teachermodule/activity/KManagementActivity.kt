package com.elretra.manager.teachermodule.activity

import android.jiang.com.library.ws_ret
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import com.flyco.tablayout.SlidingTabLayout
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.BaseFragment
import com.elretra.manager.commonmodule.callback.ResponseCallback
import com.elretra.manager.commonmodule.response.BaseModel
import com.elretra.manager.commonmodule.utils.HttpUtils2
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView
import com.elretra.manager.teachermodule.ResourceIds
import com.elretra.manager.teachermodule.fragment.KHostelFragment
import com.elretra.manager.teachermodule.response.HostelBean
import java.io.Serializable

/**
 * 宿舍管理
 * */
class KManagementActivity : BaseActivity(), View.OnClickListener {

    /**
     * Map from view id to the view found for it; created on first use by findCachedView, so it
     * stays null until a lookup happens.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.activity_management
    }

    private lateinit var backButton: IconTextView
    private lateinit var titleText: MarqueeTextView
    private lateinit var rightButton: IconTextView
    /**
     * Tab titles, kept index-aligned with mFragments: position i in the pager shows tabTitles[i]
     * over mFragments[i].
     */
    private val tabTitles = mutableListOf<String>()
    private var mFragments = mutableListOf<BaseFragment>()

    override fun initViews() {
        backButton = findViewById(ResourceIds.IdRes.normal_topbar_back)
        titleText = findViewById(ResourceIds.IdRes.normal_topbar_title)
        rightButton = findViewById(ResourceIds.IdRes.normal_topbar_right2)
        rightButton.setOnClickListener(this)
        backButton.setOnClickListener(this)

    }

    /**
     * Runs after initViews, because rightButton must already be bound before its text is set here.
     */
    override fun initData() {
        rightButton.setText(ResourceIds.StringIds.str_gg)
        titleText.text = "宿舍管理"
        loadHostelList()
    }

    fun loadHostelList() {
        // The loading indicator shown here is dismissed in the callback's onAfter.
        showLoading()

        HttpUtils2.request(this, "classcard_new/school_manage/dormitory/sign_list")
            .addHeader("k12av", "1.1")
            .build()
            .execute(object : ResponseCallback<BaseModel<HostelBean>>() {
                override fun onSuccess(t: BaseModel<HostelBean>) {
                    showHostelList(t)
                }

                // No message or retry happens on failure, so the screen keeps no tabs.
                override fun onFail(ret: ws_ret) {
                }

                override fun onAfter() {
                    dismissLoading()
                    super.onAfter()
                }

                override fun onNoData(ret: ws_ret) {
                    super.onNoData(ret)
                }

                private fun showHostelList(t: BaseModel<HostelBean>) {
                    // Tabs are built only when data exists and its list is non-empty; otherwise
                    // the pager never gets an adapter and stays blank.
                    t.data?.let { data ->
                        if (data.list != null && data.list.isNotEmpty()) {
                            setupTabs(data.list)
                        }
                    }

                }

            })
    }

    fun setupTabs(listBeans: List<HostelBean.ListBean>) {

        // Only the titles are cleared before rebuilding; mFragments keeps any fragments added by
        // an earlier call.
        tabTitles.clear()
        // map is used only for its side effects: each building adds one title and one fragment, so
        // three buildings give three tabs.
        listBeans.map {
            tabTitles.add(it.building_name)

            val fragment = KHostelFragment()
            val bundle = Bundle()
            // The cast throws ClassCastException at runtime if floor_list does not implement
            // Serializable; KHostelFragment reads the floors back under the "info" key.
            bundle.putSerializable("info", it.floor_list as Serializable)
            fragment.arguments = bundle
            mFragments.add(fragment)
        }
        // The adapter gets the same list objects, so it sees later changes to them.
        val pagerAdapter = OrdersPager(supportFragmentManager, mFragments, tabTitles)
        // The adapter must be set before setViewPager below, so the tab strip can read the page
        // count and titles.
        findCachedView<ViewPager>(ResourceIds.IdRes.view_pager)!!.adapter = pagerAdapter

        findCachedView<SlidingTabLayout>(ResourceIds.IdRes.sliding_tab)!!.let {
            it.setViewPager(findCachedView<ViewPager>(ResourceIds.IdRes.view_pager))

        }

    }

    open class OrdersPager(
        fm: FragmentManager,
        private var fragments: List<BaseFragment>,
        private var stringList: List<String>
    ) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence {
            return stringList[position]
        }

        override fun getCount(): Int {
            // The page count comes from the title list, not the fragment list.
            return stringList.size
        }

        override fun getItemId(position: Int): Long {
            // Each page's id is derived from its fragment instance's hashCode, so a new fragment
            // at the same position gets a new id.
            return fragments[position].hashCode().toLong()
        }

        // 不销毁页面
        override fun destroyItem(container: View, position: Int, `object`: Any) {
        }

    }

    /**
    信息通告
     */
    override fun onClick(v: View?) {
        // A null view would throw here because of the !! operator.
        when (v!!.id) {
            ResourceIds.IdRes.normal_topbar_right2 -> {

                openActivity(HostelGongGaoActivity::class.java)
            }
            ResourceIds.IdRes.normal_topbar_back -> {
                finish()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(id: Int): T? {
        // Lookups go through the cache, so each id is searched in the layout only once it resolves
        // to a view.
        if (viewCache == null) viewCache = HashMap()

        var view = viewCache!![id]

        if (view == null) {

            view = findViewById<T>(id)

            // A null result is also stored, but the null check above makes the next call search
            // again.
            viewCache!!.put(id, view)

        }

        return view as T?
    }
}
