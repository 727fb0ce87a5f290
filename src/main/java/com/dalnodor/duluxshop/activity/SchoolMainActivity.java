/*
 * Entry screen of the school section. It loads the root categories from the server into a
 * two-column grid and routes taps on them. Categories with children open SchoolCateActivity and
 * the others open SchoolSGKTActivity, both with the "cateid" and "name" extras those screens read.
 * Data is fetched in onResume, so the grid is refreshed each time the screen returns to the front.
 */
package com.dalnodor.duluxshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.SchoolModuleAdapter;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SchoolMainActivity extends BaseFragmentActivity {

    private RecyclerView recyclerView;

    private SchoolModuleAdapter moduleAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity_main);
        // Two items per row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        // Starts with no data; loadData fills it in.
        moduleAdapter = new SchoolModuleAdapter(null);
        recyclerView.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from the adapter's current data, so position refers to the list last
                // delivered by loadData.
                CategoryDTO.CategoryItemEntity entity = moduleAdapter.getData().get(position);
                if (entity.isGetChildCategory()) {
                    Intent intent = new Intent(SchoolMainActivity.this, SchoolCateActivity.class);
                    intent.putExtra("cateid", entity.getId());
                    intent.putExtra("name", entity.getName());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SchoolMainActivity.this, SchoolSGKTActivity.class);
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
        // Reloading on every resume keeps the grid current after the user returns from a category
        // screen.
        loadData();
    }

    private void loadData() {
        // Takes no id, unlike the category screen's getCategoryList call. The request runs on the
        // io scheduler and the result is delivered on the main thread.
        HttpFactory.INSTANCE.getHomeService().getSchoolCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<CategoryDTO.CategoryItemEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<List<CategoryDTO.CategoryItemEntity>> baseDTO) {
                        // The grid's contents are replaced with the response; on error the old
                        // contents stay and only a toast is shown.
                        moduleAdapter.setNewData(baseDTO.getData());
                        moduleAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
