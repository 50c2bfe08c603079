/*
 * Loads per-question answer statistics for one lesson item and shows them as a sortable list of
 * expandable rows. The "type_id" argument picks one of two requests: the lesson-record request or
 * the exercise request. A successful response stores its model, then builds a download list of the
 * html/json files each question refers to. The files are fetched in order into a fixed folder
 * under external storage. When the last download completes, the model and the file contents are
 * turned into QuestionTypeModel rows in the shared questionList. That list is handed to
 * KeTangCache and shown through a single adapter. The two sort selectors reorder questionList in
 * place and refresh that adapter.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.Expose;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.KeTangFenXiTiMuTongJiDetailActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.KeTangLianXiModel;
import com.elretra.manager.teachermodule.response.KeTangShouKeModel;
import com.elretra.manager.teachermodule.response.QuestionTypeModel;
import com.elretra.manager.teachermodule.utils.FileUtils2;
import com.elretra.manager.teachermodule.utils.KeTangCache;
import com.elretra.manager.teachermodule.widget.InterceptRelativeLayout;
import com.elretra.manager.teachermodule.widget.SortSelectorView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * @Describe 课堂分析题目统计Fragment
 */
public class KeTangFenXiQuestionTongjiFragment extends BaseFragment {
    /**
     * Sort selectors for question number and for rate. Only one holds an active state at a time,
     * because touching either one resets the other to -1.
     */
    private SortSelectorView tihaoSelector;
    private SortSelectorView correctRateSelector;
    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    /**
     * Created on the first showQuestions call and reused afterwards. The sort listeners and the
     * row toggle call notify methods on it, so it is bound to questionList itself.
     */
    private BaseAdapter adapter;

    /**
     * Response model of the exercise request. Its onComplete reads it again after all downloads
     * finish, so it must stay unchanged while they run.
     */
    private KeTangLianXiModel lianxiModel;
    /**
     * Response model of the lesson-record request, read the same way by the download chain's
     * onComplete in buildShoukeQuestions.
     */
    private KeTangShouKeModel shoukeModel;
    /**
     * Scratch field that each choice-type row rebuilds in onBind from that row's answer string.
     * The inner grid adapter reads it through a final local copy taken at bind time.
     */
    private String[] optionLetters = null;
    private String[] OPTION_LABELS = {"A", "B", "C", "D", "E", "F", "G", "H", "I"};
    /**
     * Filled from the fragment arguments by readArguments. Sent with the requests and forwarded to
     * the detail activity as strings.
     */
    private int typeId = 0;
    private int contentId = 0;
    private String classId = "";
    /**
     * The one list both build paths fill, the cache receives, the adapter displays, and the sort
     * listeners reorder in place. Each build clears it first, so a rebuild never duplicates rows.
     */
    private List<QuestionTypeModel> questionList = new ArrayList<>();
    /**
     * Becomes true only when the exercise response has score_mode 1. It then switches the header
     * label, the per-row label and the detail-activity extra from accuracy to score rate. The
     * lesson-record path never sets it.
     */
    private boolean hasScore = false;

