package com.elretra.manager.teachermodule.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.JiaXiaoDetailsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-column grid of students. The list and display mode come entirely from the arguments
 * bundle.
 */
public class UnreadGridFragment extends BaseFragment {
    RecyclerView gridRecyclerView;
    String label = "aaa";
    private NormalAdapter<JiaXiaoDetailsModel.UnreadEntity.ClassListEntity.ListEntity> gridAdapter;
    private List<JiaXiaoDetailsModel.UnreadEntity.ClassListEntity.ListEntity> items = new ArrayList<>();
    private boolean isTake;


    public UnreadGridFragment() {
    }



    /**
     * The caller's bundle is used as the arguments directly. It must hold an "array" list and an
     * "is_take" flag.
     */
    public static UnreadGridFragment newInstance(Bundle bundle) {
        UnreadGridFragment fragment = new UnreadGridFragment();
        Bundle args = bundle;
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If "array" is missing, items becomes null and the adapter receives null.
        items = (List) getArguments().get("array");
        isTake = getArguments().getBoolean("is_take");
        setupGrid();
    }

    @Override
    public void afterView() {

    }

    @Override
    public int viewById() {
        return ResourceIds.LayoutIds.fragment_unread_grid;
    }

    @Override
    public void bindView(View view) {
        gridRecyclerView = (RecyclerView) $(view, ResourceIds.IdRes.unread_gridRv);
    }

    private void setupGrid() {
        gridAdapter = new NormalAdapter<JiaXiaoDetailsModel.UnreadEntity.ClassListEntity.ListEntity>(
                items,
                ResourceIds.LayoutIds.fragment_unread_grid_item) {
            @Override
            protected void bindItem(BaseViewHolder viewHolder, int position) {
                TextView name = (TextView) viewHolder.getView(ResourceIds.IdRes.grid_item_name);
                TextView uId = (TextView) viewHolder.getView(ResourceIds.IdRes.grid_item_id);
                View divider = viewHolder.getView(ResourceIds.IdRes.grid_bottom_line);
                SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.getView(ResourceIds.IdRes.grid_item_iv);

                name.setText(dataList.get(position).getStudent_name());
                // When is_take is set, only names are shown and the sequence number is hidden.
                if (isTake) {
                    uId.setVisibility(View.GONE);
                } else {
                    uId.setVisibility(View.VISIBLE);
                    uId.setText(String.valueOf(dataList.get(position).getSequence_no()));
                }
                // This hides the bottom line for the three slots after the last full row. With 7
                // items, 7/3*3 = 6, so position 6 (the lone last row) has no line. With 6 items
                // the hidden slots 6 to 8 don't exist, so the last row keeps its line.
                if (position == dataList.size() / 3 * 3) {
                    divider.setVisibility(View.GONE);
                } else if (position == dataList.size() / 3 * 3 + 1) {
                    divider.setVisibility(View.GONE);
                } else if (position == dataList.size() / 3 * 3 + 2) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
                Utils.setAvatar(avatar.getContext(), dataList.get(position).getStudent_name(),
                        "" + dataList.get(position).getSex(), avatar, dataList.get(position).getAvatar(), 14);
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                avatar.getHierarchy().setRoundingParams(roundingParams);
            }
        };
        // The span count of 3 must match the divide-by-3 arithmetic used for the divider.
        gridRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        gridRecyclerView.setHasFixedSize(true);
        gridRecyclerView.setAdapter(gridAdapter);
    }
}
