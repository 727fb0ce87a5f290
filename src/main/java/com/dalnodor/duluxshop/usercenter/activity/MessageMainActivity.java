/*
 * Shows a fixed four-row message center whose rows are filled from one server call, and opens a
 * per-category message list when a row is tapped. onCreate wires the settings button and an empty
 * vertical list, then calls loadData. The onNext callback builds the four rows in a fixed order
 * and hands them to the adapter on the main thread. The click handler maps a row position back to
 * a category key and title, so its case order must stay in step with the order in which onNext
 * adds rows.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.MessageCenterData;
import com.dalnodor.duluxshop.entity.MessageListItemEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.adapter.MessageMainListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageMainActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    /**
     * Empty list given to the adapter before any data arrives; onNext later swaps in a new list
     * through setNewData rather than filling this one.
     */
    private List mList;
    private MessageMainListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_message_main);

        // The settings button needs no loaded data, so it works before the summary arrives.
        findViewById(R.id.ibSetting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MessageMainActivity.this,MessageSettingActivity.class);
                startActivity(it);
            }
        });
        mList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MessageMainListAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 to 3 match the rows added in onNext: discount, news, order, system.
                // Tapping row 2, for example, sends type "order" with the same title the order row
                // shows. Any other position leaves both extras as empty strings.
                String type = "";
                String title = "";
                switch (position) {
                    case 0:
                        type = "discount";
                        title = "优惠促销";
                        break;
                    case 1:
                        type = "news";
                        title = "账户消息";
                        break;
                    case 2:
                        type = "order";
                        title = "订单消息";
                        break;
                    case 3:
                        type = "system";
                        title = "系统消息";
                        break;
                }
                Intent it = new Intent(MessageMainActivity.this, MessageListActivity.class);
                it.putExtra("type", type);
                it.putExtra("title", title);
                startActivity(it);
            }
        });
        // Runs once per creation, so the counts shown are not reloaded when the user comes back
        // from a list screen.
        loadData();
    }

    /**
     * Fetches the summary on a new thread and delivers it on the main thread, since onNext touches
     * the adapter.
     */
    private void loadData() {
        //get the http infomation
        HttpFactory.INSTANCE.getUserService().messageCenter()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<MessageCenterData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Registered with the inherited mDisposables collection, as
                        // MyActivityActivity also does.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<MessageCenterData> messageCenterDataBaseDTO) {
                        // One response carries a message, a time and a count for every category.
                        // Each block below copies one category's three values into a row and adds
                        // that row's local icon.
                        MessageCenterData data = messageCenterDataBaseDTO.getData();
                        MessageListItemEntity discountItem = new MessageListItemEntity();
                        discountItem.setTitle("优惠促销");
                        discountItem.setLocalRes(R.mipmap.icon_coupon_big);
                        discountItem.setContent(data.getDiscountMsg());
                        discountItem.setTime(data.getDiscountTime());
                        discountItem.setNum(data.getDiscountNum());
                        MessageListItemEntity newsItem = new MessageListItemEntity();
                        newsItem.setTitle("账户消息");
                        newsItem.setLocalRes(R.mipmap.icon_account);
                        newsItem.setContent(data.getNewsMsg());
                        newsItem.setTime(data.getNewsTime());
                        newsItem.setNum(data.getNewsNum());
                        MessageListItemEntity orderItem = new MessageListItemEntity();
                        orderItem.setTitle("订单消息");
                        orderItem.setLocalRes(R.mipmap.icon_coupon_big);
                        orderItem.setContent(data.getOrderMsg());
                        orderItem.setTime(data.getOrderTime());
                        orderItem.setNum(data.getOrderNum());
                        MessageListItemEntity systemItem = new MessageListItemEntity();
                        systemItem.setTitle("系统消息");
                        systemItem.setLocalRes(R.mipmap.icon_system);
                        systemItem.setContent(data.getSystemMsg());
                        systemItem.setTime(data.getSystemTime());
                        systemItem.setNum(data.getSystemNum());
                        // The order of these adds fixes what the click switch maps each position
                        // to.
                        List list = new ArrayList();
                        list.add(discountItem);
                        list.add(newsItem);
                        list.add(orderItem);
                        list.add(systemItem);
                        // setNewData puts the four new rows in place, and notifyDataSetChanged
                        // then redraws all of them.
                        mAdapter.setNewData(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    // An error is shown; the list keeps its previous rows, which are none on the
                    // first load.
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
