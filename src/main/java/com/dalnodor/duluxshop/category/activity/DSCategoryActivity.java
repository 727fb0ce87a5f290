/*
 * Shows a two-pane category browser: a left list of top-level categories, and a right list that
 * flattens every category into a title row followed by its children. loadData fetches the category
 * tree off the main thread and fills both adapters on the main thread. A tap on the left scrolls
 * the right list to the matching title, and manual scrolling on the right moves the left highlight
 * back. Both directions share the rightClick flag, so a scroll started by a tap does not fight the
 * highlight. Tapping a child row opens the goods list for that category, and the search button
 * opens the search screen.
 */
package com.dalnodor.duluxshop.category.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.adapter.DSCateLeftAdapter;
import com.dalnodor.duluxshop.category.adapter.DSCateRightAdapter;
import com.dalnodor.duluxshop.category.utils.RecycUtil;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.GoodsListActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DSCategoryActivity extends BaseFragmentActivity {
    private RecyclerView leftRecyclerView;
    private DSCateLeftAdapter leftAdapter;
    private LinearLayoutManager leftLayoutManager;
    private RecyclerView rightRecyclerView;
    private DSCateRightAdapter rightAdapter;
    private LinearLayoutManager rightLayoutManager;
    private CategoryDTO mCategoryDTO;
    /**
     * Set when a left tap starts scrolling the right list. While it is true, onScrolled leaves the
     * left selection alone, and it is cleared once the user drags the right list.
     */
    private boolean rightClick = false;
    /**
     * Created on the UI thread in onCreate and handed to every RecycUtil scroll call.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity_ds_main);
        handler = new Handler();
        leftLayoutManager = new LinearLayoutManager(this);
        leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecyclerView = this.findViewById(R.id.leftRecycler);
        leftRecyclerView.setLayoutManager(leftLayoutManager);
        // Starts with no data; onNext fills it once the category request returns.
        leftAdapter = new DSCateLeftAdapter(null);
        leftRecyclerView.setAdapter(leftAdapter);
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Raised before scrolling so the onScrolled callbacks that follow do not reselect
                // a different left row.
                rightClick = true;
                leftAdapter.setSelectedIndex(position);
                // find the right-hand title matching the clicked category; falls through to the list size
                int currentPosition;
                for (currentPosition = 0; currentPosition < rightAdapter.getData().size(); currentPosition++) {
                    // Right-hand title rows are the same objects as the left items, so a top-level
                    // id finds its own title. Example: with left [A,B,C] and right
                    // [A,a1,a2,B,C,c1], tapping C stops the loop at 4.
                    if (rightAdapter.getItem(currentPosition).getId() == leftAdapter.getItem(position).getId()) {
                        break;
                    }
                }
                RecycUtil.moveToPositAndTop(currentPosition, rightLayoutManager, rightRecyclerView, handler);
            }
        });

        rightLayoutManager = new LinearLayoutManager(this);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecyclerView = this.findViewById(R.id.rightRecycler);
        rightRecyclerView.setLayoutManager(rightLayoutManager);
        rightAdapter = new DSCateRightAdapter(new ArrayList<>());
        rightRecyclerView.setAdapter(rightAdapter);
        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategoryDTO.CategoryItemEntity item = rightAdapter.getItem(position);
                // Title rows are headers only. Only child rows open GoodsListActivity, passing the
                // row's name and id as the extras "name" and "cateID".
                if (!item.isTitle()) {
                    Intent intent = new Intent(DSCategoryActivity.this, GoodsListActivity.class);
                    intent.putExtra("name", item.getName());
                    intent.putExtra("cateID", item.getId());
                    startActivity(intent);

                }
            }
        });

        // Keeps the left selection in step with manual scrolling: the first visible right row,
        // title or child, maps back to its category through getIndex(). The scroll that a tap
        // started leaves the tapped highlight alone until a finger drags the list.
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    rightClick = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (rightClick) {
                    return;
                }
                // onNext stamped each row's index with the position of its top-level category.
                // Example: with a2 as the first visible row, index 0 highlights A.
                int position = rightLayoutManager.findFirstVisibleItemPosition();
                int index = rightAdapter.getItem(position).getIndex();
                RecycUtil.moveToPositAndCenter(index, leftLayoutManager, leftRecyclerView, handler);
                leftAdapter.setSelectedIndex(index);
            }
        });
        this.findViewById(R.id.ibSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DSCategoryActivity.this,DSCategorySearchActivity.class);
                startActivity(intent);
            }
        });
        // Called last so both adapters and their listeners exist before the response is delivered
        // on the main thread.
        loadData();
    }

    private void loadData() {
        HttpFactory.INSTANCE.getHomeService().getCategoryList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CategoryDTO>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(CategoryDTO categoryDTO) {
                mCategoryDTO = categoryDTO;
                List<CategoryDTO.CategoryItemEntity> leftMenuList =
                        new ArrayList<>();
                List<CategoryDTO.CategoryItemEntity> rightMenuList = new ArrayList<>();

                // Builds both lists in one pass. Each top-level item is marked as a title and
                // stamped with its position, then its children get the same position. Example:
                // A(a1,a2), B(no children), C(c1) gives left [A,B,C] and right [A,a1,a2,B,C,c1],
                // with indices 0,0,0,1,2,2.
                for (int index = 0; index < mCategoryDTO
                        .getCategoryList().size(); index++) {
                    CategoryDTO.CategoryItemEntity oneLevel =
                            mCategoryDTO
                                    .getCategoryList().get(index);
                    oneLevel.setIndex(index);
                    oneLevel.setTitle(true);

                    leftMenuList.add(oneLevel);
                    rightMenuList.add(oneLevel);

                    // A null child list leaves the title standing alone on the right.
                    if (oneLevel.getLevelTwoList() != null) {
                        for (CategoryDTO.CategoryItemEntity twoLevel :
                                oneLevel.getLevelTwoList()) {
                            twoLevel.setIndex(index);
                            rightMenuList.add(twoLevel);
                        }
                    }
                }

                leftAdapter.setNewData(leftMenuList);
                // The first category starts highlighted, matching the top of the right list.
                leftAdapter.setSelectedIndex(0);
                leftAdapter.notifyDataSetChanged();

                rightAdapter.setNewData(rightMenuList);
                rightAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // A failed request only shows the error message; both lists keep their current
                // contents.
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
