/*
 * Composes and publishes a notice made of text, images, audio clips, video attachments and an
 * optional vote. A type 0 notice is addressed to checked classes or grades; any other type is
 * addressed to chosen teachers. publishModel is the shared state: every adapter reads it and
 * changes it directly, and the picker and editor screens write their results back through
 * onActivityResult using request codes 1 to 6. Publishing runs submit, then validateInput. With no
 * media it goes straight to commitNotice. With media it runs buildUploadFiles,
 * TeacherUtils.uploadFiles and uploadAttachments first, then commitNotice posts the hand-built
 * JSON and finishes.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.k12photopicker.ImagePicker;
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.AudioProgressView;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.audio.AudioPlayer;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.response.XiaoNeiTargetModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.MessageDialog;
import com.elretra.manager.teachermodule.widget.ScrollViewGetTouch;
import com.whj.k12ijkplayer.VideoPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen for both notice kinds; publishType, read once in initData, chooses the title, the
 * target picker, the endpoints, modules_type and the JSON shape.
 */
public class JiaXiaoPublishActivity extends BaseActivity implements View.OnClickListener {
    IconTextView topBarBack;
    MarqueeTextView topBarTitle;
    IconTextView topBarRightButton;
    EditText contentEdit;
    TextView wordCountText;

    RecyclerView imgsRecyclerView;

    ScrollViewGetTouch scrollView;

    LinearLayout voteLayout;
    RecyclerView voteRecyclerView;
    TextView voteMaxText;
    IconTextView voteDeleteButton;

    RecyclerView audioRecyclerView;

    RecyclerView videoRecyclerView;

    RelativeLayout targetLayout;
    TextView targetClassesText;
    LinearLayout selectImgButton;
    LinearLayout selectVoteButton;
    LinearLayout selectAudioButton;
    LinearLayout selectVideoButton;
    /**
     * Used to turn user text into escaped, quoted JSON string literals before they are spliced
     * into the hand-concatenated request body.
     */
    public static Gson gson = new GsonBuilder().create();

    private BaseAdapter imgAdapter;
    private BaseAdapter audioAdapter;
    /**
     * Backs videoRecyclerView and reads publishModel.getAttachment() on every bind, so it always
     * shows the live list.
     */
    private BaseAdapter attachmentAdapter;
    /**
     * Holds the very list object from the vote entity, which is why vote results are copied into
     * that list rather than replacing it.
     */
    private NormalAdapter<JiaXiaoPublishModel.VoteEntity.VoteContentEntity> voteAdapter;
    private Handler handler = new Handler();
    /**
     * Created on the first delete-vote click and then reused, so the confirm action is bound only
     * once.
     */
    private MessageDialog confirmDialog;

