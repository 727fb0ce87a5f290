/*
 * Login screen with two modes: loginType 1 uses a password and 2 uses an SMS code, toggled by
 * btnChange through setLoginType, which swaps the visible input row. On confirm it sends the
 * phone, password, type and code to login. On success it saves the returned user with its token,
 * starts a device-token upload, and then either opens the main screen (when the "type" extra is 1)
 * or returns RESULT_OK, closing itself in both cases. It also opens registration (for a result)
 * and password recovery. On start it may show an agreement dialog; refusing it posts ExitEvent and
 * closes the screen. Back presses do nothing, so the screen is left only through these paths.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.iwgang.countdownview.CountdownView;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.MainActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.dialog.AgreementDialog;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.UserDTO;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.entity.event.ExitEvent;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.APKUtils;
import com.dalnodor.duluxshop.utils.UserTools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements AgreementDialog.ShowCallBack so the dialog can report the user's answer through
 * isDismiss.
 */
public class LoginActivity extends BaseFragmentActivity implements AgreementDialog.ShowCallBack {
    /**
     * Request code that lets onActivityResult recognise the result coming back from
     * RegisterActivity.
     */
    public static final int REQ_LAUNCH_REGISTER = 200;
    private boolean isRegister;
    private EditText etPhone;
    private EditText etPwd;
    private EditText etCode;

    private Button btnChange;
    private Button btnSure;
    private Button btnSendCode;
    private CountdownView countdownView;
    private LinearLayout llPwd;
    private LinearLayout llCode;
    private ImageView mLogoIv;

    /**
     * Set to 1 for password mode or 2 for code mode; it stays 0 until onCreate calls
     * setLoginType(1).
     */
    private int loginType;

    public int getLoginType() {
        return loginType;
    }

