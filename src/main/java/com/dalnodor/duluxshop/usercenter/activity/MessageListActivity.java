/*
 * Lists the user's messages of one category, given by the "type" and "title" intent extras, with
 * pull-to-refresh and paging. onCreate wires the adapter over mList, marks the category read
 * through setRead, and then loads page 1. loadData asks for a page and uses the page number the
 * server sends back to either replace the rows (page 1) or append them. progressData turns each
 * message into two rows: the original and a clone whose item type depends on the category. A child
 * click on a row either runs the daily sign-in and shows its result dialog, opens a news detail
 * for activity messages, or dispatches the message url.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.NewsDetailActivity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.UserMessageEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.adapter.MessageListAdapter;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseFragmentActivity implements BaseQuickAdapter.OnItemChildClickListener {

    protected String title;
    protected String type;
    protected TitleBarWidget titleBarWidget;
    protected RecyclerView recyclerView;
    protected MessageListAdapter mAdapter;
    /**
     * Raw list handed to the adapter at creation; later pages go through the adapter's own data
     * methods.
     */
    protected List mList;
    private RefreshLayout refreshLayout;
    /**
     * The page number last reported by the server; load-more asks for mPage + 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_message_list);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        titleBarWidget = findViewById(R.id.titleBarWidget);
        titleBarWidget.setTitle(title);
        mList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageListAdapter(mList);
        mAdapter.setOnItemChildClickListener(this);
        // The adapter is given the category before it is attached to the RecyclerView.
        mAdapter.type = type;
        recyclerView.setAdapter(mAdapter);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                loadData(mPage + 1);
            }
        });
        // The read marking is fire-and-forget: its result and any error are dropped, and its
        // subscription is not added to mDisposables.
        read();
        loadData(1);
    }

    private void read() {
        HttpFactory.INSTANCE.getUserService().setRead(type)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO dto) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    protected void loadData(int page) {
        HttpFactory.INSTANCE.getUserService().getUserMessage(type, page)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<UserMessageEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<UserMessageEntity>> dto) {
                        // Both finish calls run whichever gesture started the request, so the
                        // refresh or load-more indicator stops either way.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The returned page number, not the one requested, decides between
                        // replacing and appending.
                        mPage = dto.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(progressData(dto.getData().getList()));
                        } else {
                            mAdapter.addData(progressData(dto.getData().getList()));
                        }
                        // Load-more is switched off on the last page and switched back on by a
                        // later response that isn't the last page.
                        refreshLayout.setEnableLoadmore(!dto.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * For each message, the original is added and then a clone typed by category. For example,
     * messages [a, b] become [a, a', b, b']. An unmatched category leaves the clone with the item
     * type it copied. A failed clone adds only the original.
     */
    private List<UserMessageEntity> progressData(List<UserMessageEntity> list) {
        List<UserMessageEntity> newList = new ArrayList<>();
        for (UserMessageEntity entity : list) {
            newList.add(entity);
            UserMessageEntity copy = null;
            try {
                copy = entity.clone();
                switch (type) {
                    case "order":
                        copy.setItemType(MessageListAdapter.TYPE_ORDER);
                        break;
                    case "discount":
                        copy.setItemType(MessageListAdapter.TYPE_DISCOUNT);
                        break;
                    case "news":
                        // The "news" category maps to TYPE_ACCOUNT.
                        copy.setItemType(MessageListAdapter.TYPE_ACCOUNT);
                        break;
                    case "system":
                        copy.setItemType(MessageListAdapter.TYPE_SYSTEM);
                        break;
                }
            } catch (CloneNotSupportedException e) {
            }
            if (copy != null) {
                newList.add(copy);
            }
        }
        return newList;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the doubled row list, and the original and its clone share the same
        // fields. Rows whose is_click is false ignore taps.
        if (mAdapter.getData().get(position).is_click()) {
            if (mAdapter.getData().get(position).is_sign()) {
                sign();
            } else {
                String activityId = mAdapter.getData().get(position).getActivity_id();
                // Only an "activity" message with a non-empty id opens the news detail, and
                // Long.parseLong throws if that id is not numeric. Every other clickable message
                // goes to webDispatch with its url.
                if (mAdapter.getData().get(position).getType().equals("activity") && !TextUtils.isEmpty(activityId)) {
                    NewsDetailActivity.createInstance(this, Long.parseLong(activityId), mAdapter.getData().get(position).getUrl());
                } else {
                    DSApplication.webDispatch(this, mAdapter.getData().get(position).getUrl());
                }
            }
        }
    }

    private void sign() {
        HttpFactory.INSTANCE.getHomeService().homepageSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any error, including a network failure, is shown as the
                        // already-signed-in dialog.
                        showDialog(true);
                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
                        // A response of any kind is shown as a successful sign-in.
                        showDialog(false);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void showDialog(boolean hasChecked) {
        View view = LayoutInflater.from(this).inflate(R.layout.homepage_dialog_sign, null, false);
        AlertDialog signDialog = new AlertDialog.Builder(this, R.style.dialog).setView(view).create();
        ImageView ivSignBg = view.findViewById(R.id.ivSignBg);
        TextView tvSign = view.findViewById(R.id.tvSign);
        if (hasChecked) {
            Glide.with(MessageListActivity.this).load(R.mipmap.icon_have_signed_in).into(ivSignBg);
            tvSign.setText("今天已签到！");
        } else {
            Glide.with(MessageListActivity.this).load(R.mipmap.icon_sign_in).into(ivSignBg);
            tvSign.setText("恭喜您今日签到成功！");
        }
        signDialog.show();
        // The width is fixed at 272 dp after show(), when the dialog's window exists; the height
        // wraps the content.
        signDialog.getWindow().setLayout(ConvertUtils.dp2px(272), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
