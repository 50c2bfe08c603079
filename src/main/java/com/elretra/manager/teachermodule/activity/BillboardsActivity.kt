package com.elretra.manager.teachermodule.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.jiang.com.library.ws_ret
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bumptech.glide.Glide
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.callback.ResponseCallback
import com.elretra.manager.commonmodule.eventbus.RefreshEvent
import com.elretra.manager.commonmodule.response.BaseModel
import com.elretra.manager.commonmodule.utils.CacheDirUtils
import com.elretra.manager.commonmodule.utils.FriendsCircleAdapterDivideLine
import com.elretra.manager.commonmodule.utils.HttpUtils2
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView
import com.elretra.manager.commonmodule.widget.MultiStateView
import com.elretra.manager.teachermodule.R
import com.elretra.manager.teachermodule.adapter.ImageAndVideoAdapter
import com.elretra.manager.teachermodule.response.BillboardModel
import com.elretra.manager.teachermodule.widget.PhotoImgsAndVideoSelDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import cn.alvarel.k12photopicker.ImagePicker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class BillboardsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var topbarTitle: MarqueeTextView
    private lateinit var topbarBack: IconTextView
    var photoSelDialog: PhotoImgsAndVideoSelDialog? = null
    var adapter: ImageAndVideoAdapter? = null
    private var fileUri: Uri? = null
    private lateinit var topbarRight: IconTextView
    var classcardId: String? = null
    var classId: String? = null
    /**
     * Paging cursor sent as the "id" parameter; 0 asks for the first page, and after each
     * non-empty page it holds the id of that page's last item.
     */
    private var lastId: Int = 0
    /**
     * Absolute path where the camera is told to write its photo; kept in the saved instance state
     * so it survives the activity being recreated while the camera is open.
     */
    private var imagePath: String? = null
    /**
     * Upper limit on how many images or videos the picker lets the user select in one go.
     */
    var maxSel: Int = 9
    val CAMERA_REQUEST_CODE = 2
    private val imageList = ArrayList<String>()
    /**
     * Publish permission read from the "power" extra; 0, which is also the default when the extra
     * is missing, hides the publish button.
     */
    var power: Int? = 0
    private var className: String? = null
    override fun viewById(): Int {
        return R.layout.activity_billboards
    }

    /**
     * Looks up the top bar views and routes both back and publish taps to onClick.
     */
    override fun bindView() {
        topbarTitle = findViewById(R.id.normal_topbar_title)
        topbarBack = findViewById(R.id.normal_topbar_back)
        topbarRight = findViewById(R.id.normal_topbar_right2)
        topbarBack.setOnClickListener(this)
        topbarRight.setOnClickListener(this)
    }

    override fun afterView() {
        disableFileUriExposureCheck()
        // Registration here is matched by unregister in onDestroy; without it the RefreshEvent
        // subscriber below would never be called.
        EventBus.getDefault().register(this)
        topbarRight.setText(R.string.icon_growth_publish)
        power = intent.getIntExtra("power", 0)
        if (power == 0) {
            topbarRight.setVisibility(View.GONE)
        }
        classcardId = intent.getStringExtra("classcard_id")
        className = intent.getStringExtra("class_name")
        topbarTitle.setText(className + " 宣传栏")
        try {
            classId = intent.getStringExtra("class_id")
        } catch (e: Exception) {
        }
        // Pull-down maps to loadList(true), which resets the cursor, and pull-up maps to
        // loadList(false), which continues from lastId.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadList(false)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadList(true)
            }
        })

        // Pauses Glide image loading while the list is moving and resumes it only once scrolling
        // stops, so fast flings don't start loads for rows that pass by.
        findViewById<RecyclerView>(R.id.Recycler).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        Glide.with(mContext).resumeRequests()
                    }
                    else -> Glide.with(mContext).pauseRequests()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        findViewById<RecyclerView>(R.id.Recycler).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.Recycler).addItemDecoration(FriendsCircleAdapterDivideLine())
        adapter = ImageAndVideoAdapter(mContext, findViewById(R.id.Recycler))
        adapter!!.setOnItemClickListener(object : ImageAndVideoAdapter.OnItemClickListener {
            // Any item click is treated as a delete request for that row, using the item's id and
            // its adapter position.
            override fun onItemClick(position: Int) {
                dynamicDel("" + adapter!!.datas.get(position).id, position)
            }

        })
        findViewById<RecyclerView>(R.id.Recycler).adapter = adapter
        // Starts the first load; the refresh layout then calls onRefresh, so the initial fetch
        // goes through loadList(true).
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    public fun setLastId(id: Int) {
        lastId = id
    }

    /**
     * Fetches one page of billboard items for classcardId; refresh decides whether the result
     * replaces the list or is appended, and which indicator, refresh or load-more, is closed.
     */
    fun loadList(refresh: Boolean) {
        // Resetting here means a pull-down always restarts from the first page, whatever was
        // loaded before.
        if (refresh) lastId = 0
        var req = HttpUtils2.get(mContext, "classcard/billboard/list").addHeader("k12av", "1.1")
                .addParams("classcard_id", classcardId)
                .addParams("id", "" + lastId)
                .build()
        req.execute(object : ResponseCallback<BaseModel<BillboardModel>>() {
            override fun onSuccess(t: BaseModel<BillboardModel>?) {
                handleResult(t)
            }

            override fun onFail(ret: ws_ret?) {
                if (refresh)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

            // Closes the refresh or load-more indicator once the request finishes, whatever its
            // outcome; the refresh case uses a 100 ms delay.
            override fun onAfter() {
                super.onAfter()
                if (refresh)
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(100)
                else findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

            // An empty first page switches to the empty state; an empty later page changes
            // nothing, so items already loaded stay on screen.
            override fun onNoData(ret: ws_ret?) {
                super.onNoData(ret)
                if (refresh) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    showEmpty()
                }
            }

            // The cursor moves only when the page has items. For example, a first page whose last
            // item has id 57 sets lastId to 57, so the next pull-up asks for id=57, and the result
            // is appended with addDatas instead of replacing the list.
            fun handleResult(t: BaseModel<BillboardModel>?) {
                if (refresh) {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                    if (t!!.data != null && t.data.list != null && t.data.list.size > 0) {
                        setLastId(t.data.list.get(t.data.list.size - 1).id)
                        findViewById<MultiStateView>(R.id.multiStateView).setViewState(MultiStateView.ViewState.CONTENT)
                        adapter!!.setDatas(t.data.list)
                    } else showEmpty()
                } else {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                    if (t!!.data != null && t.data.list != null && t.data.list.size > 0) {
                        setLastId(t.data.list.get(t.data.list.size - 1).id)
                        adapter!!.addDatas(t.data.list)
                    }
                }
            }
        })
    }

    /**
     * Deletes one billboard item on the server by id under the current class card, showing a
     * loading indicator until the request finishes.
     */
    private fun dynamicDel(id: String?, position: Int) {
        showLoading()
        val req = HttpUtils2.post(mContext, "classcard/billboard/del").addHeader("k12av", "1.1")
                .addParams("id", id)
                .addParams("classcard_id", classcardId)
                .build()
        req.execute(object : ResponseCallback<BaseModel<ws_ret?>>() {
            override fun onSuccess(t: BaseModel<ws_ret?>?) {
                handleDeleteResult(t!!)
            }

            override fun onFail(ret: ws_ret?) {
            }

            override fun onAfter() {
                super.onAfter()
                hideLoading()
            }

            override fun onNoData(ret: ws_ret?) {
                super.onNoData(ret)

            }

            // Removes the row at the position captured when it was clicked, then falls back to the
            // empty state if no rows remain, for example after deleting the only item.
            private fun handleDeleteResult(t: BaseModel<ws_ret?>) {
                if (adapter!!.datas != null) {
                    adapter!!.datas.removeAt(position)
                    adapter!!.notifyDataSetChanged()
                }
                if (adapter!!.datas != null) {
                    if (adapter!!.datas.size == 0) {
                        showEmpty()
                    }
                } else showEmpty()
                showToast("删除成功！")
            }

        })
    }

    /**
     * Installs a VmPolicy from a fresh builder with no checks enabled, replacing the current VM
     * policy on API 24 and above.
     */
    fun disableFileUriExposureCheck() {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    /**
     * Sets the empty message first so the EMPTY state shows that text when it appears.
     */
    fun showEmpty() {
        findViewById<MultiStateView>(R.id.multiStateView).setEmptyMsg("暂无数据")
        findViewById<MultiStateView>(R.id.multiStateView).setViewState(MultiStateView.ViewState.EMPTY)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.normal_topbar_back -> finish()
            R.id.normal_topbar_right2 -> {
                // The picker dialog is created once on first use and then reused, so its listener
                // is set only one time.
                if (photoSelDialog != null) photoSelDialog!!.show()
                else {
                    photoSelDialog = PhotoImgsAndVideoSelDialog(mContext)
                    photoSelDialog!!.setSelectListener(object : PhotoImgsAndVideoSelDialog.SelectListener {
                        override fun onTakePhoto() {
                            photoSelDialog!!.dismiss()
                            takePhoto()
                        }

                        override fun onSelectImgs() {
                            photoSelDialog!!.dismiss()
                            selectImgs()
                        }

                        override fun onSelectVideo() {
                            photoSelDialog!!.dismiss()
                            selectVideo()
                        }
                    })
                    photoSelDialog!!.show()
                }
            }
        }
    }

    private fun selectImgs() {
        // Request code 101 is what onActivityResult uses to treat the result as an image
        // selection.
        ImagePicker.selectImages(this, maxSel, 101)
    }

    private fun selectVideo() {
        // Request code 100 marks a video selection in onActivityResult.
        ImagePicker.selectVideos(this, maxSel, 100)
    }

    private fun takePhoto() {
        // Without camera permission it only asks for it with request code 3 and returns, so no
        // photo path is built and the camera is not opened on this tap.
        if (ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    3)
            return
        } else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val path = CacheDirUtils.getPhotoDir(mContext.getApplicationContext())
            val file = File(path)
            if (!file.exists()) {
                file.mkdirs()
            }
            //指定图片的输出地址
            val format = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            // The file name is "IMG_" plus the current time in yyyyMMdd_HHmmss form plus ".jpg",
            // so two photos taken within the same second get the same path.
            imagePath = file.getAbsolutePath() + File.separator + "IMG_" + format + ".jpg"
            val cameraFile = File(imagePath)
            fileUri = Uri.fromFile(cameraFile)
            /**跳转到Camera启动拍照功能**/
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
            // The camera writes the full image to fileUri; onActivityResult then relies on
            // imagePath, not on the returned Intent, to find it.
            startActivityForResult(intent, CAMERA_REQUEST_CODE)
        }
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("imagePath", imagePath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imagePath = savedInstanceState.getString("imagePath")
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera or picker leaves imageList and the
     * list untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST_CODE) {
                // The camera result carries no paths, so the photo is found through the imagePath
                // saved before launch or restored in onRestoreInstanceState.
                imageList.add("file://" + imagePath)
                val intent = Intent(this, SendBillboardsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("class_id", classId)
                bundle.putStringArrayList("imgLists", imageList)
                bundle.putString("class_name", className)
                intent.putExtras(bundle)
                startActivity(intent)
                // Cleared after the hand-off so the next selection starts from an empty list.
                imageList.clear()
            } else if (requestCode == 101) {
                val mSelectPath = data!!.getStringArrayListExtra("extra_result_selection_path")
                for (i in mSelectPath.indices) {
                    var image = "file://" + mSelectPath[i]
                    imageList.add(image)
                }
                val intent = Intent(this, SendBillboardsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("class_id", classId)
                bundle.putStringArrayList("imgLists", imageList)
                bundle.putString("class_name", className)
                intent.putExtras(bundle)
                startActivity(intent)
                imageList.clear()
            } else if (requestCode == 100) {
                data!!.getParcelableArrayListExtra<Parcelable>("extra_result_selection")
                // Video paths are read as a Serializable extra and cast to ArrayList<String>; a
                // missing extra or a different type would throw here.
                val mSelectPath = data.getSerializableExtra("extra_result_selection_path") as ArrayList<String>
                for (i in mSelectPath) {
                    var image = "file://$i"
                    imageList.add(image)
                }
                val intent = Intent(this, SendBillboardsActivity::class.java)
                val bundle = Bundle()
                bundle.putString("class_id", classId)
                bundle.putString("class_name", className)
                bundle.putStringArrayList("imgLists", imageList)
                intent.putExtras(bundle)
                startActivity(intent)
                imageList.clear()
            }
        }
    }

    @Subscribe
    fun event(event: RefreshEvent) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering ends EventBus delivery to this activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