    /**
     * Must only be called after the views are bound, since it touches them; any value other than 1
     * or 2 is still stored, and both fields are still cleared, but the visibility and button text
     * are left unchanged.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
        switch (loginType) {
            case 1:
                llPwd.setVisibility(View.VISIBLE);
                llCode.setVisibility(View.GONE);
                btnChange.setText("手机号登录");
                break;
            case 2:
                llCode.setVisibility(View.VISIBLE);
                llPwd.setVisibility(View.GONE);
                btnChange.setText("账号密码登录");

                break;
        }
        // Both fields are cleared so text typed in the row that is now hidden is not sent with the
        // next login.
        etCode.setText("");
        etPwd.setText("");
    }


    /**
     * 1:登录后跳转主页
     * 其他:返回结果
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_login);
        etPhone = findViewById(R.id.etPhone);
        etPwd = findViewById(R.id.etPwd);
        etCode = findViewById(R.id.etCode);
        llPwd = findViewById(R.id.llPwd);
        llCode = findViewById(R.id.llCode);
        countdownView = findViewById(R.id.countdownView);
        btnSendCode = findViewById(R.id.sendCodeButton);
        btnSure = findViewById(R.id.sureBtn);
        btnChange = findViewById(R.id.btnChange);
        mLogoIv = findViewById(R.id.ivLogo);

        // Without the extra, type stays 0, which means the screen returns a result instead of
        // opening the main screen.
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", 0);
        }
        final Activity activity = this;
        findViewById(R.id.btnReg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RegisterActivity.class);
                // The result comes back in onActivityResult with this request code.
                startActivityForResult(intent, REQ_LAUNCH_REGISTER);
            }
        });
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any mode other than 1, including the starting 0, switches to password mode.
                if (loginType == 1) {
                    setLoginType(2);
                } else {
                    setLoginType(1);
                }
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both password and code are sent in either mode; the field of the hidden row is
                // empty because setLoginType cleared it. Nothing is checked locally, and server
                // errors arrive through onError.
                HttpFactory.INSTANCE.getUserService().login(etPhone.getText().toString(), etPwd.getText().toString(), loginType,
                        etCode.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<UserDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(UserDTO userDTO) {
                                // 保存数据
                                UserEntity user = userDTO.getData();
                                // The token comes on the DTO wrapper, not on the user entity, so
                                // it is copied onto the user before saving; later requests can
                                // then read it from the stored user.
                                user.setToken(userDTO.getToken());
                                UserTools.saveUser(LoginActivity.this, user);

                                // Uses the application context because the activity finishes right
                                // after this.
                                Toast.makeText(LoginActivity.this.getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                                // 上传设备token
                                HttpFactory.INSTANCE.getUserService().saveDeviceToken(DSApplication.deviceToken)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<BaseDTO>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {

                                            }

                                            @Override
                                            public void onNext(@io.reactivex.annotations.NonNull BaseDTO baseDTO) {
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                            }

                                            @Override
                                            public void onComplete() {

                                            }
                                        });
                                // Navigation does not wait for the device-token upload above,
                                // whose success and failure are both ignored. With type 1, e.g. a
                                // launch from the splash flow, toMainActivity replaces the task;
                                // otherwise RESULT_OK tells the caller that login worked.
                                if (type == 1) {// 跳去主页
                                    toMainActivity();
                                } else {
                                    setResult(RESULT_OK);
                                }
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On failure the screen stays open with its input kept, so the
                                // user can retry.
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });
        findViewById(R.id.btnForget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ForgetPwdActivity.class);
                // ForgetPwdActivity shows this extra in its title bar.
                intent.putExtra("title", "忘记密码");
                startActivity(intent);
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnSendCode.setEnabled(false);
                // Same flow as the send-code button in ForgetPwdActivity, but requests a login
                // code instead of a password-reset code.
                HttpFactory.INSTANCE.getUserService().sendLoginCode(etPhone.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO baseDTO) {
                                btnSendCode.setEnabled(true);
                                btnSendCode.setVisibility(View.GONE);
                                countdownView.setVisibility(View.VISIBLE);
                                // 60 * 1000 = 60000 ms, a one-minute wait before another code can
                                // be requested.
                                countdownView.start(60 * 1000);
                            }

                            @Override
                            public void onError(Throwable e) {
                                btnSendCode.setEnabled(true);
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        // Shows the send-code button again once the minute is over.
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                btnSendCode.setVisibility(View.VISIBLE);
                countdownView.setVisibility(View.GONE);
            }
        });
        // Starts in password mode; this runs after all views are bound, as setLoginType needs.
        setLoginType(1);

        showAgreement();
    }

    /**
     * Shows the agreement dialog only when compareVersion returns a positive result for the app's
     * current version name compared with the stored agreement tag; for any other result the dialog
     * is skipped.
     */
    private void showAgreement() {
        // 首先根据本地存储的版本号来确定是否需要弹出提示
        String lastVersionSign = UserTools.getAgreementTag(this);
        String newVersionSign = APKUtils.getVerName(this);
        int compareRet = APKUtils.compareVersion(newVersionSign, lastVersionSign);
        if (compareRet > 0) {
            AgreementDialog dialog = new AgreementDialog(this);
            WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
            p.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(p);
            p.width = APKUtils.getScreenWidth(this);
            // Neither back nor an outside tap can close the dialog, so the user must answer
            // through the dialog's own controls, which report back via isDismiss.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setShowCallBack(this);
            dialog.showDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isRegister is set only when the result is for REQ_LAUNCH_REGISTER and the code is
        // RESULT_OK; a cancelled registration leaves it unchanged.
        if (requestCode == REQ_LAUNCH_REGISTER) {
            if (resultCode == RESULT_OK) {
                isRegister = true;
            }
        }
    }

    /**
     * 跳转到主页
     */
    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        UserEntity user = UserTools.getUser();
        if (user != null) {
            // Sets the "isShow" extra to true only for a saved user whose window_status is "1" and
            // whose profile is marked incomplete.
            if (user.getWindow_status().equals("1"))
                if (!user.isIs_complete_user_info()) {
                    intent.putExtra("isShow", true);
                }
        }
        // NEW_TASK together with CLEAR_TASK removes the existing activities, so pressing back on
        // the main screen does not lead back to this login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * An accepted agreement needs nothing more here; a refusal posts ExitEvent for any EventBus
     * subscribers and closes this screen.
     */
    @Override
    public void isDismiss(boolean agreed) {
        if (!agreed) {
            EventBus.getDefault().post(new ExitEvent());
            finish();
        }
    }

    /**
     * Left empty so the back key cannot close the login screen.
     */
    @Override
    public void onBackPressed() {
    }
}
