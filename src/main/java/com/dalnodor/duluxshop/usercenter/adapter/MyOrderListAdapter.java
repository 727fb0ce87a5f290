/*
 * Binds one order row: order number, status text, item count, a nested list of product images, up
 * to three gift lines, and one action button styled by the order's local status. The nested
 * RecyclerView gets its layout manager, touch forwarding and MyOrderListGridAdapter only the first
 * time its view is bound. Later binds of the recycled row just swap in the current order's items.
 * btnSure is registered as a child click, so the adapter's listener decides what a tap does.
 */
package com.dalnodor.duluxshop.usercenter.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.OrderEntity;

import java.util.List;

public class MyOrderListAdapter extends BaseQuickAdapter<OrderEntity, BaseViewHolder> {

    public MyOrderListAdapter(@Nullable List<OrderEntity> data) {
        super(R.layout.uc_activity_order_list_item, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, OrderEntity item) {
        helper.setText(R.id.tvTitle,"NO." + item.getSn());
        helper.setText(R.id.tvStatus,item.getLocStatusStr());
        helper.setText(R.id.tvNum,"共" + item.getProduct_count() + "件商品");

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // The null check means setup runs once per row view. Without it, every rebind would put a
        // fresh adapter and touch listener on the same RecyclerView.
        if (recyclerView.getAdapter() == null){
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            // forward touches on the image list to the row so the whole item stays clickable
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return helper.getConvertView().onTouchEvent(motionEvent);
                }
            });

            MyOrderListGridAdapter gridAdapter = new MyOrderListGridAdapter(item.getItems());
            recyclerView.setAdapter(gridAdapter);

        }
        ((MyOrderListGridAdapter) recyclerView.getAdapter()).setNewData(item.getItems());

        // Each gift slot shows only when its value is present: a non-empty coupon name, a non-zero
        // point count, or a non-empty product name. A null gift hides all three slots. Every
        // branch sets visibility because rows are reused.
        if (item.getGift() != null){
            if (item.getGift().getCoupon_name() == null || item.getGift().getCoupon_name().isEmpty()){
                helper.getView(R.id.gift_1).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.gift_1).setVisibility(View.VISIBLE);
                helper.setText(R.id.gift_name_1,item.getGift().getCoupon_name());
                helper.setText(R.id.gift_num_1,"x"+item.getGift().getProduct_num());
            }
            if (item.getGift().getPoint() == 0){
                helper.getView(R.id.gift_2).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.gift_2).setVisibility(View.VISIBLE);
                helper.setText(R.id.gift_name_2,item.getGift().getPoint() + "积分");
            }

            if (item.getGift().getProduct_name() == null || item.getGift().getProduct_name().isEmpty()){
                helper.getView(R.id.gift_3).setVisibility(View.GONE);
            }else{
                helper.getView(R.id.gift_3).setVisibility(View.VISIBLE);
                helper.setText(R.id.gift_name_3,item.getGift().getProduct_name());
                // The product gift never shows a quantity, unlike the coupon gift, which prints x
                // plus product_num.
                helper.getView(R.id.gift_num_3).setVisibility(View.GONE);
            }


        } else {
            helper.getView(R.id.gift_1).setVisibility(View.GONE);
            helper.getView(R.id.gift_2).setVisibility(View.GONE);
            helper.getView(R.id.gift_3).setVisibility(View.GONE);
        }

        Button btnSure = helper.getView(R.id.btnSure);
        helper.addOnClickListener(R.id.btnSure);
        // Status 1 gives a red 提醒发货 button and status 2 a blue 确认取货 button. Status 3 gives an
        // outlined 评价 button only while is_comment is false. Any other status hides the button,
        // and a GONE button receives no taps even though its click is registered above.
        switch (item.getLocStatus()){
            case 1:
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_corner_background_red_5));
                btnSure.setText("提醒发货");
                btnSure.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 2:
                btnSure.setVisibility(View.VISIBLE);
                btnSure.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_corner_background_blue_5));
                btnSure.setText("确认取货");
                btnSure.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 3:
                if (!item.isIs_comment()) {
                    btnSure.setVisibility(View.VISIBLE);
                    btnSure.setBackground(mContext.getResources().getDrawable(R.drawable.shape_button_corner_background_white_5_line_1));
                    btnSure.setText("评价");
                    btnSure.setTextColor(mContext.getResources().getColor(R.color.theme));
                }else{
                    btnSure.setVisibility(View.GONE);
                }
                break;
            default:
                btnSure.setVisibility(View.GONE);
                break;
        }


    }
}