    /**
     * Single source of truth for the form; the adapters, the JSON builders and buildUploadFiles
     * all read it and never keep copies.
     */
    private JiaXiaoPublishModel publishModel;
    /**
     * Only used when publishType is not 0; onActivityResult case 5 replaces the whole reference.
     */
    private List<XiaoNeiTargetModel> selectedTeachers = new ArrayList<>();
    /**
     * 0 selects class/grade targets and the noticep endpoints; every other value selects teacher
     * targets and the noticet endpoints.
     */
    private int publishType = 0;
    /**
     * Index of the audio row last tapped, or -1; used to clear that row's playing flag when
     * another row is tapped.
     */
    private int playingIndex = -1;
    /**
     * Result of the latest upload attempt. It is kept so that a retry can reuse each file's upload
     * state through findUploadedFile, and it is also read by allFilesRemote and
     * buildResourcesJson.
     */
    private List<QiNiuFileModel> uploadFiles;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_jia_xiao_publish;
    }

    @Override
    public void initView() {
        // Every view field is bound here; initData and the refresh methods dereference them, so
        // this must run first.
        topBarBack = (IconTextView) getViewById(ResourceIds.IdRes.normal_topbar_back);
        topBarTitle = (MarqueeTextView) getViewById(ResourceIds.IdRes.normal_topbar_title);
        topBarRightButton = (IconTextView) getViewById(ResourceIds.IdRes.normal_topbar_right2);
        contentEdit = (EditText) getViewById(ResourceIds.IdRes.jiaxiao_publish_edit_view);
        wordCountText = (TextView) getViewById(ResourceIds.IdRes.mLeft);

        imgsRecyclerView = (RecyclerView) getViewById(ResourceIds.IdRes.jiaxiao_publish_imgs_recyclerview);
        scrollView = (ScrollViewGetTouch) getViewById(ResourceIds.IdRes.publish_scroll);
        voteLayout = (LinearLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_vote_layout);
        voteRecyclerView = (RecyclerView) getViewById(ResourceIds.IdRes.jiaxiao_publish_vote_recyclerview);
        voteMaxText = (TextView) getViewById(ResourceIds.IdRes.jiaxiao_publish_vote_max);
        voteDeleteButton = (IconTextView) getViewById(ResourceIds.IdRes.jiaxiao_publish_vote_delete);
        audioRecyclerView = (RecyclerView) getViewById(ResourceIds.IdRes.jiaxiao_publish_audio_layout);
        videoRecyclerView = (RecyclerView) getViewById(ResourceIds.IdRes.jiaxiao_publish_video_rv);
        targetLayout = (RelativeLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_layout);
        targetClassesText = (TextView) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_classes);
        selectImgButton = (LinearLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_select_img);
        selectVoteButton = (LinearLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_select_vote);
        selectAudioButton = (LinearLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_select_audio);
        selectVideoButton = (LinearLayout) getViewById(ResourceIds.IdRes.jiaxiao_publish_target_select_video);
    }

    @Override
    public void initData() {
        // A missing "type" extra falls back to 0, the class/grade notice.
        publishType = getIntent().getIntExtra("type", 0);
        // An edit screen passes an existing model under "entity"; when there is none, a blank
        // model is created below.
        publishModel = (JiaXiaoPublishModel) getIntent().getExtras().getSerializable("entity");

        if (publishModel == null) {
            publishModel = new JiaXiaoPublishModel();
        }
        // visible_type is reset to 2 even for a model passed in; a result from the target screen
        // (request 2) may overwrite it later.
        publishModel.setVisible_type(2);
        if (publishType == 0) //家校公告
        {
            topBarTitle.setText("家校公告");
        } else //校内通知
        {
            topBarTitle.setText("校内通知");
        }
        topBarRightButton.setText("发布");
        topBarRightButton.setVisibility(View.VISIBLE);
        topBarRightButton.setClickable(true);
        topBarRightButton.setOnClickListener(this);
        topBarBack.setOnClickListener(this);

        // Fills the editor and every media section from the model before the click handlers for
        // targets and pickers are wired.
        refreshContent();
        initTargetLayout();
    }

    private void initTargetLayout() {
        targetLayout.setClickable(true);
        targetLayout.setOnClickListener(this);
        initSelectButtons();
    }

    private void initSelectButtons() {
        selectAudioButton.setClickable(true);
        selectAudioButton.setOnClickListener(this);
        selectImgButton.setClickable(true);
        selectImgButton.setOnClickListener(this);
        selectVoteButton.setClickable(true);
        selectVoteButton.setOnClickListener(this);
        selectVideoButton.setClickable(true);
        selectVideoButton.setOnClickListener(this);
    }

    /**
     * Called only from initData, so the text watcher below is attached exactly once.
     */
    private void refreshContent() {
        if (TextUtils.isEmpty(publishModel.getContent())) {
            contentEdit.setText("");
            if (publishType == 0)  //家校公告
            {
                contentEdit.setHint("填写家校公告");
            } else //校内通知
            {
                contentEdit.setHint("校内通知内容");
            }
        } else {
            contentEdit.setText(publishModel.getContent());

            // The counter shows the characters left out of 2000, floored at 0; for example, 1850
            // characters show 150 left.
            if (contentEdit.getText().length() > 2000) {
                wordCountText.setText("还可以输入0字");
            } else {
                wordCountText.setText("还可以输入" + (2000 - contentEdit.getText().length()) + "字");
            }
        }
        addContentWatcher();

        refreshVoteList();
        refreshImgList();
        refreshAudioList();
        refreshTargetText();
        refreshVideoList();
    }

    private void addContentWatcher() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text as seen in beforeTextChanged; afterTextChanged compares its length
            // against the 2000 limit.
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = contentEdit.getSelectionStart();
                selectionEnd = contentEdit.getSelectionEnd();

                // Over the limit, it removes the range from one before the cursor to the selection
                // end, which is the character just typed at a collapsed cursor. It then resets the
                // text and restores the cursor to the old selection end.
                if (previousText.length() > 2000) {
                    wordCountText.setText("还可以输入0字");
                    Toast.makeText(JiaXiaoPublishActivity.this, "内容超出500字限制", Toast.LENGTH_SHORT).show();
                    s.delete(selectionStart - 1, selectionEnd);
                    // The selection end is saved before setText because setText rebuilds the text
                    // and moves the cursor.
                    int tempSelection = selectionEnd;
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);
                } else {
                    wordCountText.setText("还可以输入" + (2000 - previousText.length()) + "字");
                }
            }
        });
    }

    /**
     * The section is hidden when there are no attachments. The adapter is created on the first
     * non-empty call; later calls only notify it.
     */
    private void refreshVideoList() {
        if (publishModel.getAttachment() == null || publishModel.getAttachment().size() == 0) {
            videoRecyclerView.setVisibility(View.GONE);
            return;
        }
        videoRecyclerView.setVisibility(View.VISIBLE);
        if (attachmentAdapter == null) {
            attachmentAdapter = new BaseAdapter() {
                @Override
                public int getItemCount() {
                    return publishModel.getAttachment().size();
                }

                @Override
                protected void bindViewHolder(BaseViewHolder holder, final int position) {
                    ImageView icon = holder.findView(ResourceIds.IdRes.icon_attachment);
                    TextView name = holder.findView(ResourceIds.IdRes.content);
                    IconTextView deleteButton = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_video_delete);
                    name.setText(publishModel.getAttachment().get(position).getName());
                    icon.setImageResource(TeacherUtils.getFileIconRes(publishModel.getAttachment().get(position).getFtype()));
                    // The lambda captures the position at bind time; notifyDataSetChanged rebinds
                    // every row after a removal, so the remaining rows get fresh positions.
                    deleteButton.setOnClickListener(v -> {
                        publishModel.getAttachment().remove(position);
                        attachmentAdapter.notifyDataSetChanged();
                    });
                }

                @Override
                protected int getLayoutRes(int position) {
                    return ResourceIds.LayoutIds.item_jiaxiao_publish_attachment;
                }
            };

            attachmentAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping a row plays the attachment's path, local or remote, in VideoPlayer,
                    // with the file name as the title.
                    VideoPlayer.create(JiaXiaoPublishActivity.this).setTitle(publishModel.getAttachment().get(position).getName()).setUrl(publishModel.getAttachment().get(position).getPath()).play();
                }
            });

            // Auto-measure lets a RecyclerView nested in the scroll view size itself to its
            // content.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            videoRecyclerView.setHasFixedSize(true);
            videoRecyclerView.setLayoutManager(layoutManager);
            videoRecyclerView.setAdapter(attachmentAdapter);


        } else {
            attachmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The layout is hidden when there is no vote entity or it has no options, which is also the
     * state after a delete is confirmed.
     */
    private void refreshVoteList() {
        if (publishModel.getmVote() == null || publishModel.getmVote().getmVoteContents() == null || publishModel.getmVote().getmVoteContents().size() == 0) {
            voteLayout.setVisibility(View.GONE);
            return;
        }
        voteLayout.setVisibility(View.VISIBLE);
        if (voteAdapter == null) {
            // The delete button's listener is wired only when the adapter is first built, so it is
            // not added again on later refreshes.
            voteDeleteButton.setClickable(true);
            voteDeleteButton.setOnClickListener(this);
            voteAdapter = new NormalAdapter<JiaXiaoPublishModel.VoteEntity.VoteContentEntity>(publishModel.getmVote().getmVoteContents(), ResourceIds.LayoutIds.item_jiaxiao_publish_vote) {

                @Override
                protected void bindViewHolder(BaseViewHolder holder, int position) {

                    TextView titleView = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_vote_title);
                    // Rows are numbered from 1, as in "1.option text".
                    titleView.setText((position + 1) + "." + publishModel.getmVote().getmVoteContents().get(position).getContent());
                }

            };


            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            voteRecyclerView.setHasFixedSize(true);
            voteRecyclerView.setLayoutManager(layoutManager);
            voteRecyclerView.setAdapter(voteAdapter);
        } else {
            voteAdapter.notifyDataSetChanged();
        }

        // The max-choice label is rewritten on every visible refresh because request 1 can change
        // the count without rebuilding the adapter.
        voteMaxText.setText("最多选" + publishModel.getmVote().getmMaxCount() + "项");

    }

    /**
     * Images are shown in a 3-column grid with a trailing "add" cell; the adapter is built once
     * and only notified afterwards.
     */
    public void refreshImgList() {
        if (publishModel.getmImgFileUrls() == null || publishModel.getmImgFileUrls().size() == 0) {
            audioRecyclerView.setVisibility(View.GONE);
            return;
        }
        audioRecyclerView.setVisibility(View.VISIBLE);
        if (imgAdapter == null) {
            imgAdapter = new BaseAdapter() {
                @Override
                public int getItemCount() {
                    // The cell count is images plus one add cell, capped at 20. For example, 5
                    // images give 6 cells with the add cell at index 5, while 20 images give 20
                    // cells and no add cell.
                    if (publishModel.getmImgFileUrls().size() >= 20) {
                        return 20;
                    }
                    return publishModel.getmImgFileUrls().size() + 1;
                }

                @Override
                protected void bindViewHolder(BaseViewHolder holder, final int position) {

                    // Positions at or beyond the image count can only be the add cell, which
                    // matches the layout chosen in getLayoutRes.
                    if (position < publishModel.getmImgFileUrls().size()) {
                        SimpleDraweeView bgView = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_img_bg);
                        ImageView deleteButton = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_img_delete);
                        Uri uri;
                        if (publishModel.getmImgFileUrls().get(position).getType() == 1) {
                            uri = Utils.parseUri(Utils.buildImageUrl(JiaXiaoPublishActivity.this, publishModel.getmImgFileUrls().get(position).getUrl(), bgView.getWidth(), bgView.getHeight(), Utils.IMGTYPE.WH));
                        } else {
                            uri = Utils.parseUri("file://" + publishModel.getmImgFileUrls().get(position).getPath());
                        }
                        ImageDecodeOptions page = ImageDecodeOptions.newBuilder().build();
                        final ImageRequest request = ImageRequestBuilder
                                .newBuilderWithSource(uri)
                                .setImageDecodeOptions(page).setProgressiveRenderingEnabled(true)
                                .setResizeOptions(new com.facebook.imagepipeline.common.ResizeOptions(bgView.getLayoutParams().width, bgView.getLayoutParams().height))
                                .build();
                        // Passing the old controller lets Fresco reuse it when a recycled cell is
                        // rebound.
                        bgView.setController(((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(bgView.getController())).setImageRequest(request).build());

                        deleteButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removing an image also brings back the add cell once the count
                                // drops below 20, because getItemCount is recomputed on notify.
                                publishModel.getmImgFileUrls().remove(position);
                                imgAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        ImageView addButton = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_img_add);
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickImages();
                            }
                        });
                    }
                }

                @Override
                protected int getLayoutRes(int position) {
                    if (position < publishModel.getmImgFileUrls().size()) {
                        return ResourceIds.LayoutIds.item_jiaxiao_publish_imgs;
                    }
                    return ResourceIds.LayoutIds.item_jiaxiao_publish_imgs_add;
                }
            };
            // Tapping an image cell opens the full-screen pager at that index.
            imgAdapter.setOnItemClickListener((OnItemClickListener) this::openPhotoPager);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            layoutManager.setAutoMeasureEnabled(true);
            imgsRecyclerView.setHasFixedSize(true);
            imgsRecyclerView.setLayoutManager(layoutManager);
            imgsRecyclerView.setAdapter(imgAdapter);
        } else {
            imgAdapter.notifyDataSetChanged();
        }

    }

    private void openPhotoPager(int position) {
        ArrayList<String> imgs = new ArrayList<>();
        for (int i = 0; i < publishModel.getmImgFileUrls().size(); i++) {
            if (publishModel.getmImgFileUrls().get(i).getType() == 0) {
                imgs.add("file://" + publishModel.getmImgFileUrls().get(i).getPath());
            } else {
                imgs.add(publishModel.getmImgFileUrls().get(i).getUrl());
            }
        }
        PhotoPagerActivity.launch(JiaXiaoPublishActivity.this, imgs, position);
    }

    /**
     * Lists the recorded or remote audio clips; the rows' play, animation and delete state all
     * live on the AudioEntity items.
     */
    public void refreshAudioList() {
        if (publishModel.getmAudioFileUrls() == null || publishModel.getmAudioFileUrls().size() == 0) {
            audioRecyclerView.setVisibility(View.GONE);
            return;
        }
        audioRecyclerView.setVisibility(View.VISIBLE);
        if (audioAdapter == null) {
            audioAdapter = new BaseAdapter() {
                @Override
                public int getItemCount() {
                    return publishModel.getmAudioFileUrls().size();
                }

                @Override
                protected void bindViewHolder(BaseViewHolder holder, final int position) {

                    TextView iconText = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_audio_icon);
                    AudioProgressView progressView = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_audio_title);
                    IconTextView deleteButton = holder.findView(ResourceIds.IdRes.item_jiaxiao_publish_audio_delete);
                    // The label is "音频" followed by the 1-based row number.
                    iconText.setText("音频" + (position + 1));
                    progressView.setAudioLength(publishModel.getmAudioFileUrls().get(position).getLength());

                    progressView.setClickable(true);
                    // The animation mirrors the item's playing flag, which the player callbacks
                    // below set and clear before they rebind the list.
                    if (publishModel.getmAudioFileUrls().get(position).isPlaying()) {
                        progressView.setStartAnim(true);
                    } else {
                        progressView.setStartAnim(false);
                    }
                    progressView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The previous row's flag is cleared only if its index still exists,
                            // because deletions may have shrunk the list since it was tapped.
                            if (playingIndex >= 0 && playingIndex < publishModel.getmAudioFileUrls().size()) {
                                publishModel.getmAudioFileUrls().get(playingIndex).setPlaying(false);
                            }
                            playingIndex = position;


                            // A type 0 clip plays from its local path; any other type is resolved
                            // to a full URL with Utils.getFullPathUrl.
                            AudioPlayer.getInstance().play(v.getContext(), publishModel.getmAudioFileUrls().get(position).getType() == 0 ? publishModel.getmAudioFileUrls().get(position).getPath() : Utils.getFullPathUrl(v.getContext(), publishModel.getmAudioFileUrls().get(position).getUrl()), true)
                                    .setListener(new AudioPlayer.PlayListener() {
                                        @Override
                                        public void onCompleted() {
                                            // Each callback checks the size first because a
                                            // callback can arrive after rows were deleted; without
                                            // the check get(position) could go out of range.
                                            if (publishModel.getmAudioFileUrls().size() > position) {
                                                publishModel.getmAudioFileUrls().get(position).setPlaying(false);
                                                audioAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onStarted() {
                                            if (publishModel.getmAudioFileUrls().size() > position) {
                                                publishModel.getmAudioFileUrls().get(position).setPlaying(true);
                                                audioAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onError(String error) {
                                            if (publishModel.getmAudioFileUrls().size() > position) {
                                                publishModel.getmAudioFileUrls().get(position).setPlaying(false);
                                                audioAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    })
                                    .start();

                        }
                    });

                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The player is stopped before the playing row is removed, so it does
                            // not keep playing a clip that is no longer listed.
                            if (publishModel.getmAudioFileUrls().get(position).isPlaying()) {
                                AudioPlayer.getInstance().stop();
                            }

                            publishModel.getmAudioFileUrls().remove(position);
                            audioAdapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                protected int getLayoutRes(int position) {
                    return ResourceIds.LayoutIds.item_jiaxiao_publish_audio;
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            audioRecyclerView.setHasFixedSize(true);
            audioRecyclerView.setLayoutManager(layoutManager);
            audioRecyclerView.setAdapter(audioAdapter);
        } else {
            audioAdapter.notifyDataSetChanged();
        }

    }

    /**
     * When the relevant list is null or empty, the label is left unchanged rather than cleared.
     */
    public void refreshTargetText() {
        if (publishType == 0) { //家校公告
            if (publishModel.getmClasses() == null || publishModel.getmClasses().size() == 0) {
                return;
            }
            // Checked class names are joined with "·" and the trailing separator is cut off. For
            // example, checked A and B give "A·B", and no checked entries give "".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < publishModel.getmClasses().size(); i++) {
                if (publishModel.getmClasses().get(i).isChecked()) {
                    sb.append(publishModel.getmClasses().get(i).getName());
                    sb.append("·");
                }
            }
            targetClassesText.setText(sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "");
        } else {
            if (selectedTeachers == null || selectedTeachers.size() == 0) {
                return;
            }
            // Teacher targets: every selected teacher's name is joined the same way, since this
            // list holds only chosen teachers.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectedTeachers.size(); i++) {
                sb.append(selectedTeachers.get(i).getName());
                sb.append("·");
            }
            targetClassesText.setText(sb.toString().substring(0, sb.toString().length() - 1));
        }

    }

    /**
     * Request 3. It asks for as many images as remain under the 20 limit; for example, 17 images
     * already chosen allow 3 more.
     */
    private void pickImages() {
        ImagePicker.pickImages(JiaXiaoPublishActivity.this, 20 - publishModel.getmImgFileUrls().size(), 3);
    }

    /**
     * Request codes used here and handled in onActivityResult: 1 vote, 2 class targets, 3 images,
     * 4 audio, 5 teachers, 6 videos.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Every click on this screen, including back and publish, first stops and releases the
        // shared audio player.
        AudioPlayer.getInstance().stop();
        AudioPlayer.getInstance().release();
        if (id == ResourceIds.IdRes.jiaxiao_publish_vote_delete) {
            showDeleteVoteDialog();
        } else if (id == ResourceIds.IdRes.jiaxiao_publish_target_select_vote) {
            // The current vote entity is handed to the vote editor so existing options can be
            // edited.
            openActivityForResult(new Intent(this, VoteActivity.class).putExtra("entity", publishModel.getmVote()), 1);
        } else if (id == ResourceIds.IdRes.jiaxiao_publish_target_layout) {
            if (publishType == 0) {
                // The class picker receives the current target list and visible_type, and returns
                // both under request 2.
                openActivityForResult(new Intent(this, JiaXiaoChooseTargetActivity.class).putExtra("entity", (Serializable) publishModel.getmClasses()).putExtra("type", publishModel.getVisible_type()), 2);
            } else {
                openActivityForResult(new Intent(this, XiaoNeiUserActivity.class).putExtra("teacherList", (Serializable) selectedTeachers), 5);
            }
        } else if (id == ResourceIds.IdRes.normal_topbar_right2) {
            submit();
        } else if (id == ResourceIds.IdRes.jiaxiao_publish_target_select_audio) {
            openActivityForResult(new Intent(this, RecordAudiosActivity.class).putExtra("entity", (Serializable) publishModel.getmAudioFileUrls()), 4);
        } else if (id == ResourceIds.IdRes.jiaxiao_publish_target_select_img) {
            // At 20 images the picker is not opened; 20 is also the grid cap and the limit used in
            // pickImages.
            if (20 - publishModel.getmImgFileUrls().size() == 0) {
                showToast("所选图片已达上限");
                return;
            }
            pickImages();
        } else if (id == ResourceIds.IdRes.jiaxiao_publish_target_select_video) {
            // Videos are capped at 5 attachments; the picker gets the remaining count, for example
            // 2 when 3 are already attached.
            if (5 - publishModel.getAttachment().size() == 0) {
                showToast("所选视频已达上限");
                return;
            }
            ImagePicker.pickVideos(JiaXiaoPublishActivity.this, 5 - publishModel.getAttachment().size(), 6);
        } else if (id == ResourceIds.IdRes.normal_topbar_back) {
            onBackPressed();
        }
    }

    /**
     * Confirming clears the options in place and sets the max to 0. refreshVoteList then hides the
     * section, and buildVoteJson sends an empty vote.
     */
    private void showDeleteVoteDialog() {
        if (confirmDialog == null) {
            confirmDialog = MessageDialog.create(JiaXiaoPublishActivity.this);

            confirmDialog.setMessage("确认删除?");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    publishModel.getmVote().getmVoteContents().clear();
                    publishModel.getmVote().setmMaxCount(0);
                    refreshVoteList();
                }
            }).build();
        }
        confirmDialog.show();
    }

    /**
     * The trimmed text is stored in the model before validation because validateInput checks the
     * model's content, not the view.
     */
    private void submit() {
        publishModel.setContent(contentEdit.getText().toString().trim());
        if (!validateInput()) {
            return;
        }
        // Without images, audio or attachments there is nothing to upload, so the notice is
        // committed directly.
        if (hasAttachments()) {
            uploadFilesThenCommit();
        } else {
            commitNotice();
        }
    }

    /**
     * 上传文件
     */
    private void uploadFilesThenCommit() {
        // buildUploadFiles reads the previous uploadFiles through findUploadedFile before this
        // assignment replaces it, which is how a retry keeps earlier results.
        uploadFiles = buildUploadFiles();
        if (uploadFiles == null || uploadFiles.size() == 0) {
            showMessage(audioRecyclerView, "暂未获取到资源");
            return;
        }

        // Any entry not marked successful has its uploaded flag reset before the upload call.
        for (int i = 0; i < uploadFiles.size(); i++) {
            if (!uploadFiles.get(i).isSuccessed()) {
                uploadFiles.get(i).setIsuploaded(false);
            }
        }
        // The non-cancelable loading stays up until a failure branch hides it or commitNotice
        // takes over with its own loading.
        showLoading("请稍等...", null, false, false);
        LogUtils.info("start push file 2 qiniu");
        TeacherUtils.uploadFiles(uploadFiles, null, new TeacherUtils.ListCallback() {
            @Override
            public void onComplete(List<QiNiuFileModel> files) {
                // Registration with the server only starts when every file reports success;
                // otherwise the user must tap publish again, which rebuilds the list and reuses
                // the state of files that already succeeded.
                if (TeacherUtils.allFilesSucceeded(files)) {
                    LogUtils.info("start commit 2 own server");
                    uploadAttachments(uploadFiles);
                } else {
                    hideLoading();
                    LogUtils.info("图片上传失败了");
                    showMessage(audioRecyclerView, "部分文件上传失败，请重试");
                }

            }
        });

    }

    /**
     * 调用自己的服务器上传文件
     *
     * @param files
     */
    private void uploadAttachments(List<QiNiuFileModel> files) {
        // Only remote-origin entries (from 1) are left out of registration; if every entry is
        // remote, the notice is committed at once.
        logFiles(files);
        if (allFilesRemote()) {
            commitNotice();
            return;
        }
        // One attachment/add request is sent per local file; the requests run independently and
        // are not chained.
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFrom() == 0) {  //远程资源不上传
                final int position = i;
                OkHttpRequest.Builder request = HttpUtils2.createRequest(this, "attachment/add")
                        .with(this)
                        .addHeader("k12av", "1.1")
                        .addParams("attachment", files.get(i).getUrl())
                        .addParams("filename", files.get(i).getPath().substring(files.get(i).getPath().lastIndexOf("/") + 1))
                        .addParams("filekind", TeacherUtils.getTypeCode(files.get(i).getType()))
                        .addParams("filesize", TeacherUtils.resolveFileSize(files.get(i)))
                        .addParams("filetype", files.get(i).getFileHZ())
                        .addParams("sort", String.valueOf((i + 1)))
                        .addParams("hash", getResHash());

                // Only audio entries carry a playtime parameter.
                if (files.get(i).getType() == TeacherUtils.TYPE.AUDIO) {
                    request.addParams("playtime", files.get(i).getPlaytime() + "");
                }
                request.addParams("modules_type", getModulesType())
                        .build()
                        .execute(new ResponseCallback<ws_ret>() {
                            @Override
                            public void onSuccess(ws_ret result) {
                                handleResponse(result);
                            }

                            @Override
                            public void onFail(ws_ret failure) {
                                // A failure marks the file as not connected and hides the loading;
                                // requests already sent still complete, but allFilesConnected
                                // stays false.
                                files.get(position).setHasConnected(false);
                                showMessage(audioRecyclerView, failure.getMsg());
                                hideLoading();
                            }

                            public void handleResponse(ws_ret result) {
                                // Each success marks its own file; the success that finds every
                                // local file connected is the one that calls commitNotice.
                                files.get(position).setHasConnected(true);
                                if (allFilesConnected(files)) {
                                    commitNotice();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Counts remote entries (from 1) in the field uploadFiles, which here is the same list passed
     * to uploadAttachments; it is true only when every entry is remote.
     */
    private boolean allFilesRemote() {
        int count = 0;
        for (int i = 0; i < uploadFiles.size(); i++) {
            if (uploadFiles.get(i).getFrom() == 1) {
                count++;
            }
        }
        return count == uploadFiles.size();
    }

    /**
     * Remote entries are ignored, so the check is true once every local (from 0) entry has
     * connected. The loop runs while holding the class-level lock.
     */
    private boolean allFilesConnected(List<QiNiuFileModel> files) {
        synchronized (JiaXiaoPublishActivity.class) {
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).isHasConnected()) { //没成功上传返回false
                    if (files.get(i).getFrom() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Sent as modules_type on each attachment request: "4" for type 0 notices and "6" otherwise.
     */
    private String getModulesType() {
        return publishType == 0 ? "4" : "6";
    }

    /**
     * The hash is created once, stored in the model and reused, so every attachment request and
     * the final data carry the same value.
     */
    private String getResHash() {
        if (TextUtils.isEmpty(publishModel.getRes_hash())) {
            publishModel.setRes_hash(TeacherUtils.generateUuid());
        }
        return publishModel.getRes_hash();
    }

    /**
     * Produces one upload entry per image, audio clip and attachment, in that order, which is also
     * the order of the sort values and the resources array.
     */
    private List<QiNiuFileModel> buildUploadFiles() {
        List<QiNiuFileModel> files = new ArrayList<>();
        if (publishModel.getmImgFileUrls() != null && publishModel.getmImgFileUrls().size() > 0) {
            JiaXiaoPublishModel.ImgEntity imgEntity;
            QiNiuFileModel fileModel;
            for (int i = 0; i < publishModel.getmImgFileUrls().size(); i++) {
                imgEntity = publishModel.getmImgFileUrls().get(i);
                fileModel = new QiNiuFileModel();
                fileModel.setPath(imgEntity.getPath());
                // A file is matched to the previous attempt by its exact path; a match carries
                // over its flags and object key so a retry does not upload it under a new key.
                QiNiuFileModel fileExists = findUploadedFile(imgEntity.getPath());
                if (fileExists == null) {
                    // A type 1 image already lives on the server, so it starts as uploaded and
                    // successful and keeps its URL with origin 1. A local image gets a new object
                    // key and origin 0.
                    fileModel.setIsuploaded(imgEntity.getType() == 1);
                    fileModel.setSuccessed(imgEntity.getType() == 1);
                    // Images always get the "jpg" suffix, whatever their real format.
                    fileModel.setFileHZ("jpg");
                    if (imgEntity.getType() > 0) {
                        fileModel.setUrl(imgEntity.getUrl());
                        fileModel.setFrom(1);
                    } else {
                        fileModel.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.IMG));
                        fileModel.setFrom(0);
                    }
                    fileModel.setType(TeacherUtils.TYPE.IMG);
                    fileModel.setFileSize(imgEntity.getSize());
                } else {
                    // A reused entry copies the upload flags, suffix, URL and origin from the
                    // earlier attempt, while the size still comes from the current image.
                    fileModel.setIsuploaded(fileExists.isuploaded());
                    fileModel.setSuccessed(fileExists.isSuccessed());
                    fileModel.setFileHZ(fileExists.getFileHZ());
                    fileModel.setUrl(fileExists.getUrl());
                    fileModel.setFrom(fileExists.getFrom());
                    fileModel.setType(TeacherUtils.TYPE.IMG);
                    fileModel.setFileSize(imgEntity.getSize());
                }
                files.add(fileModel);
            }
        }

        if (publishModel.getmAudioFileUrls() != null && publishModel.getmAudioFileUrls().size() > 0) {
            JiaXiaoPublishModel.AudioEntity audioEntity;
            QiNiuFileModel fileModel;
            for (int i = 0; i < publishModel.getmAudioFileUrls().size(); i++) {
                audioEntity = publishModel.getmAudioFileUrls().get(i);
                fileModel = new QiNiuFileModel();
                fileModel.setPath(audioEntity.getPath());
                QiNiuFileModel fileExists = findUploadedFile(audioEntity.getPath());
                if (fileExists == null) {
                    // New audio entries carry the clip length as playtime, which uploadAttachments
                    // later sends for audio.
                    fileModel.setPlaytime(audioEntity.getLength());
                    fileModel.setIsuploaded(audioEntity.getType() == 1);
                    fileModel.setSuccessed(audioEntity.getType() == 1);
                    if (audioEntity.getType() > 0) {
                        fileModel.setUrl(audioEntity.getUrl());
                        fileModel.setFrom(1);
                    } else {
                        fileModel.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.AUDIO));
                        fileModel.setFrom(0);
                    }
                    fileModel.setFileHZ("mp3");
                    fileModel.setType(TeacherUtils.TYPE.AUDIO);
                    fileModel.setFileSize(audioEntity.getSize());
                } else {
                    // A reused audio entry ends up with playtime, flags, URL, origin, suffix, type
                    // and size taken from the earlier attempt's entry.
                    fileModel.setPlaytime(fileExists.getPlaytime());
                    fileModel.setIsuploaded(fileExists.isuploaded());
                    fileModel.setSuccessed(fileExists.isSuccessed());

                    if (audioEntity.getType() > 0) {
                        fileModel.setUrl(audioEntity.getUrl());
                        fileModel.setFrom(1);
                    } else {
                        fileModel.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.AUDIO));
                        fileModel.setFrom(0);
                    }

                    fileModel.setUrl(fileExists.getUrl());
                    fileModel.setFrom(fileExists.getFrom());
                    fileModel.setFileHZ(fileExists.getFileHZ());
                    fileModel.setType(fileExists.getType());
                    fileModel.setFileSize(fileExists.getFileSize());
                }
                files.add(fileModel);
            }
        }

        if (publishModel.getAttachment() != null && publishModel.getAttachment().size() > 0) {
            JiaXiaoPublishModel.AttachmentEntity attachmentEntity;
            QiNiuFileModel fileModel;
            for (int i = 0; i < publishModel.getAttachment().size(); i++) {
                attachmentEntity = publishModel.getAttachment().get(i);
                fileModel = new QiNiuFileModel();
                fileModel.setPath(attachmentEntity.getPath());
                QiNiuFileModel fileExists = findUploadedFile(attachmentEntity.getPath());
                if (fileExists == null) {
                    // For attachments, a remote entry (type above 0) uses its path as the URL,
                    // because AttachmentEntity keeps the remote address there.
                    fileModel.setIsuploaded(attachmentEntity.getType() == 1);
                    fileModel.setSuccessed(attachmentEntity.getType() == 1);
                    if (attachmentEntity.getType() > 0) {
                        fileModel.setUrl(attachmentEntity.getPath());
                        fileModel.setFrom(1);
                    } else {
                        fileModel.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.VIDEO));
                        fileModel.setFrom(0);
                    }
                    // Every new attachment gets the "mp4" suffix and type OTHER, with an object
                    // key built for the VIDEO type.
                    fileModel.setFileHZ("mp4");
                    fileModel.setType(TeacherUtils.TYPE.OTHER);
                    fileModel.setFileSize(attachmentEntity.getSize());
                } else {
                    fileModel.setPlaytime(fileExists.getPlaytime());
                    fileModel.setIsuploaded(fileExists.isuploaded());
                    fileModel.setSuccessed(fileExists.isSuccessed());
                    if (attachmentEntity.getType() > 0) {
                        fileModel.setUrl(attachmentEntity.getPath());
                        fileModel.setFrom(1);
                    } else {
                        fileModel.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.VIDEO));
                        fileModel.setFrom(0);
                    }
                    fileModel.setUrl(fileExists.getUrl());
                    fileModel.setFrom(fileExists.getFrom());
                    fileModel.setFileHZ(fileExists.getFileHZ());
                    fileModel.setType(fileExists.getType());
                    fileModel.setFileSize(fileExists.getFileSize());
                }
                files.add(fileModel);
            }
        }
        return files;
    }

    /**
     * Does a linear search of the previous attempt by exact path equality; it returns null on the
     * first upload or when nothing matches.
     */
    private QiNiuFileModel findUploadedFile(String path) {
        if (uploadFiles == null || uploadFiles.size() == 0) {
            return null;
        }
        for (int i = 0; i < uploadFiles.size(); i++) {
            if (uploadFiles.get(i).getPath().equals(path)) {
                return uploadFiles.get(i);
            }
        }
        return null;
    }

    /**
     * Logs every entry's toString in one line before registration starts.
     */
    private void logFiles(List<QiNiuFileModel> files) {
        StringBuffer sb = new StringBuffer();
        for (QiNiuFileModel model : files) {
            sb.append(model.toString());
        }
        LogUtils.info(sb.toString());
    }

    /**
     * 提交通知
     */
    private void commitNotice() {
        // The endpoint is chosen from the model id: id 0 means a new notice (add), any other id an
        // edit that also sends that id. The prefix is noticep for type 0 and noticet otherwise.
        showLoading("提交中", null, false, false);
        OkHttpRequest.Builder request;


        if (publishModel.getId() == 0) {
            if (publishType == 0) //家校公告
            {
                request = HttpUtils2.createRequest(this, "noticep/add");
            } else {
                request = HttpUtils2.createRequest(this, "noticet/add");
            }

        } else {
            if (publishType == 0) //家校公告
            {
                request = HttpUtils2.createRequest(this, "noticep/edit")
                        .addParams("noticep_id", publishModel.getId() + "");
            } else {
                request = HttpUtils2.createRequest(this, "noticet/edit")
                        .addParams("noticet_id", publishModel.getId() + "");

            }
        }


        // The body is a single "data" parameter holding the JSON text from buildSubmitData.
        String data = buildSubmitData();
        request.addHeader("k12av", "1.1").with(this)
                .addParams("data", data)
                .build().execute(new ResponseCallback<ws_ret>() {

            @Override
            public void onSuccess(ws_ret result) {
                handleResponse(result);
            }

            // The loading indicator is hidden in onAfter, whether the request succeeded or failed.
            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }

            @Override
            public void onFail(ws_ret failure) {
                showMessage(audioRecyclerView, failure.getMsg());
            }

            // On success, edits also post event 205 (type 0) or 206 (other types), every success
            // posts 200 or 201, and the screen then closes.
            public void handleResponse(ws_ret result) {
                showMessage(audioRecyclerView, "提交成功");
                if (publishType == 0) //家校公告
                {
                    if (publishModel.getId() > 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(205, null));
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(200, null));
                } else {    //校内通知
                    if (publishModel.getId() > 0) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(206, null));
                    }
                    org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(201, null));
                }
                finish();
            }
        });

    }

    /**
     * The JSON is built by string concatenation. Only content and the vote options go through
     * gson.toJson; the other parts come from the helpers below.
     */
    private String buildSubmitData() {

        String objectStr = buildObjectJson();
        String content = gson.toJson(contentEdit.getText().toString().trim());
        String voteStr = buildVoteJson();
        String resHash = getResHash();
        String resources = buildResourcesJson();
        String data;
        if (publishType == 0) //家校公告
        {
            // Type 0 adds class_type, taken from the first entry of the class list (checked or
            // not), and visible_type. Both shapes end with set_comment 1, resources and
            // resource_hash.
            data = "{\"class_type\": " + publishModel.getmClasses().get(0).getXingzheng_type() + ",\"visible_type\": " + publishModel.getVisible_type() + ",\"object\": " + objectStr + ", \"content\": " + content + "," + voteStr + ",\"set_comment\": 1,\"resources\": " + resources + ",\"resource_hash\": \"" + resHash + "\"}";
        } else {
            data = "{\"object\": " + objectStr + ", \"content\": " + content + "," + voteStr + ",\"set_comment\": 1,\"resources\": " + resources + ",\"resource_hash\": \"" + resHash + "\"}";
        }
        LogUtils.info(" data = " + data);
        LogUtils.debug(data);

        // Any raw carriage return or line feed left in the assembled text is rewritten as the
        // two-character escapes \r and \n.
        return data.replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Quotes each upload URL and joins them with commas; for example, keys k1 and k2 give
     * ["k1","k2"], and a null or empty uploadFiles gives [].
     */
    private String buildResourcesJson() {


        if (uploadFiles == null || uploadFiles.size() == 0) {
            return "[]";
        }
        StringBuffer sb = new StringBuffer("[");

        for (int i = 0; i < uploadFiles.size(); i++) {
            sb.append("\"");
            sb.append(uploadFiles.get(i).getUrl());
            sb.append("\"");
            sb.append(",");
        }
        return sb.toString().substring(0, sb.length() - 1) + "]";
    }

    /**
     * Returns a "vote":{...} key-value fragment without outer braces, which buildSubmitData
     * splices between other keys.
     */
    private String buildVoteJson() {
        if (publishModel.getmVote() == null || publishModel.getmVote().getmVoteContents() == null || publishModel.getmVote().getmVoteContents().size() == 0) {
            return "\"vote\":{}";
        }
        // A max of 1 is sent as type 0 with max_num 0; any other max is sent as type 1 with that
        // max. For example, max 3 with options A and B gives
        // "vote":{"type":1,"max_num":3,"option":["A","B"]}.
        int type = publishModel.getmVote().getmMaxCount() == 1 ? 0 : 1;
        String vote = "\"vote\":{\"type\":" + type + ",\"max_num\":" + (type > 0 ? publishModel.getmVote().getmMaxCount() : 0) + ",\"option\":";
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < publishModel.getmVote().getmVoteContents().size(); i++) {
            sb.append(gson.toJson(publishModel.getmVote().getmVoteContents().get(i).getContent()));
            sb.append(",");
        }

        String temp = sb.toString().substring(0, sb.length() - 1) + "]}";
        vote = vote + temp;

        LogUtils.info(vote);
        return vote;
    }

    /**
     * Type 0 sorts the checked targets by getType: 1 means a class id, anything else a grade id.
     * For example, classes 11 and 12 and grade 3 give {"class":"11,12","grade":"3"}, and an empty
     * side becomes "".
     */
    private String buildObjectJson() {
        if (publishType == 0) { //家校公告
            StringBuffer classBuf = new StringBuffer();
            StringBuffer gradeBuf = new StringBuffer();
            for (int i = 0; i < publishModel.getmClasses().size(); i++) {
                if (!publishModel.getmClasses().get(i).isChecked()) {
                    continue;
                }
                if (publishModel.getmClasses().get(i).getType() == 1) {
                    classBuf.append(publishModel.getmClasses().get(i).getId());
                    classBuf.append(",");
                } else {
                    gradeBuf.append(publishModel.getmClasses().get(i).getId());
                    gradeBuf.append(",");
                }
            }
            String objectStr = "{\"class\":" + (!TextUtils.isEmpty(classBuf) ? "\"" + classBuf.toString().substring(0, classBuf.length() - 1) + "\"" : "\"\"") + ",\"grade\":" + (!TextUtils.isEmpty(gradeBuf) ? "\"" + gradeBuf.toString().substring(0, gradeBuf.length() - 1) + "\"" : "\"\"") + "}";
            LogUtils.debug(objectStr);
            return objectStr;
        } else {  //校内通知
            // Other types send a single quoted string of teacher ids joined by commas, such as
            // "7,9"; validateInput has already made sure the list is not empty.
            StringBuffer teachersBuf = new StringBuffer("\"");
            for (int i = 0; i < selectedTeachers.size(); i++) {
                teachersBuf.append(selectedTeachers.get(i).getTeacher_id());
                teachersBuf.append(",");
            }
            return teachersBuf.toString().substring(0, teachersBuf.length() - 1) + "\"";
        }
    }

    /**
     * Decides whether the upload path is needed: true when any image, audio clip or attachment is
     * present.
     */
    private boolean hasAttachments() {
        if (publishModel.getmImgFileUrls() != null && publishModel.getmImgFileUrls().size() > 0) {
            return true;
        }
        if (publishModel.getmAudioFileUrls() != null && publishModel.getmAudioFileUrls() != null && publishModel.getmAudioFileUrls().size() > 0) {
            return true;
        }
        if (publishModel.getAttachment() != null && publishModel.getAttachment().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Text is required first, with a message that depends on the type. Type 0 then succeeds at the
     * first checked target; if none is checked, count reaches the list size and the check fails,
     * and an empty list also fails since 0 equals 0.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(publishModel.getContent())) {
            if (publishType == 0) //家校公告
            {
                showMessage(audioRecyclerView, "请填写公告内容");
            } else {
                showMessage(audioRecyclerView, "请输入通知内容");
            }
            return false;
        }
        if (publishType == 0) {
            int count = 0;
            for (int i = 0; i < publishModel.getmClasses().size(); i++) {
                if (publishModel.getmClasses().get(i).isChecked()) {
                    return true;
                }
                count++;
            }
            if (count == publishModel.getmClasses().size()) {
                showMessage(audioRecyclerView, "请选择发布对象");
                return false;
            }
        } else {
            // Other types need at least one chosen teacher.
            if (selectedTeachers == null || selectedTeachers.size() == 0) {
                showMessage(audioRecyclerView, "请选择发布对象");
                return false;
            }
        }
        return true;
    }


    /**
     * 取得指定文件大小
     *
     * @throws Exception
     */
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    /**
     * Rejects an image when its size cannot be read or when it is above 4 MiB (4,194,304 bytes),
     * showing the same toast in both cases.
     */
    private boolean checkImageSize(String path, int position) {
        File file = new File(path);
        long size;
        try {
            size = getFileSize(file);
        } catch (Exception e) {
            showToast("部分图片异常或超过4M请重新选择");
            return false;
        }

        if (size > 1024 * 1024 * 4) {
            showToast("部分图片异常或超过4M请重新选择");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the model keeps its current values.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1: //表决
                JiaXiaoPublishModel.VoteEntity voteEntity = (JiaXiaoPublishModel.VoteEntity) data.getSerializableExtra("entity");
                // The returned options are copied into the existing list so that voteAdapter,
                // which holds that list, sees them; then the max count is copied.
                publishModel.getmVote().getmVoteContents().clear();
                publishModel.getmVote().getmVoteContents().addAll(voteEntity.getmVoteContents());
                publishModel.getmVote().setmMaxCount(voteEntity.getmMaxCount());
                refreshVoteList();
                break;
            case 2:
                // Replaces the class list and visible_type from the picker; a missing visible_type
                // extra becomes -1.
                publishModel.setmClasses((List<JiaXiaoPublishModel.PublishTargetModel>) data.getSerializableExtra("entity"));
                publishModel.setVisible_type(data.getIntExtra("visible_type", -1));
                refreshTargetText();
                break;
            case 3:  //图片
                if (data != null) {
                    // Picked images arrive as path strings. Each one that passes the size check is
                    // appended as a local (type 0) image, and the grid is refreshed once after the
                    // loop.
                    ArrayList<String> resultList = data.getStringArrayListExtra("extra_result_selection_path");
                    for (int i = 0; i < resultList.size(); i++) {
                        if (checkImageSize(resultList.get(i), i + 1)) {
                            JiaXiaoPublishModel.ImgEntity tempModel = new JiaXiaoPublishModel.ImgEntity(null, null, resultList.get(i), 0);
                            publishModel.getmImgFileUrls().add(tempModel);
                        }
                    }
                    refreshImgList();
                }
                break;
            case 4:  //语音
                if (data != null) {
                    List<JiaXiaoPublishModel.AudioEntity> list = (List<JiaXiaoPublishModel.AudioEntity>) data.getSerializableExtra("entity");
                    // The audio screen returns the complete list, so the current list is cleared
                    // and refilled in place instead of being appended to.
                    publishModel.getmAudioFileUrls().clear();
                    publishModel.getmAudioFileUrls().addAll(list);
                    refreshAudioList();
                }
                break;
            case 5:  //校内通知目标
                if (data != null) {
                    // Teacher targets are replaced by reference; refreshTargetText and
                    // buildObjectJson read the new list.
                    selectedTeachers = (List<XiaoNeiTargetModel>) data.getSerializableExtra("teacherList");
                    refreshTargetText();
                }
                break;
            case 6:
                if (data != null) {
                    // The Uri list and the path list are read in parallel by index, so entry i of
                    // each describes the same video.
                    ArrayList<Uri> resultList = data.getParcelableArrayListExtra("extra_result_selection");
                    List<String> pathList = (List<String>) data.getSerializableExtra("extra_result_selection_path");
                    for (int i = 0; i < resultList.size(); i++) {

                        Cursor returnCursor =
                                getContentResolver().query(resultList.get(i), null, null, null, null);
                        assert returnCursor != null;
                        // The size comes from the OpenableColumns.SIZE column of the content
                        // resolver query on the video's Uri.
                        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
                        returnCursor.moveToFirst();
                        String sizeStr = returnCursor.getString(sizeIndex);
                        // Videos above 10 MiB (10,485,760 bytes) are skipped with a toast, and the
                        // rest of the selection is still processed.
                        if (Long.valueOf(sizeStr) > 1024 * 1024 * 10) {
                            showToast("部分视频10M请重新选择");
                            continue;
                        }
                        String path = pathList.get(i);
                        JiaXiaoPublishModel.AttachmentEntity entity = new JiaXiaoPublishModel.AttachmentEntity();
                        try {
                            entity.setSize(sizeStr);
                            entity.setPath(path);
                            // The name is the text after the last "/" and ftype the text after the
                            // last "."; for example, "/x/clip.mp4" gives "clip.mp4" and "mp4".
                            entity.setName(path.substring(path.lastIndexOf("/") + 1));
                            entity.setFtype(path.substring(path.lastIndexOf(".") + 1));
                            entity.setType(0);
                        } catch (Exception e) {
                            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                        }
                        // The entity is added even if one of its setters threw; the catch block
                        // above only prints the stack trace.
                        publishModel.getAttachment().add(entity);
                    }
                    refreshVideoList();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any clip still playing when the screen is destroyed.
        AudioPlayer.getInstance().stop();
    }
}
