/*
 * Scans a QR code and, when it contains a long digit string, hands that number to
 * GetIntegralActivity under the "code" extra and closes itself. getCode extracts the number with a
 * regular expression; a scan without one shows a toast and resumes recognition after one second. A
 * second path, showInputDialog, opens a bottom dialog that shows the last scanned text and asks
 * for a verification code. scanCodeGetIntegral then sends the stored user's token, the raw scanned
 * text and that code to the server. mScanCode and mInputDialog are the state shared by the scan
 * callback, the dialog and the request callbacks.
 */
package com.dalnodor.duluxshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.utils.UserTools;
import com.dalnodor.duluxshop.widget.bottomdialog.BottomDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QRCodeScanIntegralActivity extends BaseFragmentActivity implements QRCodeView.Delegate {

    private ZXingView mZXingView;

    /**
     * Raw text of the last scan, not the extracted number. It starts empty, so the dialog shows no
     * code if it is opened before any scan.
     */
    private String mScanCode = "";

    /**
     * Set by showInputDialog and null until then, which is why the success path checks it before
     * dismissing.
     */
    private BottomDialog mInputDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_scan_activity);

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
    }

    private void scanCodeGetIntegral(String token, String scanCode, String authCode) {
        // Recognition stops so no new scan arrives during the request; only the error dialog's
        // button restarts it.
        mZXingView.stopSpot();
        HttpFactory.INSTANCE.getHomeService().scanCodeGetIntegral(token, scanCode, authCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO dto) {
                        // The input dialog is dismissed only if it exists and is visible. The
                        // server's info is then toasted and the screen finishes.
                        if (mInputDialog != null && mInputDialog.isVisible())
                            mInputDialog.dismiss();
                        ToastUtils.showShort(dto.getInfo());
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Non-cancelable error dialog with the error message; its single button
                        // restarts recognition so the user can scan again.
                        new MaterialDialog.Builder(QRCodeScanIntegralActivity.this)
                                .title("提示")
                                .content(e.getMessage())
                                .cancelable(false)
                                .negativeText("确定")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        mZXingView.startSpot();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void showInputDialog() {
        // Each call builds a new dialog, replaces mInputDialog with it and sets outside taps not
        // to close it.
        mInputDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(new BottomDialog.ViewListener() {
                    @Override
                    public void bindView(View v) {
                        TextView tvAuth = v.findViewById(R.id.tvAuth);
                        final EditText etCode = v.findViewById(R.id.etCode);
                        TextView tvScanCode = v.findViewById(R.id.tvScanCode);
                        // Shows mScanCode as it is at the moment the view is bound.
                        tvScanCode.setText("已扫码：" + mScanCode);
                        tvAuth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An empty code stops here with a toast and sends no request. A
                                // code of only spaces still passes, because only emptiness is
                                // checked.
                                if (TextUtils.isEmpty(etCode.getText().toString())) {
                                    ToastUtils.showShort("请输入验证码");
                                    return;
                                }

                                // The token comes from the stored user. The raw scanned text is
                                // sent, not the number extracted by getCode.
                                scanCodeGetIntegral(UserTools.getUser(QRCodeScanIntegralActivity.this).getToken(), mScanCode, etCode.getText().toString());
                            }
                        });
                    }
                })
                .setLayoutRes(R.layout.dialog_input_code_layout)
                .setDimAmount(0.1f)            //调整灰度深浅
                .setCancelOutside(false)
                .setTag("请输入验证码");
        mInputDialog.show();
    }

    /**
     * Returns the first run that starts with a non-zero digit and is followed by 9 to 20 more
     * digits (10 to 21 in total), or "" when there is none. For example, "id=0123456789012" skips
     * the leading 0 and returns "123456789012", which is 12 digits. "A12345" gives "" because it
     * is too short, and a run longer than 21 digits yields only its first 21.
     */
    private String getCode(String code) {
        Pattern p = Pattern.compile("[1-9]\\d{9,20}");
        Matcher matcher = p.matcher(code);
        if (matcher.find()) {
            return matcher.group(0);
        } else {
            return "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The camera opens with onStart and closes with onStop, so scanning runs only while the
        // screen is visible.
        mZXingView.startCamera(); // 打开摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并且开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds once a code is recognized, whether or not it turns out
        // valid.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(final String scanCode) {
        // Stored before extraction, so showInputDialog and scanCodeGetIntegral see the raw scanned
        // text.
        mScanCode = scanCode;
        vibrate();
        String code = getCode(mScanCode);
        // A found number opens GetIntegralActivity and finishes this screen; in that case no
        // dialog is shown and no server request is made here.
        if (!TextUtils.isEmpty(code)) {
            Intent intent = new Intent(this, GetIntegralActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
            finish();
        } else {
            ToastUtils.showShort("无效码，请扫正确的二维码");
            // Posted on a Handler bound to the calling thread's looper. One second later
            // recognition is stopped and started again, so scanning resumes without leaving the
            // screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mZXingView.stopSpot();
                    mZXingView.startSpot();
                }
            }, 1000);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The hint is added only once while dark and cut off at its first position when light
        // returns, so a tip T turns into T plus the hint and then back to T.
        String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZXingView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ToastUtils.showShort("打开相机出错");
    }
}
