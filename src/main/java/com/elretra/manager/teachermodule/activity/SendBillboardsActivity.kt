package com.elretra.manager.teachermodule.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.jiang.com.library.ws_ret
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.StrictMode
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.alvarel.k12photopicker.ImagePicker
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.elretra.manager.commonmodule.BaseActivity
import com.elretra.manager.commonmodule.callback.ResponseCallback
import com.elretra.manager.commonmodule.adapter.BaseAdapter
import com.elretra.manager.commonmodule.adapter.BaseViewHolder
import com.elretra.manager.commonmodule.events.EventMessage3
import com.elretra.manager.commonmodule.response.BaseModel
import com.elretra.manager.commonmodule.response.UploadFileModel
import com.elretra.manager.commonmodule.utils.CacheDirUtils
import com.elretra.manager.commonmodule.utils.HttpUtils2
import com.elretra.manager.commonmodule.utils.LogUtils
import com.elretra.manager.commonmodule.utils.ToastUtils
import com.elretra.manager.commonmodule.utils.Utils
import com.elretra.manager.commonmodule.widget.IconTextView
import com.elretra.manager.commonmodule.widget.MarqueeTextView
import com.elretra.manager.teachermodule.R
import com.elretra.manager.teachermodule.response.ClassCardObjectModel
import com.elretra.manager.teachermodule.response.DeviceListBean
import com.elretra.manager.teachermodule.widget.PhotoImgsAndVideoSelDialog
import com.whj.k12ijkplayer.VideoPlayer
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Collections
import java.util.Date

class SendBillboardsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleView: MarqueeTextView
    private lateinit var backButton: IconTextView
    private lateinit var rightButton: IconTextView
    /**
     * Fetched by loadClassCard and handed to the device selection screen, which may send back an
     * updated copy.
     */
    private var classCardObject: ClassCardObjectModel? = null
    private var deviceObject: DeviceListBean? = null
    var photoSelDialog: PhotoImgsAndVideoSelDialog? = null
    private var imgAdapter: BaseAdapter? = null
    private var className: String? = null
    private var classId: String? = null
    /**
     * Device ids returned by the selection screen and sent as classcard_ids; submitting is refused
     * while this is empty.
     */
    private var classIds: String? = null
    private var timeText: String? = null
    private var fileUri: Uri? = null
    private var timePeriod: String? = null
    var startTime: String? = null
    var endTime: String? = null
    var title: String? = null
    /**
     * Snapshot of imgLists built by publish, keyed by list position, so each upload result can be
     * stored back under its original position.
     */
    private lateinit var files: SparseArray<String>
    /**
     * Final URL for each position in files, filled either by upload callbacks or by copying
     * entries that need no upload.
     */
    private lateinit var qiniuUrls: SparseArray<String>
    private var imgPath: String? = null
    private var imgLists = ArrayList<String>()
    /**
     * 1 means a start time is required, and any nonzero value sends start_time and end_time; the
     * time screen can change it.
     */
    private var timeType = 1
    /**
     * 最多可以选择的图片和视频的总和,默认9个
     */
    private var maxSel = 9
    /**
     * 最多可以添加几张图片和视频
     */
    var maxCount = 9
    /**
     * Checked in onActivityResult to tell the camera result apart from the picker, device (101)
     * and time (3) results.
     */
    private val cameraRequestCode = 0x02

    val tempList = ArrayList<String>()//单独一个临时变量用于存放列表中的图片和视频路径

    override fun getLayoutId(): Int = R.layout.activity_send_billboards

    override fun bindViews() {
        titleView = findViewById<View>(R.id.normal_topbar_title) as MarqueeTextView
        backButton = findViewById<View>(R.id.normal_topbar_back) as IconTextView
        rightButton = findViewById<View>(R.id.normal_topbar_right2) as IconTextView
        backButton.setOnClickListener(this)
        rightButton.setOnClickListener(this)
        findViewById<View>(R.id.rl_select_time).setOnClickListener(this)
        findViewById<View>(R.id.rl_select_calss).setOnClickListener(this)
    }

    override fun initData() {
        disableFileUriExposure()
        // Preselected media given by the caller; the grid is only built here when this list is
        // non-empty.
        imgLists = intent.getStringArrayListExtra("imgLists")
        className = intent.getStringExtra("class_name")
        try {
            classId = intent.getStringExtra("class_id")
        } catch (e: Exception) {
        }

        // The title shows the class name from the intent followed by a fixed suffix.
        titleView.setText(className + " 宣传栏")
        rightButton.setText("完成")
        // Both lookups start as soon as the screen opens so their results are ready to pass to the
        // device selection screen.
        loadClassCard()
        loadDeviceList()
        if (imgLists.size > 0) initImgAdapter()
    }

    override fun onClick(v: View?) {
        val id = v?.id

        if (id == R.id.normal_topbar_back) {
            finish()
        } else if (id == R.id.rl_select_time) {
            // The current time settings are sent along so the time screen opens with them; its
            // answer comes back under request code 3.
            val intent = Intent(mContext, AnnouncementTimeActivity::class.java)
            intent.putExtra("mTimeType", timeType)
            intent.putExtra("mStartTime", startTime)
            intent.putExtra("mEndTime", endTime)
            intent.putExtra("sj", timePeriod)
            openActivityForResult(intent, 3)
        } else if (id == R.id.rl_select_calss) {
            val intent = Intent(mContext, SelectBillboardsDeviceActivity::class.java)
            // The cached models are passed as Serializable and may be null if their requests have
            // not yet returned or have failed.
            intent.putExtra("mClassCardObjectModel", classCardObject as Serializable?)
            intent.putExtra("mDeviceObjectModel", deviceObject as Serializable?)
            openActivityForResult(intent, 101)
        } else if (id == R.id.normal_topbar_right2) {
            // Checks run in order (description, devices, then start time only when timeType is 1),
            // and the first failure shows a toast and stops.
            title = (findViewById<View>(R.id.etInput) as EditText).text.toString()
            if (TextUtils.isEmpty(title)) {
                showToast("请输入文件描述")
                return
            }
            if (TextUtils.isEmpty(classIds)) {
                showToast("请选择设备")
                return
            }
            if (timeType == 1 && TextUtils.isEmpty(startTime)) {
                showToast("请选择时间")
                return
            }
            // With no media, publish posts at once without any upload step.
            publish(hasImgs())
        }
    }

    private fun hasImgs(): Boolean {
        return imgLists.size != 0
    }

    fun publish(isNeed: Boolean) {
        showLoading()
        files = SparseArray()
        qiniuUrls = SparseArray()
        val size = imgLists.size
        for (i in 0 until size) {
            files.append(i, imgLists.get(i))
        }
        if (isNeed) {
            if (allUploaded()) {
                addBillboard(title, classIds, startTime, endTime, toSortedArray(files))
                return
            }
            Thread(Runnable { this.uploadImages() }).start()
        } else {
            addBillboard(title, classIds, startTime, endTime, toSortedArray(files))
        }
    }

    /**
     * Returns the values in ascending key order, e.g. keys {2, 0, 1} holding c, a, b give [a, b,
     * c]. This restores the on-screen order even though uploads finish in any order.
     */
    fun toSortedArray(list: SparseArray<String>): Array<String?> {
        val ss = arrayOfNulls<String>(list.size())
        val array = sortSparseArray(list)
        for (i in 0 until list.size()) {
            ss[i] = array.get(array.keyAt(i))
        }
        return ss
    }

    /**
     * Copies the entries into a new SparseArray in sorted key order by sorting the keys first and
     * then appending each one.
     */
    private fun sortSparseArray(array: SparseArray<String>): SparseArray<String> {
        val array1 = SparseArray<String>()
        val list = ArrayList<Int>()
        for (i in 0 until array.size()) {
            list.add(array.keyAt(i))
        }
        Collections.sort(list)
        for (intValue in list) {
            array1.append(intValue, array.get(intValue))
        }
        return array1
    }

    private fun allUploaded(): Boolean {
        val size = imgLists.size
        for (i in 0 until size) {
            val s = imgLists.get(i)
            if (s.startsWith("file://"))
                return false
        }
        return true
    }

    fun initImgAdapter() {
        if (imgAdapter == null) {
            // Positions below imgLists.size are media cells, and the position just past them is
            // the add button.
            imgAdapter = object : BaseAdapter() {
                override fun bindData(baseViewHolder: BaseViewHolder, i: Int) {
                    if (i < imgLists.size) {
                        val ivPic = baseViewHolder.getView(R.id.imgAnswer) as SimpleDraweeView
                        val frame = baseViewHolder.getView(R.id.frame) as FrameLayout
                        val ivDelete = baseViewHolder.getView(R.id.imgDelete) as IconTextView
                        val playerImg = baseViewHolder.getView(R.id.img_play) as ImageView

                        // The type is decided by file extension, case-insensitive. Only jpg, jpeg,
                        // png, gif and webp count as images and everything else is treated as
                        // video. A path with no dot makes the whole string the suffix.
                        val suff = imgLists.get(i).substring(imgLists.get(i).lastIndexOf(".") + 1)
                        val isImage = suff.toLowerCase() in arrayOf("jpg", "png", "jpeg", "gif", "webp")
                        if (isImage) {
                            playerImg.visibility = View.GONE
                            // The image request is sized from the view's current width and height.
                            ivPic.setImageURI(Utils.parseUri(Utils.buildImageUrl(mContext, imgLists.get(i), ivPic.width, ivPic.height, Utils.IMGTYPE.WH)))
                        } else {
                            val mmr = MediaMetadataRetriever()
                            mmr.setDataSource(stripFileScheme(imgLists.get(i)))
                            // The thumbnail is the sync frame closest to 1 microsecond, so it
                            // comes from the very start of the video.
                            ivPic.setImageBitmap(mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC))
                            playerImg.visibility = View.VISIBLE
                        }

                        ivDelete.setOnClickListener {
                            // i is the position captured at bind time, and notifyDataSetChanged
                            // rebinds every cell so the remaining listeners get fresh positions.
                            imgLists.removeAt(i)
                            imgAdapter!!.notifyDataSetChanged()
                        }

                        //点击图片或者视频播放
                        frame.setOnClickListener {
                            // The shared list is cleared first so the pager opens with only the
                            // tapped image.
                            tempList.clear()
                            if (isImage) {
                                tempList.add(imgLists.get(i))
                                PhotoPagerActivity.launch(mContext, tempList, 0)
                            } else {
                                VideoPlayer.with(this@SendBillboardsActivity).title("视频").url(imgLists.get(i)).play()
                            }
                        }
                    } else {
                        val btnAdd = baseViewHolder.getView(R.id.active_img_add) as ImageView
                        btnAdd.setOnClickListener {
                            // The dialog is created once and then reused; each of its actions
                            // dismisses it before opening the camera or a picker.
                            if (photoSelDialog != null) {
                                photoSelDialog!!.show()
                            } else {
                                photoSelDialog = PhotoImgsAndVideoSelDialog(mContext)
                                photoSelDialog!!.setSelectListener(object : PhotoImgsAndVideoSelDialog.SelectListener {
                                    override fun onTakePhoto() {
                                        photoSelDialog!!.dismiss()
                                        startCamera()
                                    }

                                    override fun onSelectImages() {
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

                override fun getItemLayout(i: Int): Int {
                    if (i < imgLists.size) {
                        return R.layout.imgs_and_video_layout
                    } else {
                        return R.layout.img_add_layout
                    }
                }

                override fun getItemCount(): Int {
                    // The add cell is dropped once the limit is reached. For example, with
                    // maxCount 9, four items give five cells and nine items give nine cells.
                    return if (imgLists.size >= maxCount) maxCount else imgLists.size + 1
                }
            }

            val layoutManager = GridLayoutManager(this, 3)
            layoutManager.isAutoMeasureEnabled = true
            val rvImg = findViewById<View>(R.id.rlvImg) as RecyclerView
            rvImg.setHasFixedSize(true)
            rvImg.layoutManager = layoutManager
            rvImg.adapter = imgAdapter
        } else {
            imgAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 选择图片
     */
    private fun selectImgs() {
        // Only the remaining slots can be picked, e.g. 9 - 4 = 5. The result comes back under
        // 0x66.
        ImagePicker.pickImages(this, maxSel - imgLists.size, 0x66)
    }

    /**
     * 选择视频
     */
    private fun selectVideo() {
        // Uses the same remaining-slot limit as images; the result comes back under 0x64.
        ImagePicker.pickVideos(this, maxSel - imgLists.size, 0x64)
    }

    private fun startCamera() {
        // Without camera permission this only asks for it and returns, so the camera is not
        // launched on this tap.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 3)
        } else {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val dir = CacheDirUtils.getPhotoDir(mContext.applicationContext)
            val dirFile = File(dir)
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val date = Date()
            val dateTemp = sdf.format(date)
            // The file name has second resolution. The path is kept in imgPath so the camera
            // result branch can add it to the list.
            imgPath = dirFile.absolutePath + File.separator + "IMG_" + dateTemp + ".jpg"
            fileUri = Uri.fromFile(File(imgPath))
            // The camera writes the full-size photo to this file Uri rather than returning it in
            // the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri as Parcelable?)
            startActivityForResult(intent, cameraRequestCode)
        }
    }

    private fun disableFileUriExposure() {
        if (Build.VERSION.SDK_INT >= 24) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            builder.detectFileUriExposure()
        }
    }

    fun loadClassCard() {
        // The loading indicator shown here is hidden in both callbacks.
        showLoading("请稍等...", null)
        val builder = HttpUtils2.get(this, "classcard/notice/object")
        // Asks for the notice object with type 4; a failure leaves classCardObject as it was and
        // shows the server message.
        builder.addHeader("k12av", "1.1").addParams("type", "4").build()
        builder.execute(object : ResponseCallback<BaseModel<ClassCardObjectModel>>() {

            override fun onFail(ret: ws_ret) {
                hideLoading()
                ToastUtils.show(titleView, ret.msg)
            }

            override fun onSuccess(model: BaseModel<ClassCardObjectModel>) {
                hideLoading()
                classCardObject = model.data
            }
        })

    }


    fun loadDeviceList() {
        val builder = HttpUtils2.get(this, "classcard/dormitory/device_list")
        builder.addHeader("k12av", "1.1").build()
        LogUtils.log("builder=" + GsonBuilder().create().toJson(builder))
        builder.execute(object : ResponseCallback<BaseModel<DeviceListBean>>() {

            override fun onSuccess(model: BaseModel<DeviceListBean>) {
                // A failure is ignored, so deviceObject stays at its last value, null if no load
                // has ever succeeded.
                deviceObject = model.data
            }

            override fun onFail(ret: ws_ret) {}
        })
    }

    fun addBillboard(title: String?, classCardIds: String?, timeStart: String?, timeEnd: String?, picurls: Array<String?>?) {
        val builder = HttpUtils2.post(this, "classcard/billboard/add")
        builder.addHeader("k12av", "1.1")
        builder.addParams("title", title)
        builder.addParams("classcard_ids", classCardIds)
        // With timeType 0 the time window is left out of the request entirely.
        if (timeType != 0) {
            builder.addParams("start_time", timeStart)
            builder.addParams("end_time", timeEnd)
        }
        if (picurls != null && picurls.size > 0) {
            // The URLs go as one JSON array string, e.g. ["u1","u2"]; an empty or null array
            // leaves pic_urls out.
            builder.addParams("pic_urls", Gson().toJson(picurls))
        }
        LogUtils.log("builder=" + GsonBuilder().create().toJson(builder))
        builder.execute(object : ResponseCallback<BaseModel<ws_ret>>() {
            override fun onFail(ret: ws_ret) {
                hideLoading()
                ToastUtils.show(findViewById<View>(R.id.rlvImg) as RecyclerView, ret.msg)
            }

            override fun onSuccess(model: BaseModel<ws_ret>) {
                hideLoading()
                ToastUtils.show(findViewById<RecyclerView>(R.id.rlvImg), "发布成功")
                // The event is posted before finish so subscribers elsewhere can refresh after a
                // successful post.
                EventBus.getDefault().post(EventMessage3())
                finish()
            }
        })
    }

    /**
     * 上传多个照片
     */
    fun uploadImages() {

        // Runs on the worker thread started by publish. Results arrive through callbacks in any
        // order, and whichever success callback brings qiniuUrls up to the size of files triggers
        // addBillboard with the URLs in key order.
        val size = files.size()
        for (i in 0 until size) {
            val picKey = files.keyAt(i)
            try {
                val suffPath = files.get(picKey)
                // Only jpg and png are compressed before upload. Other extensions, including jpeg,
                // gif and videos, fall through to the direct upload branch.
                val suff = suffPath.substring(files.get(picKey).lastIndexOf(".") + 1)
                if ("jpg".equals(suff.toLowerCase()) || "png".equals(suff.toLowerCase())) {
                    if (!files.get(picKey).startsWith("file://")) {
                        qiniuUrls.append(picKey, files.get(picKey))
                        continue
                    } else {
                        // The prefix is removed first because compressImage needs a plain path,
                        // and the upload starts only after compression reports its output path.
                        Utils.compressImage(mContext, stripFileScheme(files.get(picKey).toString()), object : Utils.CompressCallback {
                            override fun onCompressed(imagePath: String) {
                                HttpUtils2.upload(mContext, Utils.getFileUploadUrl(mContext)).file(imagePath).upload(object : ResponseCallback<BaseModel<UploadFileModel>>() {

                                    override fun onSuccess(model: BaseModel<UploadFileModel>) {
                                        qiniuUrls.append(picKey, model.data.url)
                                        if (qiniuUrls.size() == files.size()) {
                                            addBillboard(title, classIds, startTime, endTime, toSortedArray(qiniuUrls))
                                        }
                                    }

                                    override fun onFail(ret: ws_ret) {
                                        // 上传失败时不发布，提示用户重新上传
                                        hideLoading()
                                        // On failure the post is not sent; the loading indicator
                                        // is hidden so the user can submit again.
                                        showToast("上传失败，请重新上传！")
                                    }
                                })
                            }
                        })
                    }
                } else {
                    if (files.get(picKey).startsWith("file://")) {
                        System.gc()
                        // imgLists.get(i) reads the same entry as files.get(picKey) because
                        // publish filled files with keys equal to list positions.
                        HttpUtils2.upload(mContext, Utils.getFileUploadUrl(mContext)).file(stripFileScheme(imgLists.get(i).toString())).upload(object : ResponseCallback<BaseModel<UploadFileModel>>() {
                            override fun onSuccess(model: BaseModel<UploadFileModel>) {
                                qiniuUrls.append(picKey, model.data.url)
                                if (qiniuUrls.size() == files.size()) {
                                    // The submit here runs on a new thread, unlike the
                                    // compressed-image branch, which calls addBillboard directly.
                                    Thread(Runnable {addBillboard(title, classIds, startTime, endTime, toSortedArray(qiniuUrls))}).start()
                                }
                            }

                            override fun onFail(ret: ws_ret) {
                                hideLoading()
                                showToast("上传失败，请重新上传！")
                            }
                        })
                    } else {
                        qiniuUrls.append(picKey, files.get(picKey))
                    }
                }
            } catch (e: Exception) {
                // An exception for one entry moves on to the next; nothing is added to qiniuUrls
                // for that key.
                continue
            }

        }
    }

    private fun stripFileScheme(s: String): String {
        return s.substring(7, s.length)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // imgPath must survive if the activity is recreated while the camera is open, since the
        // camera result branch reads it.
        outState.putString("imgPath", imgPath)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        imgPath = savedInstanceState.getString("imgPath")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == cameraRequestCode) {
                // The camera result carries no path, so the one chosen in startCamera is used,
                // with the prefix that marks it for upload.
                imgLists.add("file://" + imgPath)
                initImgAdapter()
            } else if (requestCode == 0x66) {//图片
                val imageList = data!!.getStringArrayListExtra("extra_result_selection_path") as ArrayList<String>
                for (i in imageList.indices) {
                    val imagePath = imageList[i]
                    imgLists.add("file://" + imagePath)
                }
                initImgAdapter()
            } else if (requestCode == 101) {
                if (data != null) {
                    val tvClassName = findViewById<TextView>(R.id.tv_class_name)
                    tvClassName.text = data.getStringExtra("class_name")
                    // The returned id string is used as classcard_ids; both models are replaced so
                    // the selection screen reopens with this state.
                    classIds = data.getStringExtra("id")
                    classCardObject = data.getSerializableExtra("mClassCardObjectModel") as ClassCardObjectModel
                    deviceObject = data.getSerializableExtra("mDeviceObjectModel") as DeviceListBean
                }
            } else if (requestCode == 0x64) {//视频
                // Video results use the same extra key as images but are read as a Serializable
                // list.
                val videoList = data!!.getSerializableExtra("extra_result_selection_path") as ArrayList<String>
                for (i in videoList) {
                    imgLists.add("file://" + i)
                }
                initImgAdapter()
            } else if (requestCode == 3) {
                if (data != null) {
                    timeText = data.getStringExtra("string_time")
                    // If the result has no mTimeType, timeType falls back to 1, which makes a
                    // start time required at submit.
                    timeType = data.getIntExtra("mTimeType", 1)
                    timePeriod = data.getStringExtra("sj")
                    startTime = data.getStringExtra("mStartTime")
                    endTime = data.getStringExtra("mEndTime")
                    val tvTime = findViewById<TextView>(R.id.tv_time)
                    tvTime.text = timeText
                }
            }
        }
    }
}
