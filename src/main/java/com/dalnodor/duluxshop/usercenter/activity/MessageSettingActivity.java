/*
 * Lets the user turn four notification categories on or off and keeps each switch in step with the
 * server. onCreate binds the switches and gives each one a listener. The listener recolors that
 * switch's track and sends the new state through setData under its own key. onCreate then calls
 * loadData, which sets the switches from the values the server has stored. The listeners are
 * attached before loadData runs.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.CompoundButton;

import com.blankj.utilcode.util.ToastUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.MessageSetData;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class MessageSettingActivity extends BaseFragmentActivity {
    /**
     * sbCX is the discount switch and sends the key "discount_on".
     */
    private SwitchButton sbCX;
    private SwitchButton sbNews;
    private SwitchButton sbOrder;
    private SwitchButton sbSystem;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_message_setting);
        sbCX = findViewById(R.id.sbCX);
        sbNews = findViewById(R.id.sbNews);
        sbOrder = findViewById(R.id.sbOrder);
        sbSystem = findViewById(R.id.sbSystem);

        sbCX.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The theme color marks on and gray marks off; the track color follows each
                // change.
                if (isChecked){
                    sbCX.setBackColorRes(R.color.theme);
                }else{
                    sbCX.setBackColorRes(R.color.gray_999);
                }
                // Each toggle sends its own request right away; there is no save step or batching.
                setData(isChecked,"discount_on");
            }
        });
        sbNews.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    sbNews.setBackColorRes(R.color.theme);
                }else{
                    sbNews.setBackColorRes(R.color.gray_999);
                }
                setData(isChecked,"news_on");
            }
        });
        sbOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    sbOrder.setBackColorRes(R.color.theme);
                }else{
                    sbOrder.setBackColorRes(R.color.gray_999);
                }
                setData(isChecked,"order_on");
            }
        });
        sbSystem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    sbSystem.setBackColorRes(R.color.theme);
                }else{
                    sbSystem.setBackColorRes(R.color.gray_999);
                }
                setData(isChecked,"system_on");
            }
        });

        loadData();
    }

    /**
     * Sends one setting as hand-built JSON, for example isOn true and key "news_on" gives
     * {"value":true,"type":"news_on"}. The response is ignored and an error is shown; the switch
     * stays in its new position either way.
     */
    private void setData(boolean isOn, String key) {
        // The boolean prints as true or false without quotes, and the key is wrapped in quotes
        // with no escaping. Keys must therefore stay plain identifiers like the four used here.
        String jsonObj = "{\"value\":"+isOn+",\"type\":\""+key+"\"}";
        HttpFactory.INSTANCE.getUserService().setMessageSet(jsonObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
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

    private void loadData() {
        // Reads all four stored flags in one call on an IO thread and applies them on the main
        // thread.
        HttpFactory.INSTANCE.getUserService().getMessageSet()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<MessageSetData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<MessageSetData> messageSetDataBaseDTO) {
                        // Each flag maps by name to its switch, matching the keys that setData
                        // sends.
                        sbCX.setChecked(messageSetDataBaseDTO.getData().isDiscount_on());
                        sbNews.setChecked(messageSetDataBaseDTO.getData().isNews_on());
                        sbOrder.setChecked(messageSetDataBaseDTO.getData().isOrder_on());
                        sbSystem.setChecked(messageSetDataBaseDTO.getData().isSystem_on());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the switches keep whatever state they started with.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
