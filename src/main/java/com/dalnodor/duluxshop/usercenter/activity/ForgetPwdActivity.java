/*
 * Lets a user reset a forgotten password using a verification code sent to their phone. The title
 * bar text comes from the launching intent's "title" extra. The send-code button requests a code
 * for the typed phone number, then hides itself behind a 60-second countdown that hands the slot
 * back when it ends. The confirm button checks both password fields locally before calling
 * changePwd, and closes the screen on success. Both requests run on the IO scheduler and deliver
 * results on the main thread so their callbacks can update views.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.blankj.utilcode.util.StringUtils;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.APKUtils;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseFragmentActivity {

    private Button btnSure;
    private Button btnSendCode;
    /**
     * Shares its place in the layout with btnSendCode: a successful code request shows this view
     * and hides the button, and the end of the countdown reverses that.
     */
    private CountdownView countdownView;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etCode;
    private EditText etPwd2;


    private TitleBarWidget titleBarWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_forgetpwd);
        titleBarWidget = findViewById(R.id.titleBarWidget);
        // LoginActivity passes "忘记密码" as this extra, so the title bar shows the caller's text.
        if (getIntent() != null) {
            titleBarWidget.setTitle(getIntent().getStringExtra("title"));
        }

        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        etPwd2 = findViewById(R.id.etPwd2);
        btnSendCode = findViewById(R.id.sendCodeButton);
        countdownView = findViewById(R.id.countdownView);
        btnSure = findViewById(R.id.sureBtn);
        // Captured because inside the anonymous listeners below, `this` is the listener, not the
        // activity needed for Toast.
        final Activity activity = this;
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String pwd = ForgetPwdActivity.this.etPwd.getText().toString();
                String pwd2 = ForgetPwdActivity.this.etPwd2.getText().toString();
                // An empty password and one of the wrong length get the same message; the length
                // bounds are inclusive, so 7 characters is rejected, 8 and 20 pass, and 21 is
                // rejected.
                if (StringUtils.isEmpty(pwd)) {
                    Toast.makeText(activity, "请输入8~20位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ((pwd.length() < 8) || (pwd.length() > 20)) {
                    Toast.makeText(activity, "请输入8~20位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The confirmation is only checked after the first password passes its length
                // check, so the user fixes one problem at a time.
                if (StringUtils.isEmpty(pwd2)) {
                    Toast.makeText(activity, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwd.equals(pwd2)) {
                    Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The format check runs last, so a mismatch is reported before a format problem,
                // and it only runs on a password already known to be 8 to 20 characters.
                if (!APKUtils.checkPassword(pwd)) {
                    Toast.makeText(activity, "密码格式不对,请重新输入。必须包含英文字母、数字、特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabling the pressed button blocks duplicate submissions while the request is
                // pending; both onNext and onError enable it again.
                view.setEnabled(false);
                // The phone number and code are sent as typed, with no local checks, so the server
                // decides whether they are valid; its rejection arrives through onError.
                HttpFactory.INSTANCE.getUserService().changePwd(etPhone.getText().toString(),
                        etCode.getText().toString(), pwd, pwd2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO baseDTO) {
                                view.setEnabled(true);
                                Toast.makeText(activity, "找回密码成功，请重新登录", Toast.LENGTH_SHORT).show();
                                // Closes this screen and returns to the activity that launched it,
                                // so the user can log in with the new password.
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.setEnabled(true);
                                // Shows the throwable's message as is; the typed fields are kept
                                // so the user can correct them and retry.
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled while the request is pending so repeated taps do not ask for several
                // codes.
                btnSendCode.setEnabled(false);
                HttpFactory.INSTANCE.getUserService().sendPwdCode(etPhone.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO baseDTO) {
                                // Enabled again before being hidden, so the button is clickable
                                // when the countdown's end listener shows it again.
                                btnSendCode.setEnabled(true);
                                btnSendCode.setVisibility(View.GONE);
                                countdownView.setVisibility(View.VISIBLE);
                                // 60 * 1000 = 60000 ms, a one-minute wait during which no new code
                                // can be requested because the button is hidden.
                                countdownView.start(60 * 1000);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the countdown never starts, so the button stays
                                // visible and the user can retry at once.
                                btnSendCode.setEnabled(true);
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        // Runs when the 60 seconds run out and restores the send-code button so a new code can be
        // requested.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                btnSendCode.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
    }
}
