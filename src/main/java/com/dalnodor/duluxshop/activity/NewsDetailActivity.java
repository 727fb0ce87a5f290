/*
 * Shows an article in the inherited web view screen and turns the inherited shareButton into a
 * collect/uncollect toggle. createInstance launches the screen with the article id and url as
 * extras. onCreate reads the id, shows the unchecked icon, wires up the toggle and then asks the
 * server for the current collect status. The collected flag is shared by both network callbacks:
 * the status response sets it from the server, and each successful toggle flips it. After either
 * change the icon is redrawn from the flag on the main thread.
 */
package com.dalnodor.duluxshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.CollectStatusDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.webview.WebViewActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NewsDetailActivity extends WebViewActivity {

    /**
     * Article id read from the "id" extra; 0 when that extra is absent.
     */
    private long articleId;

    /**
     * Whether the article is collected, as far as this screen knows. It starts false, matching the
     * unchecked icon set in onCreate, until the status response arrives.
     */
    private boolean collected = false;

    /**
     * Starts the screen only when url is non-empty; an empty or null url makes the call do
     * nothing. The "id" and "url" keys must match what onCreate and the inherited web view code
     * read.
     */
    public static void createInstance(Context context, long articleId, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("id", articleId);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getLongExtra("id", 0);
        // The icon starts unchecked and stays that way until getCollectStatus answers.
        Glide.with(this).load(R.mipmap.icon_collection_unchecked).into(shareButton);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 to collect when not yet collected, and 0 to uncollect otherwise. The
                // request runs on the io scheduler and its result comes back on the main thread,
                // where the button may be touched.
                HttpFactory.INSTANCE.getHomeService().changeCollect(articleId, !collected ? 1 : 0).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // Registered in the inherited mDisposables, like every other
                                // request on this screen.
                                mDisposables.add(d);
                            }

                            @Override
                            public void onNext(BaseDTO mBaseDTO) {
                                // The response body is not inspected: any onNext counts as success
                                // and flips the local flag. An error goes to onError and leaves
                                // both the flag and the icon unchanged.
                                collected = !collected;
                                if (collected) {
                                    Glide.with(NewsDetailActivity.this).load(R.mipmap.icon_collection_select).into(shareButton);
                                } else {
                                    Glide.with(NewsDetailActivity.this).load(R.mipmap.icon_collection_unchecked).into(shareButton);
                                }
                                if (collected) {
                                    ToastUtils.showShort("收藏成功！");
                                } else {
                                    ToastUtils.showShort("取消收藏成功！");
                                }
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
        });
        HttpFactory.INSTANCE.getHomeService().getCollectStatus(articleId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CollectStatusDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(CollectStatusDTO mCollectStatusDTO) {
                        // A data value of 0 means not collected; any other value, for example 1 or
                        // 2, means collected.
                        if (mCollectStatusDTO.getData() == 0) {
                            collected = false;
                        } else {
                            collected = true;
                        }
                        if (collected) {
                            Glide.with(NewsDetailActivity.this).load(R.mipmap.icon_collection_select).into(shareButton);
                        } else {
                            Glide.with(NewsDetailActivity.this).load(R.mipmap.icon_collection_unchecked).into(shareButton);
                        }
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
