/*
 * Lets the user rename their display name: the text field starts with the stored name, and a tap
 * on save sends a non-empty name to the user service. Only the server's reply updates the stored
 * user. It then shows the reply's info, fires completeUserInfo and closes the screen. Both
 * requests run on a new thread and deliver results on the main thread. A failed rename shows the
 * exception message and leaves the screen open with the typed text, so the user can tap save
 * again.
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
 * @describe：编辑名称
 */
public class SettingEditNameActivity extends BaseFragmentActivity {
    /**
     * Kept as a field because the click listener reads it at tap time, not at creation.
     */
    private EditText etName;

    /**
     * Edits the stored user's display name; the field starts with the current value.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_setting_edit_name);

        UserEntity user = UserTools.getUser();

        etName = findViewById(R.id.etName);
        etName.setText(user.getDisplay_name());

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read once and made final so onNext stores exactly the text that was sent, even
                // if the field is edited while the request is running.
                final String name = etName.getText().toString();
                // An empty field sends nothing and shows no message.
                if (name.length() > 0) {
                    // type 2 = display name
                    HttpFactory.INSTANCE.getUserService().changeDisplayName(2, name).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<BaseDTO>() {

                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseDTO value) {
                                    // Saved locally only after the server accepts it, so
                                    // SettingMyInfoActivity.onResume shows the new name.
                                    UserEntity user = UserTools.getUser();
                                    user.setDisplay_name(name);
                                    // apply writes to disk in the background, but the in-memory
                                    // preferences change at once, so the next getUser already
                                    // returns the new name.
                                    UserTools.saveUser(SettingEditNameActivity.this, user);

                                    ToastUtils.showShort(value.getInfo());
                                    // Started before finish; the Disposable is not kept, so
                                    // nothing cancels this request when the activity closes.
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
     * Fire-and-forget, as after every successful profile change.
     */
    private void completeUserInfo() {
        // Each call subscribes on a new thread; the reply and any error are dropped.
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
