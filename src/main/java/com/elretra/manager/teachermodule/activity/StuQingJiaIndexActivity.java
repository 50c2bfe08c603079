/*
 * Shows a class's leave records in two tabs, each a web view fragment loading a relative list URL
 * with type 0 for the first tab and 1 for the second, and with class_id set to the chosen class.
 * initData first builds the class list from the PersonalModel held by UserManager, which sets
 * classId. Only then does it build the pages, because each fragment's URL embeds classId when the
 * fragment is created. When there is more than one class, an end-side drawer lists them. Picking a
 * class changes the shared classId, selectedIndex and title, then reloads the visible tab.
 * Switching tabs reloads the newly shown tab with the current classId.
 */
package com.elretra.manager.teachermodule.activity;

import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.ViewPager;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.fragment.NestedScrollWebviewFragment;
import com.elretra.manager.teachermodule.indicator.PageModel;
import com.elretra.manager.teachermodule.indicator.TabPageIndicator;
import com.elretra.manager.teachermodule.indicator.TabPagerAdapter;
import com.elretra.manager.teachermodule.response.GroupDetailModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuQingJiaIndexActivity extends BaseActivity implements View.OnClickListener {

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private List<PageModel> pages;
    private List<Fragment> fragments;
    private IconTextView backButton, filterButton;
    private MarqueeTextView titleView;
    /**
     * Class whose records the tabs load. loadGroups sets it to the first class after sorting, and
     * drawer picks change it. It keeps its default 0 when the profile yields no classes, so the
     * URLs then carry class_id=0.
     */
    private int classId;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView;
    /**
     * Classes taken from the profile, deduplicated and sorted. The drawer adapter is given this
     * same list object, so checked flags changed here appear in the drawer after
     * notifyDataSetChanged.
     */
    private List<GroupDetailModel> groups = new ArrayList<>();
    private BaseAdapter groupAdapter;
    /**
     * Index in groups of the single checked class. It starts at 0 because loadGroups checks the
     * first class.
     */
    private int selectedIndex = 0;
    /**
     * Appended to the selected class name to form the title while tab 0 is shown; tabOneSuffix is
     * used on the other tab.
     */
    private String tabZeroSuffix = "请假学生";
    private String tabOneSuffix = "历史请假记录";
    @Override
    public int getLayoutId() {
        return R.layout.activity_stu_qingjia;
    }

    @Override
    public void initViews() {
        tabIndicator = (TabPageIndicator) findView(R.id.indicator);
        viewPager = (ViewPager) findView(R.id.viewpager);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        recyclerView = (RecyclerView) findView(R.id.tizhi_recycler);
        titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);

        backButton = (IconTextView) findView(R.id.normal_topbar_back);
        filterButton = (IconTextView) findView(R.id.normal_topbar_right2);

        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);

    }

    @Override
    public void initData() {
        tabIndicator.setVisibility(View.VISIBLE);
        filterButton.setText(getResources().getString(R.string.icon_filter));
        filterButton.setVisibility(View.VISIBLE);
        // Must run before setupViewPager, because createPages reads classId and loadGroups is what
        // sets it.
        loadGroups();
        setupViewPager();
    }

    private void setupViewPager() {
        createPages();
        createPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Passes the page count, 2, as the offscreen page limit.
        viewPager.setOffscreenPageLimit(pages.size());

        tabIndicator.setVisibility(View.VISIBLE);
        tabIndicator.setNeedBottomLine(true);
        tabIndicator.setViewPager(viewPager, 0);

        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
                // Reloads the tab just shown with the current classId. A drawer pick reloads only
                // the tab visible at that moment, so the other tab may still show the previous
                // class.
                loadVacationList(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Title is the selected class's full name followed by the current tab's suffix. With no
     * classes the title is left unchanged.
     */
    private void updateTitle() {
        if (viewPager.getCurrentItem() == 0) {
            if (groups.size() > 0) {
                titleView.setText(groups.get(selectedIndex).getFull_name() + tabZeroSuffix);
            }
        } else {
            if (groups.size() > 0) {
                titleView.setText(groups.get(selectedIndex).getFull_name() + tabOneSuffix);
            }
        }
    }
    /**
     * Any position other than 0 gets the type=1 URL. The fragment is cast, so every entry in
     * fragments must be a NestedScrollWebviewFragment.
     */
    private void loadVacationList(int position) {
        NestedScrollWebviewFragment fragment = ((NestedScrollWebviewFragment)fragments.get(position));
        if (position == 0) {
            fragment.loadUrl("app/vacation/app_vacation_list?type=0&class_id=" + classId);
        }else{
            fragment.loadUrl("app/vacation/app_vacation_list?type=1&class_id=" + classId);
        }
    }
    /**
     * pages and fragments are parallel lists, so index i in each describes the same tab. The URLs
     * capture classId as it stands at this call.
     */
    private void createPages() {
        pages = new ArrayList<>();
        fragments = new ArrayList<>();
        pages.add(new PageModel(0, "当前请假统计"));
        pages.add(new PageModel(1, "历史请假记录"));
        fragments.add(NestedScrollWebviewFragment.newInstance("app/vacation/app_vacation_list?type=0&class_id=" + classId));
        fragments.add(NestedScrollWebviewFragment.newInstance("app/vacation/app_vacation_list?type=1&class_id=" + classId));
    }

    /**
     * The anonymous adapter reads pages and fragments directly, so createPages must have run
     * before the pager uses it.
     */
    private void createPagerAdapter() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return pages.get(position).getName();
            }

            @Override
            public PageModel getPageModel(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
    }

    private void loadGroups() {
        PersonalModel model = UserManager.getInstance().getPersonalModel(this);
        PersonalModel.DetailsEntity detailsEntity = model.getDetails();
        // This local list named groups shadows the field, which is why the field is reached below
        // as StuQingJiaIndexActivity.this.groups.
        List<PersonalModel.DetailsEntity.GroupEntity> groups = detailsEntity.getGroup();
        List<GroupDetailModel> listNew = new ArrayList<>();
        for (PersonalModel.DetailsEntity.GroupEntity group : groups) {
            // Only groups whose id is 102 or 106 contribute classes; all other groups are ignored.
            if (group.getGroup_id() == 106 || group.getGroup_id() == 102) {
                List detail = (List) group.getDetail();
                JSONArray array = new JSONArray(detail);
                // A group whose detail list is empty adds no classes.
                if (array == null || array.length() == 0) {
                    continue;
                }
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject obj = (JSONObject) array.get(i);
                        GroupDetailModel model_class = new GroupDetailModel();
                        // optInt returns 0 and optString returns an empty string for a missing
                        // key, so a partial record still yields an entry. The full name joins
                        // grade_name and class_name with no separator.
                        model_class.setGrade_id(obj.optInt("grade_id"));
                        model_class.setClass_id(obj.optInt("class_id"));
                        model_class.setFull_name(obj.optString("grade_name") + obj.optString("class_name"));
                        model_class.setListorder(obj.optInt("listorder"));
                        listNew.add(model_class);
                    } catch (JSONException e) {
                        // A failing entry is logged and skipped, and the rest of the array is
                        // still read.
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
        // drop duplicate classes
        HashSet<GroupDetailModel> h = new HashSet<>(listNew);
        // Which entries count as duplicates depends on GroupDetailModel's equals and hashCode. The
        // HashSet also drops the original order, which the sort below restores.
        listNew.clear();
        StuQingJiaIndexActivity.this.groups.addAll(h);

        // by grade ascending, then by listorder descending
        Collections.sort(StuQingJiaIndexActivity.this.groups, new Comparator() {
            // Entries with the same grade put the higher listorder first; otherwise the lower
            // grade_id comes first. For example, (grade 1, order 2), (grade 2, order 9), (grade 1,
            // order 5) sort to (1,5), (1,2), (2,9).
            public int compareGroups(GroupDetailModel lhs, GroupDetailModel rhs) {
                if (lhs.getGrade_id() == rhs.getGrade_id()) {
                    return rhs.getListorder() - lhs.getListorder();
                }
                return lhs.getGrade_id() - rhs.getGrade_id();
            }

            @Override
            public int compare(Object o, Object o2) {
                // The raw Comparator receives Objects and casts them to reach the typed
                // comparison.
                return this.compareGroups((GroupDetailModel) o, (GroupDetailModel) o2);
            }
        });

        if (StuQingJiaIndexActivity.this.groups != null && StuQingJiaIndexActivity.this.groups.size() != 0) {
            // The first sorted class becomes the initial selection, matching selectedIndex 0.
            classId = StuQingJiaIndexActivity.this.groups.get(0).getClass_id();
        }

        // With zero or one class there is nothing to choose, so the filter button is hidden. In
        // that case the drawer list never gets a layout manager or an adapter.
        if (StuQingJiaIndexActivity.this.groups.size() <= 1) {
            StuQingJiaIndexActivity.this.filterButton.setVisibility(View.INVISIBLE);
        } else {
            // Checks the first class so the checked flag agrees with selectedIndex 0.
            StuQingJiaIndexActivity.this.groups.get(0).setChecked(true);
            StuQingJiaIndexActivity.this.recyclerView.setLayoutManager(new LinearLayoutManager(StuQingJiaIndexActivity.this, LinearLayoutManager.VERTICAL, false));
            StuQingJiaIndexActivity.this.recyclerView.setHasFixedSize(true);
            StuQingJiaIndexActivity.this.recyclerView.addItemDecoration(new DividerItemDecoration(StuQingJiaIndexActivity.this, DividerItemDecoration.VERTICAL));
            StuQingJiaIndexActivity.this.groupAdapter = new StringFilterAdapter(StuQingJiaIndexActivity.this.groups);
            recyclerView.setAdapter(StuQingJiaIndexActivity.this.groupAdapter);
            StuQingJiaIndexActivity.this.groupAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // Only a tap on an unchecked item does anything, so tapping the current class
                    // is ignored. The new item is checked before the old one is cleared, and the
                    // old one is found through selectedIndex before selectedIndex is overwritten.
                    if (!StuQingJiaIndexActivity.this.groups.get(pos).isChecked()) {
                        StuQingJiaIndexActivity.this.groups.get(pos).setChecked(true);
                        StuQingJiaIndexActivity.this.groups.get(StuQingJiaIndexActivity.this.selectedIndex).setChecked(false);
                        StuQingJiaIndexActivity.this.groupAdapter.notifyDataSetChanged();
                        StuQingJiaIndexActivity.this.selectedIndex = pos;
                        updateTitle();
                        classId = StuQingJiaIndexActivity.this.groups.get(pos).getClass_id();
                        drawerLayout.closeDrawer(Gravity.END);
                        // Reloads only the visible tab. The other tab picks up the new classId
                        // when it is next selected.
                        loadVacationList(viewPager.getCurrentItem());
                    }
                }

            });
        }
        // Sets the initial title from the first class, whether or not the drawer list was built.
        updateTitle();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.normal_topbar_back) {
            onBackPressed();
        } else if (id == R.id.normal_topbar_right2) {
            // The filter button toggles the end-side drawer open or closed.
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                drawerLayout.openDrawer(Gravity.END);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drawer adapter that draws each class in the shared list as a checkable text row.
     */
    private class StringFilterAdapter extends BaseAdapter {
        private List<GroupDetailModel> groups;

        public StringFilterAdapter(List<GroupDetailModel> groups) {
            this.groups = groups;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, int position) {
            CheckedTextView itemView = (CheckedTextView) holder.getView(R.id.name);
            itemView.setText(groups.get(position).getFull_name());
            // Both branches set the checked state and the text colour because RecyclerView reuses
            // row views. The checked row gets white text and the others get font_color.
            if (groups.get(position).isChecked()) {
                itemView.setChecked(true);
                itemView.setTextColor(getResources().getColor(R.color.white));
            } else {
                itemView.setChecked(false);
                itemView.setTextColor(getResources().getColor(R.color.font_color));
            }
        }

        @Override
        protected int getItemLayoutId(int position) {
            return R.layout.item_fliter_text;
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }
    }
}