    /**
     * Packs all four values into the argument bundle. Only "title" is never used for a request: it
     * is forwarded to the detail activity when a row is clicked.
     */
    public static KeTangFenXiQuestionTongjiFragment newInstance(int type_id, int content_id, String class_id, String title) {

        Bundle args = new Bundle();
        KeTangFenXiQuestionTongjiFragment fragment = new KeTangFenXiQuestionTongjiFragment();
        args.putInt("type_id", type_id);
        args.putString("class_id", class_id);
        args.putString("title", title);
        args.putInt("content_id", content_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.fragment_ketangfenxi_question_tongji_layout;
    }

    /**
     * Looks up the selectors, the outer list and the state view. initData uses all of them, so
     * they have to be bound before afterView runs.
     */
    @Override
    public void bindView(View view) {
        tihaoSelector = $(view, ResourceIds.IdRes.sortSelectorViewTihao);
        correctRateSelector = $(view, ResourceIds.IdRes.sortSelectorViewZhengquelv);
        recyclerView = $(view, ResourceIds.IdRes.recyclerView);
        multiStateView = $(view, ResourceIds.IdRes.timutongji_multistateview);
    }

    @Override
    public void afterView() {
        initData();
    }

    /**
     * The steps run in a fixed order: arguments are read, the selectors get their starting states,
     * the request is sent, and sort listeners are attached. The list starts in question-number
     * order, since that selector begins at state 0 and the rate selector at -1.
     */
    private void initData() {
        readArguments();
        tihaoSelector.setSquareState(0);
        correctRateSelector.setSquareState(-1);
        // The default here is 1 while readArguments uses 0. With no "type_id" argument, the
        // lesson-record request is sent, and typeId is still sent as 0.
        if (getArguments().getInt("type_id", 1) == 1) {
            requestStatistics();
        } else {
            requestExerciseStatistics();
        }
        setupSortListeners();
    }

    /**
     * Copies the arguments into fields so the request builders and the row click handler can read
     * them without touching the bundle again.
     */
    private void readArguments() {
        typeId = getArguments().getInt("type_id", 0);
        classId = getArguments().getString("class_id");
        contentId = getArguments().getInt("content_id", 0);
    }

    /**
     * Lesson-record request: sends typeId and contentId as "type_id" and "id". The result reaches
     * buildShoukeQuestions only through handleModel.
     */
    private void requestStatistics() {
        HttpUtils2.request(getActivity(), "lesson_record/question_statistics")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("type_id", String.valueOf(typeId))
                .addParams("id", String.valueOf(contentId))
                .build()
                .execute(new ResponseCallback<BaseModel<KeTangShouKeModel>>() {

                    @Override
                    public void onSuccess(BaseModel<KeTangShouKeModel> keTangShouKeModelBaseModel) {
                        handleModel(keTangShouKeModelBaseModel);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    @Override
                    public void onAfter() {

                    }

                    // Returns early once the fragment is no longer added, so no view is touched
                    // after the fragment leaves its activity. The state view is set to CONTENT
                    // before the data is checked. A null payload therefore shows the content state
                    // with no rows, because no build runs.
                    public void handleModel(BaseModel<KeTangShouKeModel> baseModel) {
                        if (!isActive()) {
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        if (null != baseModel.getData()) {
                            shoukeModel = baseModel.getData();
                            buildShoukeQuestions();
                        }
                    }
                });
    }

    /**
     * Exercise request: sends contentId as "exercise_id" together with classId. Unlike the
     * lesson-record request, its empty and failure callbacks also show the server message in a
     * toast.
     */
    private void requestExerciseStatistics() {
        HttpUtils2.request(getActivity(), "lesson_new/record/question_statistics_v5")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addParams("exercise_id", String.valueOf(contentId))
                .addParams("class_id", classId)
                .build()
                .execute(new ResponseCallback<BaseModel<KeTangLianXiModel>>() {

                    @Override
                    public void onSuccess(BaseModel<KeTangLianXiModel> keTangShouKeModelBaseModel) {
                        handleModel(keTangShouKeModelBaseModel);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        Log.i("aaa", "onNoData: ");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        Log.i("aaa", "onFail: " );
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        ToastUtils.show(recyclerView, ret.getMsg());
                    }

                    @Override
                    public void onAfter() {

                    }

                    // Same guard and state change as the lesson-record handler. It also reads
                    // score_mode before building, so hasScore is set before showQuestions picks
                    // its labels.
                    public void handleModel(BaseModel<KeTangLianXiModel> baseModel) {
                        if (!isActive()) {
                            return;
                        }
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        if (null != baseModel.getData()) {
                            lianxiModel = baseModel.getData();
                            if(lianxiModel.getScore_mode() == 1){
                                hasScore = true;
                            }
                            Log.i("aaa", "onSuccess: " );
                            buildExerciseQuestions();
                        }
                    }
                });
    }

    /**
     * Reads one string per file name from path + name and returns them in the same order, so
     * callers can index the result as 0, 1, 2. An empty name adds "" in its place. Files ending in
     * .html or .json are read directly; any other name goes through FileUtils2.readFile. If any
     * read throws, the whole result is null, and callers fall back to the server text alone.
     */
    private List<String> readFileContents(String path, List<String> fileNameList) {
        List<String> contentList = new ArrayList<>();
        try {
            for (int i = 0; i < fileNameList.size(); i++) {
                if(!TextUtils.isEmpty(fileNameList.get(i))){
                    // The reader fills a 1024-character buffer and appends only the len characters
                    // actually read. A 2500-character file therefore arrives in chunks of 1024,
                    // 1024 and 452 before read returns -1.
                    if (fileNameList.get(i).endsWith(".html") || fileNameList.get(i).endsWith(".json")) {
                        FileReader reader = null;
                        File file = new File(path + fileNameList.get(i));
                        reader = new FileReader(file);
                        char[] chars = new char[1024];
                        int len = 0;
                        StringBuffer sb = new StringBuffer();
                        while ((len = reader.read(chars)) != -1) {
                            sb.append(chars, 0, len);
                        }
                        contentList.add(sb.toString());
                        reader.close();
                    } else {
                        contentList.add(FileUtils2.readFile(path + fileNameList.get(i)));
                    }
                }else {
                    // The placeholder keeps positions aligned with the caller's list. An empty
                    // title key, for example, still leaves the parse text at index 2.
                    contentList.add("");
                }
            }
        } catch (Exception e) {
            // On any exception the partial list is dropped and null is returned, so callers never
            // see some files read and others missing.
            Log.i("aaa", "readToJson Exception : " + e.getMessage());
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            contentList = null;
        }
        return contentList;
    }

    /*************************************练习构建数据***************************************/
    private void buildExerciseQuestions() {
        // Download target folder. It ends in "/" because readFileContents and the downloader join
        // it directly with the bare file name.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/K12Cloud2B/ketangfenxi/";
        List<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();
        Log.i("aaa", "downloadExerciseHtml: 1 ");
        // Each sub-item of each question group can add up to three downloads, for its pid-title,
        // title and parse keys. Empty keys are skipped, so the list may be empty.
        if(null != lianxiModel.getQuestion() && lianxiModel.getQuestion().size() > 0){
            for (int i = 0; i < lianxiModel.getQuestion().size(); i++) {
                if(null != lianxiModel.getQuestion().get(i).getList() && lianxiModel.getQuestion().get(i).getList().size() > 0){
                    for (int j = 0; j < lianxiModel.getQuestion().get(i).getList().size(); j++) {
                        if(!TextUtils.isEmpty(lianxiModel.getQuestion().get(i).getList().get(j).getPid_title_key())){
                            String url = lianxiModel.getQuestion().get(i).getList().get(j).getPid_title_key();
                            DownloadItem item = new DownloadItem();
                            item.setUrl(url);
                            // The file name is the part after the last "/". For "x/y/q1.html" that
                            // gives "q1.html". A key with no slash has lastIndexOf -1 and keeps
                            // the whole key. onComplete derives the same names again to find the
                            // files on disk.
                            item.setFileName(url.substring(url.lastIndexOf("/") + 1, url.length()));
                            downloadItemList.add(item);
                        }
                        if(!TextUtils.isEmpty(lianxiModel.getQuestion().get(i).getList().get(j).getTitle_key())){
                            String url = lianxiModel.getQuestion().get(i).getList().get(j).getTitle_key();
                            DownloadItem item = new DownloadItem();
                            item.setUrl(url);
                            item.setFileName(url.substring(url.lastIndexOf("/") + 1, url.length()));
                            downloadItemList.add(item);
                        }
                        if(!TextUtils.isEmpty(lianxiModel.getQuestion().get(i).getList().get(j).getParse_key())){
                            String url = lianxiModel.getQuestion().get(i).getList().get(j).getParse_key();
                            DownloadItem item = new DownloadItem();
                            item.setUrl(url);
                            item.setFileName(url.substring(url.lastIndexOf("/") + 1, url.length()));
                            downloadItemList.add(item);
                        }
                    }
                }
            }
        }
        Log.i("aaa", "downloadExerciseHtml: 2 ");
        // An empty list still works. fromArray over zero items completes at once, so onComplete
        // builds the rows without downloading anything.
        DownloadItem[] downloadItems = new DownloadItem[downloadItemList.size()];
        downloadItemList.toArray(downloadItems);
        // concatMap subscribes to the next inner Flowable only after the previous one completes.
        // Each download therefore starts only after the one before it has finished, and the outer
        // stream completes after the last one.
        Flowable.fromArray(downloadItems).concatMap(new Function<DownloadItem, Publisher<DownloadItem>>() {
            @Override
            public Publisher<DownloadItem> apply(final DownloadItem downloadItem) throws Exception {
                // Wraps the callback-based download in a Flowable. Success emits the item and then
                // completes, which lets concatMap move on. Failure signals an error, which ends
                // the whole chain.
                return Flowable.create(
                        new FlowableOnSubscribe<DownloadItem>() {
                            @Override
                            public void subscribe(final FlowableEmitter<DownloadItem> e) throws Exception {
                                // The stored key is turned into a full download URL by
                                // Utils.getStorageImageUrl before the request is built. The file
                                // is saved as path + fileName.
                                String url = Utils.getStorageImageUrl(getActivity(), downloadItem.getUrl());
                                new OkHttpRequest.Builder()
                                        .url(url)
                                        .path(path)
                                        .fileName(downloadItem.getFileName())
                                        .downLoad(new ResponseCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object model) {
                                                Log.i("aaa", "onSuccess: in ");
                                                // onNext must come before onComplete. The
                                                // subscriber's onNext requests the next element, and
                                                // onComplete of this inner Flowable is what lets
                                                // concatMap subscribe to the next download.
                                                e.onNext(downloadItem);
                                                e.onComplete();
                                            }

                                            @Override
                                            public void onProgress(long total) {

                                            }

                                            @Override
                                            public void onNoData(ws_ret ret) {
                                                Log.i("aaa", "onNoData: in " );
                                            }

                                            @Override
                                            public void onFail(ws_ret ret) {
                                                Log.i("aaa", "onFail: in " + ret.getMsg());
                                                // Any single failed download ends the sequence with
                                                // an error. Rows are then never built, and the
                                                // screen switches to the error state.
                                                e.onError(new Exception(ret.getMsg()));
                                            }
                                        });
                            }
                        }, BackpressureStrategy.BUFFER);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DownloadItem>() {
            // Kept so that each onNext can ask for exactly one more element, matching the single
            // request made in onSubscribe.
            Subscription subscription;

            @Override
            public void onSubscribe(Subscription subscription) {
                // files are downloaded one at a time
                this.subscription = subscription;
                this.subscription.request(1);
            }

            @Override
            public void onNext(DownloadItem downloadItem) {
                requestNext(downloadItem);
            }

            public void requestNext(DownloadItem downloadItem) {
                // Requests one more element per received item, so demand never runs ahead of
                // completed downloads.
                this.subscription.request(1);
            }

            // Shows the error state only while the fragment is still added. Nothing is written to
            // questionList on this path.
            @Override
            public void onError(Throwable t) {
                if (isActive()) {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            // Runs on the main thread because of observeOn. The local file reads in
            // readFileContents therefore happen there too. All rows are rebuilt from lianxiModel
            // plus the downloaded files.
            @Override
            public void onComplete() {
                try {
                    Log.i("aaa", "onComplete: 3 ");
                    questionList.clear();
                    if(null != lianxiModel.getQuestion() && lianxiModel.getQuestion().size() > 0){
                        // Running index across all groups. A first group with 2 sub-items gives
                        // positions 0 and 1, and a second group with 3 gives 2, 3 and 4. This
                        // position is passed to the detail activity.
                        int q_id = 0;
                        for (int i = 0; i < lianxiModel.getQuestion().size(); i++) {
                            if(null != lianxiModel.getQuestion().get(i).getList() && lianxiModel.getQuestion().get(i).getList().size() > 0){
                                for (int k = 0; k < lianxiModel.getQuestion().get(i).getList().size(); k++) {
                                    QuestionTypeModel model = new QuestionTypeModel();
                                    model.setPosition(q_id++);
                                    model.setbNumber("" + lianxiModel.getQuestion().get(i).getNumber());
                                    model.setbTitle("【" + lianxiModel.getQuestion().get(i).getType_name() + "】");
                                    model.setUuid("" + lianxiModel.getQuestion().get(i).getList().get(k).getQuestion_item_id());
                                    model.setOpenState(false);
                                    // When the model carries question pictures, every row's body
                                    // is the same comma-separated list of full image URLs. The
                                    // analysis is left unset in this branch. Otherwise the body is
                                    // built from the text fields plus the downloaded files.
                                    if(null != lianxiModel.getQuestion_pic() && lianxiModel.getQuestion_pic().size() > 0){
                                        List<String> imageList = lianxiModel.getQuestion_pic();
                                        String allImageUrl = "";
                                        String ServerAddress = Utils.getFileBaseUrl(getActivity());
                                        if(null != imageList && imageList.size() > 0){
                                            for (int j = 0; j < imageList.size(); j++) {
                                                // Each picture path is prefixed with the file base
                                                // URL and followed by a comma. For base "B" and
                                                // paths "p1", "p2" this yields "Bp1,Bp2," before the
                                                // trailing comma is cut off.
                                                allImageUrl = allImageUrl + ServerAddress + imageList.get(j) + ",";
                                            }
                                            allImageUrl = allImageUrl.substring(0, allImageUrl.length() - 1);
                                        }
                                        model.setBody(allImageUrl);
                                    }else {
                                        List<String> fileNameList = new ArrayList<>();
                                        // These names match those built for the download list. An
                                        // empty key has lastIndexOf -1, which gives substring(0,
                                        // 0) = "", and readFileContents maps that to "".
                                        fileNameList.add(lianxiModel.getQuestion().get(i).getList().get(k).getPid_title_key().substring(lianxiModel.getQuestion().get(i).getList().get(k).getPid_title_key().lastIndexOf("/") + 1, lianxiModel.getQuestion().get(i).getList().get(k).getPid_title_key().length()));
                                        fileNameList.add(lianxiModel.getQuestion().get(i).getList().get(k).getTitle_key().substring(lianxiModel.getQuestion().get(i).getList().get(k).getTitle_key().lastIndexOf("/") + 1, lianxiModel.getQuestion().get(i).getList().get(k).getTitle_key().length()));
                                        fileNameList.add(lianxiModel.getQuestion().get(i).getList().get(k).getParse_key().substring(lianxiModel.getQuestion().get(i).getList().get(k).getParse_key().lastIndexOf("/") + 1, lianxiModel.getQuestion().get(i).getList().get(k).getParse_key().length()));
                                        List<String> readList = readFileContents(path, fileNameList);
                                        if(null != readList){
                                            // Index 0 is the pid-title file, 1 the title file and
                                            // 2 the parse file. Each file's text follows its
                                            // matching server text.
                                            model.setBody(lianxiModel.getQuestion().get(i).getList().get(k).getPid_title() + readList.get(0) + lianxiModel.getQuestion().get(i).getList().get(k).getTitle() + readList.get(1));
                                            model.setAnalysis(lianxiModel.getQuestion().get(i).getList().get(k).getParse() + readList.get(2));
                                        }else {
                                            model.setBody(lianxiModel.getQuestion().get(i).getList().get(k).getPid_title() + lianxiModel.getQuestion().get(i).getList().get(k).getTitle());
                                            model.setAnalysis(lianxiModel.getQuestion().get(i).getList().get(k).getParse());
                                        }
                                    }
                                    model.setScore(lianxiModel.getQuestion().get(i).getList().get(k).getFull_score());
                                    model.setType(lianxiModel.getQuestion().get(i).getType_id());
                                    model.setsNumber(lianxiModel.getQuestion().get(i).getList().get(k).getNumber());
                                    // Score mode 1 shows the average score in place of accuracy.
                                    // This is the same condition that set hasScore, so the label
                                    // and the value agree.
                                    if(lianxiModel.getScore_mode() == 1){
                                        model.setRate(lianxiModel.getQuestion().get(i).getList().get(k).getAvg_score());
                                    }else {
                                        model.setRate(lianxiModel.getQuestion().get(i).getList().get(k).getAccuracy());
                                    }
                                    // Types 1 and 2 take their answer from the options marked
                                    // is_answer 1. Other types get an empty answer plus a list of
                                    // subjective answers.
                                    if (lianxiModel.getQuestion().get(i).getType_id() == 1 || lianxiModel.getQuestion().get(i).getType_id() == 2) {
                                        String answer = "";
                                        for (int j = 0; j < lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().size(); j++) {
                                            // For multiple 1, the correct options are joined in
                                            // order, so correct A and C give "AC". Otherwise each
                                            // correct option overwrites the last, and the final
                                            // one wins. For type 1, onBind later splits this
                                            // string into one grid cell per character.
                                            if (lianxiModel.getQuestion().get(i).getList().get(k).getMultiple() == 1) {
                                                if (lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getIs_answer() == 1) {
                                                    answer = answer + lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getText();
                                                }
                                            } else {
                                                if (lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getIs_answer() == 1) {
                                                    answer = lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getText();
                                                }
                                            }
                                        }
                                        model.setAnswer(answer);

                                    } else {
                                        model.setAnswer("");
                                        List<QuestionTypeModel.SubjectiveAnswerEntity> subjectList = new ArrayList<QuestionTypeModel.SubjectiveAnswerEntity>();
                                        if (null != lianxiModel.getQuestion().get(i).getList().get(k).getSubjective_answer() &&
                                                lianxiModel.getQuestion().get(i).getList().get(k).getSubjective_answer().size() != 0) {
                                            for (int j = 0; j < lianxiModel.getQuestion().get(i).getList().get(k).getSubjective_answer().size(); j++) {
                                                QuestionTypeModel.SubjectiveAnswerEntity entity = new QuestionTypeModel.SubjectiveAnswerEntity();
                                                entity.setText(lianxiModel.getQuestion().get(i).getList().get(k).getSubjective_answer().get(j).getText());
                                                entity.setStudent(lianxiModel.getQuestion().get(i).getList().get(k).getSubjective_answer().get(j).getStudent());
                                                subjectList.add(entity);
                                            }
                                        }
                                        model.setSubjectAnswerList(subjectList);
                                    }
                                    // The option count for type 1 is the number of answer entries
                                    // whose text is not the fixed literal checked here.
                                    if (lianxiModel.getQuestion().get(i).getType_id() == 1) {
                                        int opNum = 0;
                                        for (int j = 0; j < lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().size(); j++) {
                                            if (!lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getText().equals("未作答")) {
                                                opNum++;
                                            }
                                        }
                                        model.setOptionNum(opNum);
                                    }
                                    model.setWzdName(lianxiModel.getQuestion().get(i).getList().get(k).getError());
                                    // One entry per answer option, pairing its text with the
                                    // students who chose it. The expanded detail list in each row
                                    // shows these entries.
                                    List<QuestionTypeModel.AnswerEntity> answerList = new ArrayList<QuestionTypeModel.AnswerEntity>();
                                    for (int j = 0; j < lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().size(); j++) {
                                        QuestionTypeModel.AnswerEntity entity = new QuestionTypeModel.AnswerEntity();
                                        entity.setText(lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getText());
                                        entity.setStudent(lianxiModel.getQuestion().get(i).getList().get(k).getAnswer().get(j).getStudent());
                                        answerList.add(entity);
                                    }
                                    model.setAnswerList(answerList);
                                    questionList.add(model);
                                }
                            }
                        }
                    }
                    Log.i("aaa", "onComplete: 4 " );
                    // The cache gets the list before the activity check, so it is filled even when
                    // the rows cannot be shown anymore.
                    KeTangCache.getInstance().setQuestionList(questionList);
                    if (!isActive()) {
                        return;
                    }
                    showQuestions(questionList);
                } catch (Exception e) {
                    Log.i("aaa", "onComplete Exception : " + e.getMessage());
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * True only while the fragment is attached and not detached. Every callback checks this before
     * touching views.
     */
    public boolean isActive() {
        return isAdded() && !isDetached();
    }

    /**
     * Pairs the stored key of one remote file with the bare file name it is saved under in the
     * download folder.
     */
    class DownloadItem {
        @Expose
        private String url;
        @Expose
        private String fileName;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

    /************************************同堂构建数据*****************************************/
    private void buildShoukeQuestions() {
        // Same folder as the exercise path, so both kinds of content read and write their files in
        // one place.
        final String path = Environment.getExternalStorageDirectory().getPath() + "/K12Cloud2B/ketangfenxi/";
        List<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();
        // Each question adds at most two downloads, for its title and parse keys. An empty key
        // adds nothing.
        if(null != shoukeModel.getQuestion() && shoukeModel.getQuestion().size() > 0){
            for (int i = 0; i < shoukeModel.getQuestion().size(); i++) {
                if(!TextUtils.isEmpty(shoukeModel.getQuestion().get(i).getTitle_key())){
                    String url = shoukeModel.getQuestion().get(i).getTitle_key();
                    DownloadItem item = new DownloadItem();
                    item.setUrl(url);
                    item.setFileName(url.substring(url.lastIndexOf("/") + 1, url.length()));
                    downloadItemList.add(item);
                }
                if(!TextUtils.isEmpty(shoukeModel.getQuestion().get(i).getParse_key())){
                    String url = shoukeModel.getQuestion().get(i).getParse_key();
                    DownloadItem item = new DownloadItem();
                    item.setUrl(url);
                    item.setFileName(url.substring(url.lastIndexOf("/") + 1, url.length()));
                    downloadItemList.add(item);
                }
            }
        }
        DownloadItem[] downloadItems = new DownloadItem[downloadItemList.size()];
        downloadItemList.toArray(downloadItems);
        // Same sequential download chain as the exercise path: one inner Flowable per item,
        // chained with concatMap.
        Flowable.fromArray(downloadItems).concatMap(new Function<DownloadItem, Publisher<DownloadItem>>() {
            @Override
            public Publisher<DownloadItem> apply(final DownloadItem downloadItem) throws Exception {
                return Flowable.create(
                        new FlowableOnSubscribe<DownloadItem>() {
                            @Override
                            public void subscribe(final FlowableEmitter<DownloadItem> e) throws Exception {
                                String url = Utils.getStorageImageUrl(getActivity(), downloadItem.getUrl());
                                new OkHttpRequest.Builder()
                                        .url(url)
                                        .path(path)
                                        .fileName(downloadItem.getFileName())
                                        .downLoad(new ResponseCallback<Object>() {
                                            @Override
                                            public void onSuccess(Object model) {
                                                // Emitting and then completing lets concatMap
                                                // subscribe to the next download.
                                                e.onNext(downloadItem);
                                                e.onComplete();
                                            }

                                            @Override
                                            public void onProgress(long total) {

                                            }

                                            @Override
                                            public void onFail(ws_ret ret) {
                                                // A failed download ends the chain with an error,
                                                // and rows are not built.
                                                e.onError(new Exception(ret.getMsg()));
                                            }
                                        });
                            }
                        }, BackpressureStrategy.BUFFER);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DownloadItem>() {
            Subscription subscription;

            @Override
            public void onSubscribe(Subscription subscription) {
                // files are downloaded one at a time
                this.subscription = subscription;
                this.subscription.request(1);
            }

            @Override
            public void onNext(DownloadItem downloadItem) {
                requestNext(downloadItem);
            }

            public void requestNext(DownloadItem downloadItem) {
                this.subscription.request(1);
            }

            @Override
            public void onError(Throwable t) {
                if (isActive()) {
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
            }

            // Builds one row per question, with no sub-item level. Position is the question's
            // index, and the group number is always "0".
            @Override
            public void onComplete() {
                try {
                    questionList.clear();
                    if(null != shoukeModel.getQuestion() && shoukeModel.getQuestion().size() > 0){
                        for (int i = 0; i < shoukeModel.getQuestion().size(); i++) {
                            QuestionTypeModel model = new QuestionTypeModel();
                            model.setPosition(i);
                            model.setUuid("" + shoukeModel.getQuestion().get(i).getQuestion_item_id());
                            model.setOpenState(false);
                            List<String> fileNameList = new ArrayList<>();
                            // Same name derivation as the download list. An empty key becomes ""
                            // and is read as "".
                            fileNameList.add(shoukeModel.getQuestion().get(i).getTitle_key().substring(shoukeModel.getQuestion().get(i).getTitle_key().lastIndexOf("/") + 1, shoukeModel.getQuestion().get(i).getTitle_key().length()));
                            fileNameList.add(shoukeModel.getQuestion().get(i).getParse_key().substring(shoukeModel.getQuestion().get(i).getParse_key().lastIndexOf("/") + 1, shoukeModel.getQuestion().get(i).getParse_key().length()));
                            // Index 0 is the title file and 1 the parse file. A null result falls
                            // back to the server text alone.
                            List<String> readList = readFileContents(path, fileNameList);
                            if(null != readList){
                                model.setBody(shoukeModel.getQuestion().get(i).getTitle() + readList.get(0));
                                model.setAnalysis(shoukeModel.getQuestion().get(i).getParse() + readList.get(1));
                            }else {
                                model.setBody(shoukeModel.getQuestion().get(i).getTitle());
                                model.setAnalysis(shoukeModel.getQuestion().get(i).getParse());
                            }
                            model.setbNumber("0");
                            model.setbTitle(getTypeLabel(shoukeModel.getQuestion().get(i).getType_id()));
                            // This path always shows accuracy. hasScore keeps its default false
                            // here, so the labels read as accuracy as well.
                            model.setRate(shoukeModel.getQuestion().get(i).getQuestion_accuracy());
                            model.setsNumber(shoukeModel.getQuestion().get(i).getNumber());
                            model.setType(shoukeModel.getQuestion().get(i).getType_id());
                            if (shoukeModel.getQuestion().get(i).getType_id() == 1 || shoukeModel.getQuestion().get(i).getType_id() == 2) {
                                String answer = "";
                                for (int j = 0; j < shoukeModel.getQuestion().get(i).getAnswer().size(); j++) {
                                    if (shoukeModel.getQuestion().get(i).getMultiple() == 1) {
                                        if (shoukeModel.getQuestion().get(i).getAnswer().get(j).getIs_answer() == 1) {
                                            answer = answer + shoukeModel.getQuestion().get(i).getAnswer().get(j).getText();
                                        }
                                    } else {
                                        if (shoukeModel.getQuestion().get(i).getAnswer().get(j).getIs_answer() == 1) {
                                            answer = shoukeModel.getQuestion().get(i).getAnswer().get(j).getText();
                                        }
                                    }
                                }
                                model.setAnswer(answer);

                            } else {
                                model.setAnswer("");
                                List<QuestionTypeModel.SubjectiveAnswerEntity> subjectList = new ArrayList<QuestionTypeModel.SubjectiveAnswerEntity>();
                                if (null != shoukeModel.getQuestion().get(i).getSubjective_answer() &&
                                        shoukeModel.getQuestion().get(i).getSubjective_answer().size() != 0) {
                                    for (int j = 0; j < shoukeModel.getQuestion().get(i).getSubjective_answer().size(); j++) {
                                        QuestionTypeModel.SubjectiveAnswerEntity entity = new QuestionTypeModel.SubjectiveAnswerEntity();
                                        entity.setText(shoukeModel.getQuestion().get(i).getSubjective_answer().get(j).getText());
                                        // A missing or empty student list gives an empty name
                                        // string instead of a joined list.
                                        if (null == shoukeModel.getQuestion().get(i).getSubjective_answer().get(j).getStudent() ||
                                                shoukeModel.getQuestion().get(i).getSubjective_answer().get(j).getStudent().size() == 0) {
                                            entity.setStudent("");
                                        } else {
                                            // The names are joined with "、", and the trailing
                                            // separator is cut off. Students "x" and "y" give
                                            // "x、y".
                                            String name = "";
                                            for (int k = 0; k < shoukeModel.getQuestion().get(i).getSubjective_answer().get(j).getStudent().size(); k++) {
                                                name = name + shoukeModel.getQuestion().get(i).getSubjective_answer().get(j).getStudent().get(k) + "、";
                                            }
                                            if (name.equals("")) {
                                                entity.setStudent("");
                                            } else {
                                                entity.setStudent(name.substring(0, name.length() - 1));
                                            }
                                        }
                                        subjectList.add(entity);
                                    }
                                }
                                model.setSubjectAnswerList(subjectList);
                            }
                            if (shoukeModel.getQuestion().get(i).getType_id() == 1) {
                                int opNum = 0;
                                for (int j = 0; j < shoukeModel.getQuestion().get(i).getAnswer().size(); j++) {
                                    if (!shoukeModel.getQuestion().get(i).getAnswer().get(j).getText().equals("未作答")) {
                                        opNum++;
                                    }
                                }
                                model.setOptionNum(opNum);
                            }
                            model.setWzdName(shoukeModel.getQuestion().get(i).getError());
                            List<QuestionTypeModel.AnswerEntity> answerList = new ArrayList<QuestionTypeModel.AnswerEntity>();
                            for (int j = 0; j < shoukeModel.getQuestion().get(i).getAnswer().size(); j++) {
                                QuestionTypeModel.AnswerEntity entity = new QuestionTypeModel.AnswerEntity();
                                entity.setText(shoukeModel.getQuestion().get(i).getAnswer().get(j).getText());
                                String name = "";
                                // Same join as the subjective answers: every name is followed by
                                // "、", and the last separator is removed below.
                                for (int k = 0; k < shoukeModel.getQuestion().get(i).getAnswer().get(j).getStudent().size(); k++) {
                                    name = name + shoukeModel.getQuestion().get(i).getAnswer().get(j).getStudent().get(k) + "、";
                                }
                                // Only a non-empty string is trimmed. With no students the name
                                // stays "", and substring is never called with length -1.
                                if (!TextUtils.isEmpty(name)) {
                                    name = name.substring(0, name.length() - 1);
                                }
                                entity.setStudent(name);
                                answerList.add(entity);
                            }
                            model.setAnswerList(answerList);
                            questionList.add(model);
                        }
                    }
                    // The cache receives the finished list before the activity check, as in the
                    // exercise path.
                    KeTangCache.getInstance().setQuestionList(questionList);
                    if (!isActive()) {
                        return;
                    }
                    showQuestions(questionList);
                    showQuestions(questionList);
                } catch (Exception e) {
                    Log.i("aaa", "onComplete Exception : " + e.getMessage());
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
        });
    }

    /**
     * Sets a vertical layout and the header label from hasScore, then binds questions. The first
     * call creates the adapter. Later calls only refresh it, so the adapter keeps the list given
     * on the first call, which is questionList.
     */
    private void showQuestions(final List<QuestionTypeModel> questions) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        if (hasScore) {
            correctRateSelector.setmTitleText("得分率");
        } else {
            correctRateSelector.setmTitleText("正确率");
        }
        // Each outer row holds three parts: a grid of correct options, a detail list of answers
        // with the students who gave them, and a toggle that shows or hides the detail list.
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, int position) {
                    TextView tv_title = holder.getView(ResourceIds.IdRes.tv_title);
                    TextView tv_percent = holder.getView(ResourceIds.IdRes.tv_percent);
                    TextView tv_state = holder.getView(ResourceIds.IdRes.tv_state);
                    TextView tv_correct_nme = holder.getView(ResourceIds.IdRes.tv_correct_nme);
                    LinearLayout linear_open = holder.getView(ResourceIds.IdRes.linear_open);
                    IconTextView icon_state = holder.getView(ResourceIds.IdRes.icon_state);
                    RecyclerView recyclerView = holder.getView(ResourceIds.IdRes.recyclerView);
                    RecyclerView detailRecycler = holder.getView(ResourceIds.IdRes.detailRecycler);
                    InterceptRelativeLayout intecept_relative = holder.getView(ResourceIds.IdRes.item_click);
                    // Opens the detail screen for the clicked row. The row's position and uuid
                    // come from the model, not the adapter position, so they stay correct after
                    // sorting.
                    intecept_relative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), KeTangFenXiTiMuTongJiDetailActivity.class);
                            intent.putExtra("title", getArguments().getString("title"));
                            intent.putExtra("position", questions.get(position).getPosition());
                            intent.putExtra("type_id", String.valueOf(typeId));
                            intent.putExtra("content_id", String.valueOf(contentId));
                            intent.putExtra("question_item_id", questions.get(position).getUuid());
                            intent.putExtra("isHasScore", hasScore);
                            launchActivity(intent);
                        }
                    });
                    // For a choice row, each character of the answer string becomes one grid
                    // label: "AC" gives "A" and "C". Other rows leave the field as it was, but
                    // their grid never reads it.
                    QuestionTypeModel model = questions.get(position);
                    if (model.getType() == 1) {
                        char[] temp = model.getAnswer().toCharArray();
                        optionLetters = new String[temp.length];
                        for (int i = 0; i < temp.length; i++) {
                            optionLetters[i] = temp[i] + "";
                        }
                    }
                    // Captured as final so the inner adapter keeps this row's letters even after a
                    // later bind changes the field.
                    final String[] rowLetters = optionLetters;
                    tv_title.setText(questions.get(position).getsNumber() + "." + getTypeLabel(questions.get(position).getType()));
                    // The rate is shown as it arrived, followed by "%". No number formatting is
                    // applied.
                    tv_percent.setText(questions.get(position).getRate() + "%");
                    if (hasScore) {
                        tv_correct_nme.setText("得分率:");
                    } else {
                        tv_correct_nme.setText("正确率:");
                    }
                    // The open state lives in the model, so rows keep their expanded state after
                    // recycling and sorting.
                    if (questions.get(position).isOpenState()) {
                        tv_state.setText("收起");
                        icon_state.setText(ResourceIds.StringIds.icon_indicator_up);
                        detailRecycler.setVisibility(View.VISIBLE);
                    } else {
                        tv_state.setText("展开");
                        icon_state.setText(ResourceIds.StringIds.icon_indicator_down);
                        detailRecycler.setVisibility(View.GONE);
                    }
                    // Four cells per line. The number of cells depends on the question type, as
                    // getItemCount below shows.
                    recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
                    recyclerView.setAdapter(new BaseAdapter() {
                        @Override
                        protected void onBind(BaseViewHolder holder, int position) {
                            IconTextView icon_xuanxiang = holder.getView(ResourceIds.IdRes.icon_xuanxiang);
                            if (model.getType() == 1) {
                                icon_xuanxiang.setText(rowLetters[position]);
                                icon_xuanxiang.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.xuanzeti_selected_bg));
                                icon_xuanxiang.setTextColor(getResources().getColor(ResourceIds.ColorRes.white));
                            } else if (model.getType() == 2) {
                                // A judgement row shows the right icon when the answer text is "1"
                                // and the error icon otherwise. It always fills exactly one cell.
                                if(model.getAnswer().equals("1")){
                                    icon_xuanxiang.setText(ResourceIds.StringIds.icon_right_normal_copy);
                                    icon_xuanxiang.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.xuanzeti_selected_bg));
                                    icon_xuanxiang.setTextColor(getResources().getColor(ResourceIds.ColorRes.white));
                                }else {
                                    icon_xuanxiang.setText(ResourceIds.StringIds.icon_error_normal_copy);
                                    icon_xuanxiang.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.xuanzeti_selected_bg));
                                    icon_xuanxiang.setTextColor(getResources().getColor(ResourceIds.ColorRes.white));
                                }

                            }
                        }

                        @Override
                        protected int getLayoutId(int posotion) {
                            return ResourceIds.LayoutIds.item_xuanzeti;
                        }

                        // A choice row gets one cell per answer character, a judgement row one
                        // cell, and every other type none.
                        @Override
                        public int getItemCount() {
                            if (model.getType() == 1) {
                                return rowLetters.length;
                            } else if (model.getType() == 2) {
                                return 1;
                            } else {
                                return 0;
                            }

                        }
                    });
                    detailRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    detailRecycler.setAdapter(new BaseAdapter() {
                        @Override
                        protected void onBind(BaseViewHolder holder, int answerPosition) {
                            IconTextView icon_title = holder.getView(ResourceIds.IdRes.icon_title);
                            TextView tv_name = holder.getView(ResourceIds.IdRes.tv_name);
                            // An answer text of "1" shows the right icon and "0" the error icon.
                            // Any other text, such as an option letter, is shown as it is.
                            if (questions.get(position).getAnswerList().get(answerPosition).getText().equals("1")) {
                                icon_title.setText(ResourceIds.StringIds.icon_right_normal_copy);
                            } else if (questions.get(position).getAnswerList().get(answerPosition).getText().equals("0")) {
                                icon_title.setText(ResourceIds.StringIds.icon_error_normal_copy);
                            } else {
                                icon_title.setText(questions.get(position).getAnswerList().get(answerPosition).getText());
                            }
                            tv_name.setText(questions.get(position).getAnswerList().get(answerPosition).getStudent());
                        }

                        @Override
                        protected int getLayoutId(int position) {
                            return ResourceIds.LayoutIds.item_dati_detail;
                        }

                        @Override
                        public int getItemCount() {
                            return questions.get(position).getAnswerList().size();
                        }
                    });
                    // Flips the row's open state and rebinds only that row. The rebind then shows
                    // or hides the detail list and swaps the state text and icon.
                    linear_open.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (questions.get(position).isOpenState()) {
                                questions.get(position).setOpenState(false);
                            } else {
                                questions.get(position).setOpenState(true);
                            }
                            adapter.notifyItemChanged(position);
                        }
                    });
                }

                @Override
                protected int getLayoutId(int i) {
                    return ResourceIds.LayoutIds.item_ktfx_timutongji;
                }

                @Override
                public int getItemCount() {
                    return questions.size();
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            // The list object is unchanged from the first call, so a full refresh is enough to
            // show rebuilt rows.
            adapter.notifyDataSetChanged();
        }
    }

