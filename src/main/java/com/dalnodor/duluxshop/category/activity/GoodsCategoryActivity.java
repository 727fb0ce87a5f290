/*
 * Shows categories as a left list of top-level entries beside a two-column grid of the selected
 * entry's children. loadData fetches the category tree in the background. On the main thread it
 * fills the left list and mCategoryItemEntityMap, which maps each top-level position to its child
 * list, then selects the first category and shows its children. Selecting a left row looks up its
 * position in the map to refill the grid. Tapping a grid item that is not a title opens
 * GoodsListActivity for that category.
 */
package com.dalnodor.duluxshop.category.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.adapter.CateLevelFirstAdapter;
import com.dalnodor.duluxshop.category.adapter.CateLevelSecondAdapter;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.activity.GoodsListActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCategoryActivity extends BaseFragmentActivity {
    private RecyclerView mLevelFirstRcv;
    private CateLevelFirstAdapter mCateLevelFirstAdapter;
    private RecyclerView mLevelSecondRcv;
    private CateLevelSecondAdapter mCateLevelSecondAdapter;
    /**
     * Keyed by top-level position. Categories with a null child list get no entry, so selecting
     * one empties the grid.
     */
    private Map<Integer, List<CategoryDTO.CategoryItemEntity>> mCategoryItemEntityMap = new HashMap<>();
    private CategoryDTO mCategoryDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_category);
        // Views and adapters are set up before loadData, so the response always finds them in
        // place.
        initView();
        loadData();
    }

    private void initView() {
        mLevelFirstRcv = findViewById(R.id.rcv_level_first);
        mLevelSecondRcv = findViewById(R.id.rcv_level_second);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mLevelFirstRcv.setLayoutManager(manager);

        // Both adapters start with no data until the category request answers.
        mCateLevelFirstAdapter = new CateLevelFirstAdapter(null);
        mLevelFirstRcv.setAdapter(mCateLevelFirstAdapter);
        mCateLevelFirstAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves even when the position has no children.
                mCateLevelFirstAdapter.setSelectedIndex(position);
                // A category with an entry shows its children; one without empties the grid.
                if (mCategoryItemEntityMap.containsKey(position)) {
                    mCateLevelSecondAdapter.setNewData(mCategoryItemEntityMap.get(position));
                    mCateLevelSecondAdapter.notifyDataSetChanged();
                } else {
                    mCateLevelSecondAdapter.setNewData(null);
                    mCateLevelSecondAdapter.notifyDataSetChanged();
                }
            }
        });

        // Two columns for the child grid.
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 2);
        layoutManager2.setOrientation(GridLayoutManager.VERTICAL);

        mLevelSecondRcv.setLayoutManager(layoutManager2);
        mCateLevelSecondAdapter = new CateLevelSecondAdapter(null);
        mLevelSecondRcv.setAdapter(mCateLevelSecondAdapter);
        mCateLevelSecondAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CategoryDTO.CategoryItemEntity item = mCateLevelSecondAdapter.getItem(position);
                // Titles are skipped. Any other item opens GoodsListActivity with the item's name
                // under "name" and its id under "cateID".
                if (!item.isTitle()) {
                    Intent intent = new Intent(GoodsCategoryActivity.this, GoodsListActivity.class);
                    intent.putExtra("name", item.getName());
                    intent.putExtra("cateID", item.getId());
                    startActivity(intent);

                }

            }
        });

    }

    private void loadData() {
        HttpFactory.INSTANCE.getHomeService().getCategoryList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<CategoryDTO>() {

            @Override
            public void onSubscribe(Disposable d) {
                // Added to the base activity's mDisposables.
                mDisposables.add(d);
            }

            @Override
            public void onNext(CategoryDTO categoryDTO) {
                mCategoryDTO = categoryDTO;
                List<CategoryDTO.CategoryItemEntity> list =
                        new ArrayList<>();
                // Cleared first so a later response cannot leave behind keys from an earlier,
                // longer list.
                mCategoryItemEntityMap.clear();
                for (int index = 0; index < mCategoryDTO.getCategoryList().size(); index++) {
                    CategoryDTO.CategoryItemEntity oneLevel =
                            mCategoryDTO.getCategoryList().get(index);
                    // Each top-level item gets its position and the title flag before it goes into
                    // the left list.
                    oneLevel.setIndex(index);
                    oneLevel.setTitle(true);
                    list.add(oneLevel);
                    // Example: A(a1,a2), B(null), C(c1) gives the map {0:[a1,a2], 2:[c1]}, so
                    // selecting B finds no key and empties the grid.
                    if (oneLevel.getLevelTwoList() != null) {
                        mCategoryItemEntityMap.put(index, oneLevel.getLevelTwoList());
                    }
                }
                mCateLevelFirstAdapter.setNewData(list);
                mCateLevelFirstAdapter.setSelectedIndex(0);
                mCateLevelFirstAdapter.notifyDataSetChanged();
                // If the first category has no children, the map returns null and the grid starts
                // empty, as a tap on such a row would leave it.
                mCateLevelSecondAdapter.setNewData(mCategoryItemEntityMap.get(0));
                mCateLevelSecondAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Errors only show the message as a toast; the lists keep their previous contents.
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
