/*
 * Shows a device screenshot for one class. Three seconds after start it posts the class id to the
 * screenshot info endpoint, and it sends the request again as soon as each reply reports status 0.
 * The first nonzero status hides the progress bar and sets the status text. It then loads the
 * picture with Glide and makes a tap open it in a photo pager. Each reply is ignored once the
 * activity is finishing or destroyed, and onDestroy cancels the delayed first request.
 */
package com.elretra.manager.teachermodule.activity

import android.app.Activity
import android.jiang.com.library.ws_ret
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.callback.ResponseCallback
import com.elretra.manager.commonmodule.utils.HttpUtils2
import com.elretra.manager.commonmodule.utils.Utils
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView
import com.elretra.manager.teachermodule.ResourceIds
import com.elretra.manager.commonmodule.response.BaseModel
import com.elretra.manager.teachermodule.response.PicInfoModel
import com.elretra.manager.teachermodule.utils.TeacherUtils

class ScreenShotActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled from the "class_id" intent extra in initData and sent with every request; it stays
     * null if the extra is missing.
     */
    private var classId: String? = null
    private lateinit var titleView: MarqueeTextView
    private lateinit var backButton: IconTextView
    private lateinit var rightButton: IconTextView
    private var screenShotImage: ImageView? = null
    /**
     * Used only to delay the first request; onDestroy clears its queue and sets it to null.
     */
    private var handler: Handler? = null

    override fun getLayoutId(): Int {
        return ResourceIds.LayoutIds.activity_screen_shot
    }

    /**
     * 视图缓存，减少 findViewById 的重复调用
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initViews() {
        titleView = findViewById<MarqueeTextView>(ResourceIds.IdRes.normal_topbar_title)
        backButton = findViewById<IconTextView>(ResourceIds.IdRes.normal_topbar_back)
        rightButton = findViewById<IconTextView>(ResourceIds.IdRes.normal_topbar_right2)
        screenShotImage = findViewById<ImageView>(ResourceIds.IdRes.sipimg)
        backButton.setOnClickListener(this)
    }

    override fun initData() {
        titleView.text = "设备截屏"

        classId = intent.getStringExtra("class_id")
        handler = Handler()

        /**
         * 延迟3秒后开始请求截屏信息
         */
        handler!!.postDelayed({ this@ScreenShotActivity.loadPicInfo() }, 3000)
    }

    private val tempList = ArrayList<String>()

    /**
     * Each call sends one request, and the next poll starts from the success callback, so only one
     * request is in flight at a time.
     */
    fun loadPicInfo() {
        HttpUtils2.post(mContext, "classcard/screenshot/info")
                .addHeader("k12av", "1.1")
                .addParams("class_id", classId)
                .build()
                .execute(object : ResponseCallback<BaseModel<PicInfoModel>>() {
                    override fun onSuccess(response: BaseModel<PicInfoModel>?) {
                        /**
                         * 使用通用的 Activity 销毁检查
                         */
                        if (isActivityGone(this@ScreenShotActivity)) return
                        // Assumes both the response and its data are non-null; if either is null,
                        // this throws inside the callback.
                        val model = response!!

                        val status = model.data!!.status

                        /**
                         * status == 0 表示继续轮询
                         */
                        if (status == 0) {
                            // The new request has no delay, so the polling rate depends only on
                            // server response time; the destroy check above is what ends the
                            // chain.
                            this@ScreenShotActivity.loadPicInfo()
                        } else {
                            // The casts assume these ids are a ProgressBar and a TextView in the
                            // layout.
                            val bar = findViewByIdCached(ResourceIds.IdRes.psgBar) as ProgressBar
                            bar.visibility = View.GONE
                            val t1 = findViewByIdCached(ResourceIds.IdRes.t1) as TextView
                            t1.text = "截屏完成"
                            val url = Utils.getImageUrl(this@ScreenShotActivity.mContext, model.data!!.pic_url)
                            Glide
                                    .with(this@ScreenShotActivity.mContext)
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .into(this@ScreenShotActivity.screenShotImage!!)

                            this@ScreenShotActivity.screenShotImage!!.setOnClickListener {
                                val list = ArrayList<String>()
                                // The pager gets the raw pic_url resolved through TeacherUtils,
                                // not the URL Glide loaded; index 0 is the only entry.
                                list.add(model.data!!.pic_url)
                                PhotoPagerActivity.launch(this@ScreenShotActivity.mContext, TeacherUtils.resolveUrls(this@ScreenShotActivity.mContext, list), 0)
                            }
                        }
                    }

                    // On failure no view changes and polling stops.
                    override fun onFail(ret: ws_ret?) {

                    }
                })
    }


    override fun onClick(v: View?) {
        // Only the back button is registered with this listener in initViews.
        if (v?.id == ResourceIds.IdRes.normal_topbar_back) {
            this.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (handler != null) {
            // A null token removes every pending callback, so a delayed first request can't fire
            // after destroy.
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    /**
     * 检查 Activity 是否为空、正在结束或已销毁
     */
    fun isActivityGone(activity: Activity?): Boolean {
        if (activity == null) {
            return true
        }
        if (activity.isFinishing) {
            return true
        }
        // isDestroyed exists only from API 17, so older devices rely on the null and isFinishing
        // checks alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed) {
                return true
            }
        }
        return false
    }

    /**
     * 对 findViewById 的缓存封装
     */
    private fun findViewByIdCached(id: Int): View? {
        var view: View? = null
        if (viewCache == null) {
            viewCache = HashMap()
        }
        view = viewCache!!.get(id)
        if (view == null) {
            view = this.findViewById(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
