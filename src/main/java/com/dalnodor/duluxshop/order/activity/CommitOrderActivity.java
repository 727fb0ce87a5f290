/*
 * Collects shipping details and an optional coupon for a set of goods and submits them as one
 * order. startInstance flattens the goods, including each entry's combo children, into a JSON item
 * list and a comma-separated id string, and passes both with the activity id as extras. onCreate
 * reads them back and wires the clear, coupon and submit buttons. loadData then fetches the usable
 * coupon count and the saved shipping info without either request waiting for the other. A chosen
 * coupon comes back through onActivityResult, and a successful saveOrder opens
 * CommitSuccessActivity with the returned order as JSON.
 */
package com.dalnodor.duluxshop.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.CommitOrderDTO;
import com.dalnodor.duluxshop.entity.DTO.ShipInfoData;
import com.dalnodor.duluxshop.entity.DTO.UsefulCouponCountDTO;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.view.NoMultiClickListener;
import com.dalnodor.duluxshop.usercenter.activity.DiscountSelectAcitivty;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页面
 */

public class CommitOrderActivity extends BaseFragmentActivity {

    /**
     * Request code that pairs the coupon picker launched from llCoupon with the result check in
     * onActivityResult.
     */
    public static int REQ_COUPON = 99;

    private EditText etShop;
    private EditText etAddress;
    private EditText etName;
    private EditText etPhone;

    private TextView tvCouponNum;

    /**
     * Both come from the startInstance extras: productJson is sent with saveOrder, and productIds
     * goes to the coupon count request and to the coupon picker.
     */
    private String productJson = "";
    private String productIds = "";

    private Button buttonSure;

    private AVLoadingIndicatorView mLoadingIndicatorView;

    /**
     * Id of the chosen coupon; 0 means none, which saveOrder receives as an empty string and the
     * picker receives as the current selection.
     */
    private long couponId;
    private long activityId;

    /**
     * Last usable coupon count from getUsefulCouponCount, reused to restore the label when the
     * picker returns with no coupon; it stays 0 until that request answers.
     */
    private int usefulNum;

    /**
     * Builds the order payload from the cart. Each top-level goods entry and each of its combo
     * children becomes its own item in the JSON, but only top-level ids go into productIds. For
     * example, goods 5 with child 9 followed by goods 7 give items in the order 5, 9, 7 and
     * productIds "5,7".
     */
    public static void startInstance(Context context, long activityId, List<GoodsEntity> list) {
        String productIds = "";
        List<ProductJSON> tempList = new ArrayList<>();
        for (GoodsEntity entity : list) {
            ProductJSON productJSON = new ProductJSON();
            productJSON.setId(entity.getId());
            productJSON.setNum(entity.getNum());
            productJSON.setType(entity.getType());
            tempList.add(productJSON);

            productIds = productIds + entity.getId() + ",";

            if (entity.getChildComboList() != null) {
                for (GoodsEntity child : entity.getChildComboList()) {
                    ProductJSON productJSONChild = new ProductJSON();
                    productJSONChild.setId(child.getId());
                    productJSONChild.setNum(child.getNum());
                    productJSONChild.setType(child.getType());
                    tempList.add(productJSONChild);
                }
            }
        }
        // Every id is appended with a trailing comma, so the last character is cut; an empty list
        // leaves the string empty and skips the cut.
        if (productIds.length()>0)  productIds = productIds.substring(0,productIds.length()-1);//去除末尾的逗号
        String productJson = "";
        // An empty list leaves productJson as an empty string rather than "[]".
        if (tempList.size() > 0) productJson = new Gson().toJson(tempList);

        Intent intent = new Intent(context, CommitOrderActivity.class);
        intent.putExtra("activityId", activityId);
        intent.putExtra("productJson", productJson);
        intent.putExtra("productIds", productIds);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_commit);

        mLoadingIndicatorView = findViewById(R.id.loading_view);
        mLoadingIndicatorView.hide();

        buttonSure = findViewById(R.id.btnSure);

        // activityId falls back to 0 when the extra is absent.
        activityId = getIntent().getLongExtra("activityId", 0);
        productJson = getIntent().getStringExtra("productJson");
        productIds = getIntent().getStringExtra("productIds");
        // Only productJson gets an empty-string fallback; productIds stays null if its extra is
        // missing.
        if (productJson == null) productJson = "";

        etShop = findViewById(R.id.etShop);
        etAddress = findViewById(R.id.etAddress);
        etName = findViewById(R.id.etName);
        etPhone = findViewById(R.id.etPhone);

