/*
 * Shows one row per section title, where only the title "客观题" selects the objective layout and any
 * other title is treated as a subjective section. setAnswerData must be called before rows bind,
 * because convertSubject reads the stored lists and flags directly and calls size() on them. Each
 * row fills a nested 4-column grid of wrong answers: tapping a cell opens
 * CheckSubjectDetailActivity with that question's number and uuid. Subjective rows may also show
 * review buttons and a 3-column grid of answer pictures. Tapping a picture opens
 * PhotoPagerActivity, preferring each picture's annotated URL over its original.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.activity.CheckSubjectDetailActivity;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.LianxiStuAnsDetailModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.util.ArrayList;
import java.util.List;

public class LianxiStudentAnsDetailAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private BaseAdapter objectiveAdapter;
    private BaseAdapter imageAdapter;
    /**
     * Error cells shown in the "客观题" row, bound in convertSubject through setupObjectiveList.
     */
    private List<LianxiStuAnsDetailModel.ObjectiveEntity.ErrorEntity> objectiveErrors;
    /**
     * Error cells for every other row; while empty, the row shows the all-correct label unless
     * wrongFlag is 1 and reviewStatus is 2.
     */
    private List<LianxiStuAnsDetailModel.ObjectiveEntity.ErrorEntity> errorList;
    /**
     * Read at bind time by the shared image adapter and by openPhotoPager, so both always see the
     * list last passed to setAnswerData.
     */
    private List<LianxiStuAnsDetailModel.SubjectEntity.PicEntity> picEntities;
    /**
     * 1 shows the left button when any picture has type 1. Any other value shows the right button,
     * whose label depends on whether the value is 2.
     */
    private int reviewStatus;
    /**
     * Only the value 1 makes subjective rows show either review button.
     */
    private int mode;
    private int wrongFlag;

    public LianxiStudentAnsDetailAdapter(@Nullable List<String> data) {
        super(ResourceIds.LayoutIds.item_lianxi_student_ansdetail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        convertSubject(helper, item);
    }

    /**
     * Stores the references as given and does not notify the adapter, so the caller must refresh
     * the rows after changing them. All three lists must be non-null, since convertSubject calls
     * size() on them.
     */
    public void setAnswerData(List<LianxiStuAnsDetailModel.ObjectiveEntity.ErrorEntity> objectiveErrors, List<LianxiStuAnsDetailModel.SubjectEntity.PicEntity> picEntities, List<LianxiStuAnsDetailModel.ObjectiveEntity.ErrorEntity> errorList, int mode, int wrongFlag, int reviewStatus) {
        this.objectiveErrors = objectiveErrors;
        this.picEntities = picEntities;
        this.errorList = errorList;
        this.reviewStatus = reviewStatus;
        this.mode = mode;
        this.wrongFlag = wrongFlag;
    }

    protected void convertSubject(BaseViewHolder helper, final String item) {
        helper.setText(ResourceIds.IdRes.tv_subject_name, item);
        final RecyclerView rv_list = helper.getView(ResourceIds.IdRes.rv_list);
        if (item.equals("客观题")) {
            // The objective row never shows the picture grid.
            helper.getView(ResourceIds.IdRes.rv_Grid_list).setVisibility(View.GONE);
            if (objectiveErrors.size() > 0) {
                rv_list.setVisibility(View.VISIBLE);
                helper.getView(ResourceIds.IdRes.tv_all_correct).setVisibility(View.GONE);
                setupObjectiveList(rv_list, item, objectiveErrors);
            } else {
                rv_list.setVisibility(View.GONE);
                helper.getView(ResourceIds.IdRes.tv_all_correct).setVisibility(View.VISIBLE);
            }
        } else {
            if (mode == 1) {
                if (reviewStatus == 1) {
                    // The loop stops at the first picture whose type is 1. So the left button
                    // appears once if at least one such picture exists, and is wired as a child
                    // click for the BaseQuickAdapter listener.
                    for (int i = 0; i < picEntities.size(); i++) {
                        if (picEntities.get(i).getType()==1) {
                            helper.setVisible(ResourceIds.IdRes.tv_btn_left, true).addOnClickListener(ResourceIds.IdRes.tv_btn_left);
                            break;
                        }
                    }
                } else {
                    // For example, reviewStatus 2 labels the button "教师批阅", while 0 or 3 labels it
                    // "重新批阅". The click goes to the adapter's child-click listener.
                    helper.setText(ResourceIds.IdRes.tv_btn_right, reviewStatus == 2 ? "教师批阅" : "重新批阅")
                            .setVisible(ResourceIds.IdRes.tv_btn_right, true).addOnClickListener(ResourceIds.IdRes.tv_btn_right);
                }
            }
            if (errorList.size() > 0) {
                rv_list.setVisibility(View.VISIBLE);
                helper.getView(ResourceIds.IdRes.tv_all_correct).setVisibility(View.GONE);
                setupObjectiveList(rv_list, item, errorList);
            } else {
                if (wrongFlag == 1 && reviewStatus == 2) {//wrongFlag为1且待教师批阅时，错题list为空也不显示“全部正确”
                    rv_list.setVisibility(View.GONE);
                } else {
                    rv_list.setVisibility(View.GONE);
                    helper.getView(ResourceIds.IdRes.tv_all_correct).setVisibility(View.VISIBLE);
                }
            }
            // The picture grid appears only when there is at least one picture; otherwise its view
            // is hidden.
            if (picEntities.size() > 0) {
                RecyclerView rv_img_list = helper.getView(ResourceIds.IdRes.rv_Grid_list);
                helper.getView(ResourceIds.IdRes.rv_Grid_list).setVisibility(View.VISIBLE);
                setupImageGrid(rv_img_list);
            } else {
                helper.getView(ResourceIds.IdRes.rv_Grid_list).setVisibility(View.GONE);
            }
        }
    }

    //设置客观题/错题布局，点击条目跳转到题目详情
    private void setupObjectiveList(RecyclerView recyclerView, final String subject,
                                    final List<LianxiStuAnsDetailModel.ObjectiveEntity.ErrorEntity> errors) {
        // A new adapter is built on every bind and replaces the field. The cells it draws use the
        // subject and errors captured here, not the adapter fields.
        objectiveAdapter = new BaseAdapter() {
            @Override
            protected int getLayoutId(int position) {
                return ResourceIds.LayoutIds.item_lianxi_piyue_ans_detail_tv;
            }

            @Override
            protected void bindItem(com.elretra.manager.commonmodule.adapter.BaseViewHolder viewHolder, int position) {
                TextView mTextView = (TextView) viewHolder.getView(ResourceIds.IdRes.item_lianxi_ans_tv);
                TextView mZhongzuo = (TextView) viewHolder.getView(ResourceIds.IdRes.tv_subject_num);
                // In the objective row each cell shows the chosen answer with its question number
                // as a label. In other rows each cell shows the number, and only the first cell
                // carries the "错题" label.
                if (subject.equals("客观题")) {
                    mTextView.setText(errors.get(position).getAnswer());
                    mZhongzuo.setVisibility(View.VISIBLE);
                    mZhongzuo.setText(errors.get(position).getNumber());
                } else {
                    mTextView.setText(errors.get(position).getNumber());
                    if (position == 0) {
                        mZhongzuo.setVisibility(View.VISIBLE);
                        mZhongzuo.setText("错题");
                    } else {
                        mZhongzuo.setVisibility(View.GONE);
                    }
                }
                int mResID = 0;
                // The color code picks the cell background; any code outside 0–3 falls back to the
                // same drawable as 0.
                switch (errors.get(position).getColor()) {
                    case 0:
                        mResID = ResourceIds.DrawableRes.lianxi_dui;//正确
                        break;
                    case 1:
                        mResID = ResourceIds.DrawableRes.lianxi_cuowu;//错误
                        break;
                    case 2:
                        mResID = ResourceIds.DrawableRes.lianxi_bancuowu;//半对半错
                        break;
                    case 3:
                        mResID = ResourceIds.DrawableRes.lianxi_dingzhengdui;//订正正确
                        break;
                    default:
                        mResID = ResourceIds.DrawableRes.lianxi_dui;
                        break;
                }
                mTextView.setBackgroundResource(mResID);
            }

            @Override
            public int getItemCount() {
                return errors.size();
            }
        };
        LogUtils.log("topicList = " + errors.size());
        // Four cells per grid row. Auto-measure lets the nested grid size itself to its content
        // inside the outer row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(objectiveAdapter);
        objectiveAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                // An entry numbered "订正" is a correction that follows the question it belongs to,
                // so it sends the preceding entry's number and uuid. For example, tapping position
                // 3 labelled "订正" opens the question at position 2.
                Intent intent = new Intent(mContext, CheckSubjectDetailActivity.class);
                intent.putExtra("number", errors.get(position).getNumber().equals("订正") ?
                        errors.get(position - 1).getNumber() : errors.get(position).getNumber());
                intent.putExtra("uuid", errors.get(position).getNumber().equals("订正") ?
                        errors.get(position - 1).getUuid() : errors.get(position).getUuid());
                mContext.startActivity(intent);
            }
        });
    }

    private void setupImageGrid(RecyclerView rv) {
        // The image adapter is built once only; a grid not yet showing it gets a layout manager and
        // the adapter, later binds just refresh it, and it reads picEntities at bind time, so a
        // newly set list is picked up.
        if (imageAdapter == null) {
            imageAdapter = new BaseAdapter() {

                @Override
                protected int getLayoutId(int position) {
                    return ResourceIds.LayoutIds.item_lianxi_piyue_ans_imgs;
                }

                @Override
                protected void bindItem(com.elretra.manager.commonmodule.adapter.BaseViewHolder viewHolder, int position) {
                    SimpleDraweeView mimgView = (SimpleDraweeView) viewHolder.getView(ResourceIds.IdRes.item_lianxi_piyue_img);
                    TextView tv_ding_zheng = (TextView) viewHolder.getView(ResourceIds.IdRes.tv_ding_zheng);
                    // The annotated picture (postil) is used whenever it is non-empty, otherwise
                    // the original. The URL is resized to the view's current width and height.
                    Uri uri = !TextUtils.isEmpty(picEntities.get(position).getPostil()) ?
                            TeacherUtils.toUri(Utils.getResizedImageUrl(mContext, picEntities.get(position).getPostil(), mimgView.getWidth(), mimgView.getHeight(), Utils.IMGTYPE.WH)) :
                            TeacherUtils.toUri(Utils.getResizedImageUrl(mContext, picEntities.get(position).getOriginal(), mimgView.getWidth(), mimgView.getHeight(), Utils.IMGTYPE.WH));
                    ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
                    // Decoding is limited to the size in the view's layout params, and EXIF
                    // rotation is applied.
                    ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(options).setAutoRotateEnabled(true)
                            .setResizeOptions(new ResizeOptions(mimgView.getLayoutParams().width,
                                    mimgView.getLayoutParams().height)).build();
                    //设置Controller
                    mimgView.setController(((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(mimgView.getController())).setImageRequest(imageRequest).build());
                    // Type 0 hides the correction label; any other type shows it.
                    if (picEntities.get(position).getType() == 0) {
                        tv_ding_zheng.setVisibility(View.GONE);
                    } else {
                        tv_ding_zheng.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public int getItemCount() {
                    return picEntities.size();
                }
            };
            // Three pictures per grid row, measured to fit content like the error grid.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            gridLayoutManager.setAutoMeasureEnabled(true);
            rv.setLayoutManager(gridLayoutManager);
            rv.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                     /* 跳转图片浏览器*/
                    openPhotoPager(position);
                }
            });
        } else {
            // One image adapter is shared by every row's grid. A grid that is not yet showing it,
            // such as a newly bound row's view, is given a layout manager and the adapter before
            // the refresh.
            if (rv.getAdapter() != imageAdapter) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
                gridLayoutManager.setAutoMeasureEnabled(true);
                rv.setLayoutManager(gridLayoutManager);
                rv.setAdapter(imageAdapter);
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The URL list is built in the same order and with the same annotated-or-original choice as
     * the grid cells. That way the tapped position points to the same picture in the pager.
     */
    private void openPhotoPager(int position) {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < picEntities.size(); i++) {
            if (!TextUtils.isEmpty(picEntities.get(i).getPostil())) {
                urls.add(picEntities.get(i).getPostil());
            } else {
                urls.add(picEntities.get(i).getOriginal());
            }
        }
        // The raw URLs are first converted by TeacherUtils.resolveUrls before the pager is
        // launched at the tapped index.
        PhotoPagerActivity.launch(mContext, TeacherUtils.resolveUrls(mContext, urls), position);
    }

}
