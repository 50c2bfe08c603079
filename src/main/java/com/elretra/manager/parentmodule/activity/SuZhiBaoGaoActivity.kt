/*
 * Shows a student's quality report in a WebView, picked by grade (school year) and by semester.
 * afterView reads ids from the intent, falling back to the stored user and school info, then
 * requests the grade options; that request's onAfter starts the term-list request. The term
 * response picks the starting semester, and setTermView decides which semester tabs show; then the
 * page is loaded. A right-side drawer lists the grades, and picking one changes termId, runs
 * setTermView again and reloads the page. The shared fields termId, semesterId, semesterIdLocal
 * and hasReport drive both the report URL and the publish button.
 */
package com.elretra.manager.parentmodule.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.jiang.com.library.ws_ret
import android.support.v4.content.ContextCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.adapter.BaseAdapter
import com.elretra.manager.commonmodule.adapter.BaseViewHolder
import com.elretra.manager.commonmodule.adapter.OnItemClickListener
import com.elretra.manager.commonmodule.callback.ResponseCallback
import com.elretra.manager.commonmodule.response.BaseModel
import com.elretra.manager.commonmodule.response.PersonalModel
import com.elretra.manager.commonmodule.utils.HttpUtils2
import com.elretra.manager.commonmodule.utils.ToastUtils
import com.elretra.manager.commonmodule.utils.UserInfo
import com.elretra.manager.commonmodule.utils.Utils
import com.elretra.manager.parentmodule.R
import com.elretra.manager.parentmodule.response.GradeOptonModel
import com.elretra.manager.parentmodule.response.StudentXueNian
import com.elretra.manager.parentmodule.utils.JsInterface
import kotlinx.android.synthetic.main.activity_stu_su_zhi_bao_gao.*
import java.util.ArrayList

class SuZhiBaoGaoActivity : BaseActivity(), View.OnClickListener {
    private var pModel: PersonalModel? = null
    private var studentId: Int = 0    //使用WebView加载Url时需要传的参数：学生ID
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * Mirrors the drawer state: set by the drawer listener callbacks, cleared again in the item
     * click, and read by toggleDrawer.
     */
    private var isOpen: Boolean = false
    /**
     * Comes from the intent or the school's current term, and is replaced by the term_id of a
     * grade chosen in the drawer; it goes into the URL and to the publish screen.
     */
    private var termId: Int = 0
    /**
     * Term-list response; it stays null until loadTermList succeeds, and setTermView dereferences
     * it.
     */
    private var xuenian: StudentXueNian? = null
    private var gradeId: Int = 0
    private var classId: Int = 0
    private var userId: Int = 0 //使用WebView加载Url时需要传的参数：用户ID
    private var stage: Int = 0  //使用WebView加载Url时需要传的参数：学段
    private var semester: Int = 0
    /**
     * Resolves lazily to this activity; getInstance2 returns it where `this` would mean an
     * anonymous callback.
     */
    private val instanceLazy = lazy { this }
    private var phoneTypeChars = charArrayOf('1', '2', '3')
    /**
     * Sent unchanged as the phone_type query value.
     */
    private val phoneType = 2
    /**
     * Semester on screen, 1 or 2: set by the tab clicks, and set to 2 by handleTermList when the
     * first semester entry is 2.
     */
    private var semesterId: Int = 1     //默认为第一学期
    lateinit var adapter: BaseAdapter
    /**
     * Grade options that back the drawer adapter; the isSelected flag marks the row currently
     * chosen.
     */
    private var list: ArrayList<GradeOptonModel.ListBean> = ArrayList()
    /**
     * Starts true and is reset for each term that setTermView matches; it is false only when that
     * term has no usable visible semester.
     */
    private var hasReport = true
    private var schoolCode: String = ""
    private var schoolName: String = ""
    private var semesterIdLocal = 1 //表示当前是处于第一学期还是第二学期 (没有权限则显示没有)
    /**
     * semester_name of a term's single visible semester, compared against "第二学期" to choose the
     * tab.
     */
    private var selectedText: String = ""



    override fun getLayoutId(): Int {
        return R.layout.activity_stu_su_zhi_bao_gao
    }