        findViewById(R.id.ibClearName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etName.setText("");
            }
        });

        findViewById(R.id.ibClearPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });

        tvCouponNum = findViewById(R.id.tvCouponNum);

        // Opens the coupon picker with the product ids and the current couponId so it can mark the
        // selection; the answer arrives in onActivityResult under REQ_COUPON.
        findViewById(R.id.llCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommitOrderActivity.this, DiscountSelectAcitivty.class);
                intent.putExtra("productIds", productIds);
                intent.putExtra("selectedId", couponId);
                startActivityForResult(intent, REQ_COUPON);
            }
        });

        buttonSure.setOnClickListener(new NoMultiClickListener() {
            @Override
            public void onNoMultiClick(View v) {
                // The button stays unclickable and the spinner stays visible until the request
                // reaches onNext, onError or onComplete, and each of those undoes both.
                buttonSure.setClickable(false);
                mLoadingIndicatorView.show();
                Log.e("xxx_etShop",":"+etShop.getText().toString());
                Log.e("xxx_etAddress",":"+etAddress.getText().toString());
                Log.e("xxx_etPhone",":"+etPhone.getText().toString());
                Log.e("xxx_etName",":"+etName.getText().toString());
                Log.e("xxx_productJson",":"+productJson);
                // The request runs on the io scheduler and its callbacks on the main thread, so
                // they can touch views. couponId 0 becomes "", and any other id becomes its
                // decimal text, e.g. 42 becomes "42". The four shipping fields are sent as typed.
                HttpFactory.INSTANCE.getUserService()
                        .saveOrder(activityId,
                                couponId == 0 ? "" : couponId + "",
                                etShop.getText().toString(),
                                etAddress.getText().toString(),
                                etPhone.getText().toString(),
                                etName.getText().toString(),
                                productJson)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<CommitOrderDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(CommitOrderDTO value) {
                                // On success the returned order is serialized back to JSON and
                                // passed as the "order" extra, which CommitSuccessActivity parses
                                // into CommitOrderEntity.
                                buttonSure.setClickable(true);
                                if (mLoadingIndicatorView != null) mLoadingIndicatorView.hide();

                                Intent intent = new Intent(CommitOrderActivity.this, CommitSuccessActivity.class);
                                intent.putExtra("order", new Gson().toJson(value.getOrder()));
                                startActivity(intent);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed request shows the error message and leaves couponId and
                                // the fields as they were, so the user can submit again.
                                buttonSure.setClickable(true);
                                if (mLoadingIndicatorView != null) mLoadingIndicatorView.hide();
                                ToastUtils.showShort(e.getMessage());
                            }

                            @Override
                            public void onComplete() {
                                buttonSure.setClickable(true);
                                if (mLoadingIndicatorView != null) mLoadingIndicatorView.hide();
                            }
                        });
            }
        });

        loadData();
    }

    /**
     * Starts two independent requests whose answers may arrive in either order; both run on the io
     * scheduler and deliver results on the main thread.
     */
    private void loadData() {
        HttpFactory.INSTANCE.getUserService()
                .getUsefulCouponCount(productIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UsefulCouponCountDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UsefulCouponCountDTO value) {
                        // The count is stored as well as shown, e.g. 3 shows "3张可用" and later lets
                        // onActivityResult restore that text. A failure of this request is
                        // ignored, so the label keeps whatever it showed.
                        usefulNum = value.getData();
                        tvCouponNum.setText(value.getData() + "张可用");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        HttpFactory.INSTANCE.getUserService()
                .getShipInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<ShipInfoData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<ShipInfoData> value) {
                        // Prefills the four shipping fields from the saved info, overwriting
                        // anything the user typed before the answer arrived.
                        etShop.setText(value.getData().getShopName());
                        etAddress.setText(value.getData().getShopAddress());
                        etName.setText(value.getData().getReceiverName());
                        etPhone.setText(value.getData().getReceiverPhone());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from the coupon picker is handled; a cancelled picker leaves
        // couponId unchanged. A returned selectedId of 0, or a missing one, clears the coupon and
        // restores the count text; any other id shows the coupon's "name" extra.
        if (requestCode == REQ_COUPON && resultCode == RESULT_OK) {
            couponId = data.getLongExtra("selectedId",0);
            if (couponId == 0){
                tvCouponNum.setText(usefulNum + "张可用");
            }else{
                tvCouponNum.setText(data.getStringExtra("name"));
            }
        }
    }

    /**
     * One order line as Gson writes it into productJson, with the fields id, num and type under
     * those names; its getters are not used in this file.
     */
    private static class ProductJSON {
        private long id;
        private int num;
        private String type;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
