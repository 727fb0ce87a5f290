/*
 * Handles registration by phone number, SMS code and password. The send-code button requests an
 * SMS. On success it hides itself and shows a 60-second countdown, whose end listener brings the
 * button back. The submit button checks the fields in a fixed order, disables itself, then sends
 * register with type 1. It is enabled again on success or failure, and success returns RESULT_OK
 * and closes the screen. Both buttons are disabled while their request runs, so a second tap
 * cannot start a second request.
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

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 注册: phone number, SMS code and password. Started by LoginActivity for a result; RESULT_OK
 * after a successful registration.
 */
public class RegisterActivity extends BaseFragmentActivity {

    private Button btnSure;
    private Button btnSendCode;
    private CountdownView countdownView;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etCode;
    private EditText etPwd2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_register);

        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        etPwd2 = findViewById(R.id.etPwd2);
        btnSendCode = findViewById(R.id.sendCodeButton);
        countdownView = findViewById(R.id.countdownView);
        btnSure = findViewById(R.id.sureBtn);
        // A final reference that the anonymous listeners and observers use as the Context for
        // their toasts.
        final Activity activity = this;
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String phone = etPhone.getText().toString();
                String code = etCode.getText().toString();
                String pwd = etPwd.getText().toString();
                String pwd2 = etPwd2.getText().toString();
                // The checks stop at the first failure, so only one toast shows. The password
                // checks are those of ForgetPwdActivity.
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The bounds are inclusive: 8 to 20 characters pass. For example, a 7-character
                // password is rejected, and so is a 21-character one. An empty password also fails
                // here.
                if ((pwd.length() < 8) || (pwd.length() > 20)) {
                    Toast.makeText(activity, "请输入8~20位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtils.isEmpty(pwd2)) {
                    Toast.makeText(activity, "请输入确认密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The match check runs after the empty check, so an empty confirmation gets its
                // own message.
                if (!pwd.equals(pwd2)) {
                    Toast.makeText(activity, "两次密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!APKUtils.checkPassword(pwd)) {
                    Toast.makeText(activity, "密码格式不对,请重新输入。必须包含英文字母、数字、特殊字符", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Turned off while the request runs, and turned back on in both onNext and
                // onError.
                view.setEnabled(false);
                // type 1 = register by phone; there are no invite code or referrer fields.
                HttpFactory.INSTANCE.getUserService().register(phone, pwd, code, 1, pwd2, "", "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO baseDTO) {
                                // Enabled again even though finish follows, so the button is
                                // usable if the screen lingers.
                                view.setEnabled(true);
                                Toast.makeText(activity, baseDTO.getInfo(), Toast.LENGTH_SHORT).show();
                                // The result is set before finish so that LoginActivity receives
                                // RESULT_OK.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                view.setEnabled(true);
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
                // Stops a second code request while the first one is still running.
                btnSendCode.setEnabled(false);
                HttpFactory.INSTANCE.getUserService().sendRegCode(etPhone.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO baseDTO) {
                                // Enabled again while the button is hidden, so it works as soon as
                                // the countdown's end listener shows it.
                                btnSendCode.setEnabled(true);
                                // No new code for 60 s; onEnd shows the button again.
                                btnSendCode.setVisibility(View.GONE);
                                countdownView.setVisibility(View.VISIBLE);
                                // 60 * 1000 = 60000 ms, which the countdown view counts down from.
                                countdownView.start(60 * 1000);
                            }

                            @Override
                            public void onError(Throwable e) {
                                btnSendCode.setEnabled(true);
                                // The button stays visible and enabled, so the user can ask for a
                                // code again straight away.
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        // Runs when the 60 seconds are up: the send button comes back and the countdown is hidden.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                btnSendCode.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
    }
}
