/*
 * Lets the user change the position stored on their profile. The field starts with the cached
 * user's position. Tapping save sends a non-empty value to the user service with the number 5. On
 * success it updates and saves the cached user, toasts the server's info message, fires a
 * completeUserInfo request and closes the screen. On error it only toasts the exception message
 * and leaves the screen open so the user can retry.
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
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @describe：编辑职位
 */
public class SettingEditPositionActivity extends BaseFragmentActivity {
    private EditText etPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_setting_edit_position);

        UserEntity user = UserTools.getUser();

        // In this layout the position field has the id etName.
        etPosition = findViewById(R.id.etName);
        etPosition.setText(user.getPosition());

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String position = etPosition.getText().toString();
                // An empty field sends nothing and shows no message, so tapping save does nothing.
                if(position.length() > 0) {
                    // The request runs on a new thread and its callbacks run on the main thread,
                    // which is why onNext may show toasts and finish the activity.
                    HttpFactory.INSTANCE.getUserService().changePosition(5, position).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseDTO>() {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseDTO value) {
                                    // The cache is written only after the server accepts the
                                    // change, so a failed request leaves the stored position
                                    // unchanged.
                                    UserEntity user = UserTools.getUser();
                                    user.setPosition(position);
                                    UserTools.saveUser(SettingEditPositionActivity.this, user);

                                    ToastUtils.showShort(value.getInfo());
                                    // completeUserInfo is not awaited: finish() runs at once and
                                    // that request's result is ignored.
                                    completeUserInfo();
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
            }
        });
    }

    /**
     * Sends a completeUserInfo request whose callbacks are all empty, so neither its success nor
     * its failure has any effect here.
     */
    private void completeUserInfo() {
        HttpFactory.INSTANCE.getUserService().completeUserInfo().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