    /*排序*/
    private void setupSortListeners() {
        // Sorts by question number, parsed as an int. "3" therefore comes before "12", which plain
        // string order would reverse.
        tihaoSelector.setOnTouchCallback(new SortSelectorView.OnTouchCallback() {
            @Override
            public void onTouched() {
                // Clears the rate selector so only one sort criterion is shown as active.
                correctRateSelector.setSquareState(-1);
                // State 0 sorts ascending and any other state descending. The sort changes
                // questionList in place, and the adapter shows the new order because it holds that
                // same list.
                if (tihaoSelector.getSquareState() == 0) {
                    questionList.sort(new Comparator<QuestionTypeModel>() {
                        @Override
                        public int compare(QuestionTypeModel o1, QuestionTypeModel o2) {
                            return Integer.parseInt(o1.getsNumber()) - Integer.parseInt(o2.getsNumber());
                        }
                    });
                } else {
                    questionList.sort(new Comparator<QuestionTypeModel>() {
                        @Override
                        public int compare(QuestionTypeModel o1, QuestionTypeModel o2) {
                            int o1Id = Integer.parseInt(o1.getsNumber());
                            int o2Id = Integer.parseInt(o2.getsNumber());
                            return o2Id - o1Id;
                        }
                    });
                }
                // Refreshes only when there are rows. With an empty list the sort has nothing to
                // show.
                if (questionList.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Sorts by rate, parsed as a double. An empty rate counts as -1, so it lands before every
        // real value when ascending and after them when descending.
        correctRateSelector.setOnTouchCallback(new SortSelectorView.OnTouchCallback() {
            @Override
            public void onTouched() {
                tihaoSelector.setSquareState(-1);
                // Rates "80", "" and "50" come out as "", "50", "80" in state 0. Any other state
                // gives the reverse order.
                if (correctRateSelector.getSquareState() == 0) {
                    questionList.sort(new Comparator<QuestionTypeModel>() {
                        @Override
                        public int compare(QuestionTypeModel o1, QuestionTypeModel o2) {
                            String a = o1.getRate();
                            String b = o2.getRate();
                            // Treating a missing rate as -1 means Double.parseDouble always
                            // receives a number string, and such rows collect at one end of the
                            // list.
                            if (TextUtils.isEmpty(a)) {
                                a = "-1";
                            }
                            if (TextUtils.isEmpty(b)) {
                                b = "-1";
                            }
                            if (Double.parseDouble(a) > Double.parseDouble(b)) {
                                return 1;
                            } else if (Double.parseDouble(a) == Double.parseDouble(b)) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }
                    });
                } else {
                    // The same comparison with the signs swapped gives descending order, largest
                    // rate first.
                    questionList.sort(new Comparator<QuestionTypeModel>() {
                        @Override
                        public int compare(QuestionTypeModel o1, QuestionTypeModel o2) {

                            String a = o1.getRate();
                            String b = o2.getRate();
                            if (TextUtils.isEmpty(a)) {
                                a = "-1";
                            }
                            if (TextUtils.isEmpty(b)) {
                                b = "-1";
                            }
                            if (Double.parseDouble(a) > Double.parseDouble(b)) {
                                return -1;
                            } else if (Double.parseDouble(a) == Double.parseDouble(b)) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });
                }
                if (questionList.size() > 0) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Maps type ids 1 to 5 to fixed bracketed labels and any other id to a catch-all label. The
     * same mapping is used for the lesson-record group title and for each row's title.
     */
    private String getTypeLabel(int type) {
        if (type == 1) {
            return "【选择】";
        } else if (type == 2) {
            return "【判断】";
        } else if (type == 3) {
            return "【填空】";
        } else if (type == 4) {
            return "【解答】";
        } else if (type == 5) {
            return "【作文】";
        } else {
            return "【其他】";
        }
    }
}
