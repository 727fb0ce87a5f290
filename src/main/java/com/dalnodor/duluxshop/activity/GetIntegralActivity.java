/*
 * Claims points for a scanned code: the scanned value arrives in the "code" intent extra, and the
 * user types a second code before submitting. On start it fetches a rule with the user's token and
 * shows its image, if any, in ivBrief. The submit tap sends the token, the scanned value and the
 * typed code; success toasts the server's info and closes the screen. Either request's failure
 * shows its message in a dialog that back presses and outside touches don't close.
 */
package com.dalnodor.duluxshop.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.CodeRuleEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GetIntegralActivity extends BaseFragmentActivity {
    /**
     * Intent extra name under which callers pass the scanned value.
     */
    public static final String CODE_KEY = "code";
    private ImageView mBriefIv;//暗码Iv
    private EditText mAuthCodeEt;//授权码
    private TextView mGetTv;//获取
    /**
     * Starts as "" and is replaced in getData by the intent extra, which is null when the extra is
     * absent.
     */
    private String mScanCode = "";//扫描值

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_integral_activity);

        initView();
        getData();
    }

    private void initView() {
        mBriefIv = findViewById(R.id.ivBrief);
        mAuthCodeEt = findViewById(R.id.etCode);
        mGetTv = findViewById(R.id.tvGet);

        mGetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authCode = mAuthCodeEt.getText().toString();
                // TextUtils.isEmpty only rejects an empty field, so whitespace alone is still
                // sent.
                if (!TextUtils.isEmpty(authCode)) {
                    // The token is read from UserTools on each tap, not cached when the screen
                    // opens.
                    scanCodeGetIntegral(UserTools.getUser(GetIntegralActivity.this).getToken(), mScanCode, authCode);
                } else {
                    ToastUtils.showShort("请输入暗码！");
                }
            }
        });
    }

    private void getData() {
        // onCreate calls this after initView and before the user can tap, so mScanCode is set
        // before any submit.
        mScanCode = getIntent().getStringExtra(CODE_KEY);
        getIntegralInfo(UserTools.getUser(GetIntegralActivity.this).getToken());
    }

    //获取扫码暗码数据
    private void getIntegralInfo(String token) {
        HttpFactory.INSTANCE.getHomeService().scanCodeRule(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<CodeRuleEntity>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Kept in the base class's mDisposables with the other subscriptions of
                        // this screen.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseDTO<CodeRuleEntity> data) {
                        // The image loads only when the reply has data and a non-empty image
                        // string; otherwise ivBrief keeps its layout content.
                        if (data.getData() != null && !TextUtils.isEmpty(data.getData().getImage())) {
                            Glide.with(GetIntegralActivity.this)
                                    .load(data.getData().getImage())
                                    .into(mBriefIv);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // cancelable(false) means back presses and outside touches don't close the
                        // dialog, and the empty callback adds no action of its own to the button
                        // press.
                        new MaterialDialog.Builder(GetIntegralActivity.this)
                                .title("提示")
                                .content(e.getMessage())
                                .cancelable(false)
                                .negativeText("确定")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    //扫码获取积分
    private void scanCodeGetIntegral(String token, String scan_code, String auth_code) {
        HttpFactory.INSTANCE.getHomeService().scanCodeGetIntegral(token, scan_code, auth_code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull BaseDTO data) {
                        // Only a successful claim closes the screen; a failure leaves it open with
                        // the typed code, so the user can try again.
                        ToastUtils.showShort(data.getInfo());
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        new MaterialDialog.Builder(GetIntegralActivity.this)
                                .title("提示")
                                .content(e.getMessage())
                                .cancelable(false)
                                .negativeText("确定")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