    override fun afterView() {
        normal_topbar_right1.visibility = View.GONE
        // the student file hands its student, school year and term; the parent's home hands none
        termId = intent.getIntExtra("term_id", UserInfo.getInstance().getSchoolInfo(this).term_id)
        gradeId = intent.getIntExtra("grade_id", UserInfo.getInstance().getPersonModel(this).details.grade_id)
        // School code, name and stage come only from the stored school info and never from the
        // intent.
        schoolCode = UserInfo.getInstance().getSchoolInfo(this).school_code
        schoolName = UserInfo.getInstance().getSchoolInfo(this).school_name
        stage = UserInfo.getInstance().getSchoolInfo(this).stage
        userId = UserInfo.getInstance().getPersonModel(this).user_id
        classId = UserInfo.getInstance().getPersonModel(this).details.class_id
        // Registers this activity as the click listener of the back button, both top-right buttons
        // and both semester tabs; viewClick dispatches by view id.
        viewClickable(normal_topbar_back,
                normal_topbar_right1,
                normal_topbar_right2,
                left_term,
                right_term
        )

        // Exceptions thrown while building or sending the request are printed and swallowed,
        // leaving the screen without a report.
        try {
            loadGradeOptions()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    /**
     * 获取年级选项卡(右侧显示)
     */
    private fun loadGradeOptions() {
        setTopTitle()
        pModel = UserInfo.getInstance().getPersonModel(this)
        // Falls back to the logged-in person's own student_id; both requests read this field, so
        // it must be set before loadTermList runs.
        studentId = intent.getIntExtra("student_id", pModel!!.details.student_id)

        val baseUrl = "record/grade_option"
        val stringRequest = HttpUtils2.request(this, baseUrl)
                .with(this).addParams("student_id", studentId.toString())
                .addHeader("k12av", "1.1").build()
        // onSuccess fills the drawer, onFail shows the server message, and onAfter chains the
        // term-list request.
        stringRequest.execute(object : ResponseCallback<BaseModel<GradeOptonModel>>() {

            override fun onSuccess(t: BaseModel<GradeOptonModel>?) {
                val resModel = t as BaseModel<GradeOptonModel>
                handleGradeOptions(resModel)
            }

            override fun onFail(ws_ret: ws_ret?) {
                ToastUtils.showToast(drawer_layout, ws_ret!!.msg)
            }

            override fun onNoData(ws_ret: ws_ret?) {

            }

            override fun onAfter() {
                // Starting the term request here means it follows the grade-options callbacks and
                // uses the studentId set above.
                loadTermList()
            }
        })
    }

    /**
     * 获取顶部标题
     */
    private fun handleGradeOptions(resModel: BaseModel<GradeOptonModel>) {
        // With a null or empty list the drawer is still set up, empty, and opening it shows a
        // toast.
        if (resModel.data?.list != null) {
            if (resModel.data?.list!!.isNotEmpty()) {
                // 顶部标题文字: the year that the student file hands (pos), else the first
                val pos = intent.getIntExtra("pos", 0)
                // pos indexes the returned list; for example pos 1 puts the second grade's name in
                // the title and marks it selected.
                normal_topbar_title.text = resModel.data?.list!![pos].name
                resModel.data?.list!![pos].isSelected = true
                // Appends rather than replaces, so the drawer holds whatever was added here.
                list.addAll(resModel.data?.list!!)
            }
        }
        // Runs whether or not any grades came back, so the drawer listener and adapter always
        // exist after a success.
        initDrawer()
    }

    /**
     * 学期接口 无学期 为第一学期显示
     */
    private fun loadTermList() {

        val baseUrl = "record/archives_diathesis/term_list"
        val stringRequest = HttpUtils2.request(this, baseUrl)
                .with(this)
                .addParams("grade_id", gradeId.toString())
                .addParams("student_id", studentId.toString())
                .addHeader("k12av", "1.1").build()
        stringRequest.execute(object : ResponseCallback<BaseModel<StudentXueNian>>() {

            override fun onSuccess(t: BaseModel<StudentXueNian>?) {
                val resModel: BaseModel<StudentXueNian>? = t as BaseModel<StudentXueNian>?
                handleTermList(resModel)
            }

            override fun onAfter() {
                // setUi is called from onFail, from onAfter and at the start of handleTermList.
                setUi()
                // Runs after the term result so the publish button sees a semesterId that
                // handleTermList may have changed to 2.
                refreshRightMenu() //刷新右侧的按钮状态
            }

            override fun onFail(ws_ret: ws_ret?) {
                setUi()
            }

            //获取到xuenian
            fun handleTermList(resModel: BaseModel<StudentXueNian>?) {
                setUi()
                xuenian = resModel!!.data
                // Only the first entry of xuenian.list decides the starting semester; an empty or
                // null semester list shows the content placeholder instead of the report.
                if (xuenian!!.list[0].semester_list != null && xuenian!!.list[0].semester_list.size > 0) {
                    content.visibility = View.GONE
                    semester = xuenian!!.list[0].semester_list[0].semester

                    // Example: a first semester entry of 2 gives semesterId 2, loads that page,
                    // and colors the right tab red and the left one grey.
                    if (semester == 2) {
                        semesterId = 2
                        showWebView(semesterId)
                        left_term.setTextColor(ContextCompat.getColor(getInstance2(), R.color._9b9b9b))
                        right_term.setTextColor(ContextCompat.getColor(getInstance2(), R.color._D63E3E))
                    }

                    // Sets the tabs for termId, then setWebView exposes the JS interface and loads
                    // the page with the current semesterId.
                    setTermView(termId)
                    setWebView()
                } else {
                    content.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Collects the indexes of xuenian.list whose term_id equals termId, then updates tabs,
     * semesterIdLocal and hasReport for each; the last match wins, and no match leaves them
     * unchanged. One visible semester named "第二学期" shows only the right tab with semesterIdLocal
     * 2; two visible semesters show both tabs with 2; anything else shows the placeholder with 1
     * and hasReport false.
     */
    private fun setTermView(termId:Int?) {
        var xuenian = xuenian
        var lists = mutableListOf<Int>()
        var size = xuenian!!.list.size
        var list: StudentXueNian.ListEntity? = null
        for (i in 0 until size) {
            list = xuenian?.list?.get(i)
            //选中的学期  先定位到选中的对象
            if (termId != null && termId == list!!.term_id) {
                lists.add(i)
            }
        }
        for (i in lists) {
            list = xuenian?.list?.get(i)
            hasReport = true

            if (list?.semester_list?.size == 1 && list?.semester_list!![0].visible == 1) {
                selectedText = list?.semester_list!![0]?.semester_name!!
                if ("第二学期".equals(selectedText)) {
                    left_term.visibility = View.GONE
                    right_term.visibility = View.VISIBLE
                    semesterIdLocal = 2
                } else {
                    left_term.visibility = View.VISIBLE
                    right_term.visibility = View.GONE
                    semesterIdLocal = 1
                }
            } else if (list?.semester_list?.size == 2 && list?.semester_list!![0].visible == 1 && list?.semester_list!![1].visible == 1) {
                left_term.visibility = View.VISIBLE
                right_term.visibility = View.VISIBLE
                semesterIdLocal = 2
            } else {
                semesterIdLocal = 1
                content.visibility = View.VISIBLE
                hasReport = false
            }
        }
    }

    /**
     * 刷新右侧的按钮状态
     */
    private fun refreshRightMenu() {

        // The drawer button is shown each time; it reuses normal_topbar_right2, whose label comes
        // from a string resource.
        normal_topbar_right2.visibility = View.VISIBLE
        normal_topbar_right2.isClickable = true
        normal_topbar_right2.text = getString(R.string.icon_physical_right_menu)
        normal_topbar_right2.textSize = 16F
        normal_topbar_right2.paint.isFakeBoldText = true//设置加粗文字
        // The publish button shows for stage 1, or for stage 2 only on semester 2; for example
        // stage 2 with semesterId 1 hides it.
        if (stage == 1 || (stage == 2 && semesterId == 2)) {
            normal_topbar_right1.visibility = View.VISIBLE
            normal_topbar_right1.text = getString(R.string.icon_growth_publish)
        } else {
            normal_topbar_right1.visibility = View.GONE
        }
    }

    override fun onClick(view: View) {
        viewClick(view)
    }

    private fun viewClickable(vararg views: View) {
        for (view in views) {
            view.isClickable = true
            view.setOnClickListener(this)
        }
    }

    private fun viewClick(view: View) {
        val id = view.id
        when (id) {
            R.id.normal_topbar_back -> onBackPressed()
            R.id.normal_topbar_right2 -> toggleDrawer()
            // A tab click sets semesterId, reloads the page, turns the chosen tab red and the
            // other grey, and refreshes the publish button, which depends on semesterId.
            R.id.left_term -> {
                semesterId = 1
                showWebView(semesterId)
                left_term.setTextColor(ContextCompat.getColor(this, R.color._D63E3E))
                right_term.setTextColor(ContextCompat.getColor(this, R.color._9b9b9b))
                refreshRightMenu()
            }
            R.id.right_term -> {
                semesterId = 2
                showWebView(semesterId)
                left_term.setTextColor(ContextCompat.getColor(this, R.color._9b9b9b))
                right_term.setTextColor(ContextCompat.getColor(this, R.color._D63E3E))
                refreshRightMenu()
            }
            R.id.normal_topbar_right1 -> {
                // hasReport is set in setTermView for each matching term, so it follows the
                // currently selected term.
                if (hasReport) {
                    // Passes semesterIdLocal from setTermView and semesterId from the tabs as
                    // separate extras; request code 100 is matched in onActivityResult.
                    var intent = Intent(this, SuZhiBaoGaoAddPingYuActivity::class.java)
                    intent.putExtra("semester_id_local", semesterIdLocal) //表示当前是处于第一学期还是第二学期 (没有权限则显示没有)
                    intent.putExtra("term_id", termId)
                    intent.putExtra("student_id", studentId)
                    intent.putExtra("semester_id",semesterId)
                    intent.putExtra("stage",stage)
                    startActivityForResult(intent, 100)
                } else {
                    ToastUtils.showToast(left_term, "暂无素质报告单")
                }
            }
        }
    }

    //当发布成功时,刷新
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 100 returning RESULT_OK reloads, and it keeps the current URL and semester.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            web_view.reload()
        }
    }

    /**
     * Opens or closes the drawer that holds suzhi_recycler, depending on isOpen, which the drawer
     * listener keeps in sync.
     */
    private fun toggleDrawer() {
        if (drawer_layout != null) {
            if (isOpen) {
                drawer_layout.closeDrawer(suzhi_recycler)
            } else {
                drawer_layout.openDrawer(suzhi_recycler)
            }
        }
    }

    private fun initDrawer() {
        // The toggle is used only as a drawer listener that tracks open and closed state; app_name
        // fills both required description arguments.
        drawerToggle = object : ActionBarDrawerToggle(
                this, drawer_layout, R.string.app_name, R.string.app_name) {

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                isOpen = true
                if (list.isEmpty()) {
                    ToastUtils.showToast(drawer_layout, "暂无年级选项卡")
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                isOpen = false
            }
        }
        drawer_layout.addDrawerListener(drawerToggle!!)

        suzhi_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = object : BaseAdapter() {
            override fun getItemCount(): Int {
                return this@SuZhiBaoGaoActivity.list.size
            }

            // A selected row is drawn red and also rewrites the top title, so the title follows
            // the selection whenever rows are bound.
            override fun bindView(baseViewHolder: BaseViewHolder?, i: Int) {
                val tvTerm = baseViewHolder?.getView(R.id.tv_term) as TextView
                tvTerm.text = list[i].name
                if (list[i].isSelected) {
                    tvTerm.setTextColor(ContextCompat.getColor(this@SuZhiBaoGaoActivity, R.color._D63E3E))
                    normal_topbar_title.text = list[i].name
                } else {
                    tvTerm.setTextColor(ContextCompat.getColor(this@SuZhiBaoGaoActivity, R.color._4a4a4a))
                }
            }

            override fun getItemLayout(i: Int): Int {
                return R.layout.suzhi_term_item
            }
        }
        suzhi_recycler.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            // Single selection: only the clicked row keeps isSelected, and termId takes that
            // grade's term_id.
            override fun onItemClick(i: Int) {
                for (item in 0 until list.size) {
                    list[item].isSelected = item == i
                }
                adapter.notifyDataSetChanged()
                termId = list[i].term_id

                // The term entry is looked up in xuenian.list by the clicked grade's term_id.
                val term = xuenian?.list?.firstOrNull { it.term_id == termId }
                // A matching term with semesters hides the placeholder, resets the tabs and
                // reloads with the unchanged semesterId; otherwise the placeholder shows.
                if (term?.semester_list != null && term.semester_list.size > 0) {  //可能没有学期列表
                    content.visibility = View.GONE
                    setTermView(termId)
                    this@SuZhiBaoGaoActivity.showWebView(semesterId)
                } else {
                    content.visibility = View.VISIBLE
                }
                // Cleared here as well, because the drawer is closed from code.
                isOpen = false
                drawer_layout.closeDrawer(suzhi_recycler)
            }
        })
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun setWebView() {
        // Exposes JsInterface to the page's scripts as "addmsg"; this runs each time the term list
        // succeeds with semesters.
        web_view.addJavascriptInterface(JsInterface(), "addmsg")
        showWebView(semesterId)
    }

    /**
     * Builds the report URL from the shared fields plus the given semester, with
     * Utils.getHostUrl() as the prefix.
     */
    fun showWebView(semesterId: Int) {
        // Positional arguments 1 to 9 map in order to the query keys. Example: student 5, term 3,
        // semester 2 gives "student_id=5&term_id=3&semester=2&...".
        val url = String.format("app/archives/app_archives/quality_report?student_id=%1\$s&term_id=%2\$s&semester=%3\$s&grade_id=%4\$s&school_code=%5\$s&class_id=%6\$s&stage=%7\$s&phone_type=%8\$s&user_id=%9\$s",
                studentId,
                termId,
                semesterId,
                gradeId,
                schoolCode,
                classId,
                stage,
                phoneType,
                userId)
        web_view.loadUrl(Utils.getHostUrl() + url)
    }


    fun getInstance2(): SuZhiBaoGaoActivity {
        return instanceLazy.value
    }

}
