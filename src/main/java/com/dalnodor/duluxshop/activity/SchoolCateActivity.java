/*
 * Lists the subcategories of one category, given by the "cateid" and "name" extras, and lets the
 * user drill down. onCreate sets the title and a vertical list, and onResume reloads the list from
 * the server each time the screen returns to the front. Tapping an item opens another instance of
 * this screen when the item has child categories, or SchoolSGKTActivity otherwise. Both receive
 * the item's id and name under the same extra keys, so the chain can nest to any depth.
 */
package com.dalnodor.duluxshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.SchoolCateAdapter;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SchoolCateActivity extends BaseFragmentActivity {

    /**
     * Category whose children are listed; 0 when the "cateid" extra is absent.
     */
    private long cateID;

    private TitleBarWidget titleBarWidget;
    private RecyclerView recyclerView;

    private List mList;

    private SchoolCateAdapter mAdapter;

    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity_sgkt_cate);
        mList = new ArrayList();
        cateID = getIntent().getLongExtra("cateid", 0);
        titleBarWidget = findViewById(R.id.titleBarWidget);
        // The title comes from the "name" extra; it is null if the caller left that extra out.
        titleBarWidget.setTitle(getIntent().getStringExtra("name"));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);

        // The adapter starts with the empty mList, and the first response replaces it.
        mAdapter = new SchoolCateAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter's current data, so position refers to the list last set by
                // loadData.
                CategoryDTO.CategoryItemEntity entity = mAdapter.getData().get(position);
                if (entity.isGetChildCategory()) {
                    Intent intent = new Intent(SchoolCateActivity.this, SchoolCateActivity.class);
                    intent.putExtra("cateid", entity.getId());
                    intent.putExtra("name", entity.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SchoolCateActivity.this, SchoolSGKTActivity.class);
                    intent.putExtra("cateid", entity.getId());
                    intent.putExtra("name", entity.getName());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume instead of onCreate refreshes the list each time the user comes back
        // from a child screen.
        loadData();
    }

    private void loadData() {
        HttpFactory.INSTANCE.getHomeService().getCategoryList(cateID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<CategoryDTO.CategoryItemEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<List<CategoryDTO.CategoryItemEntity>> baseDTO) {
                        // The whole list is replaced with the server's data, and the adapter is
                        // then told to redraw.
                        mAdapter.setNewData(baseDTO.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error only shows a toast with the message; the list keeps what it
                        // showed before.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
