/*
 * Sends the text typed in the feedback box to the home service when the confirm button is tapped.
 * On success it toasts the server's info message and closes the screen. On failure it toasts the
 * exception message and keeps the typed text so the user can try again. Unlike the profile
 * screens, the request runs on the io scheduler and the text is not checked, so an empty string is
 * sent too.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @describe：意见反馈
 */
public class SettingFeedbackActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_setting_feedback);

        findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read when the button is tapped, so the request carries whatever the
                // box holds at that moment.
                String content = ((EditText)findViewById(R.id.etContent)).getText().toString();

                // Each tap starts a new request, and nothing here blocks further taps while one is
                // in flight.
                HttpFactory.INSTANCE.getHomeService().saveFeedback(content).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO value) {
                                // finish() runs only in onNext, so an error keeps the activity and
                                // its text.
                                ToastUtils.showShort(value.getInfo());
                                finish();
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
    }
}
