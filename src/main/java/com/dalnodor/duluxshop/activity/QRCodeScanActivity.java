/*
 * Scans a QR code and submits it together with a coupon serial number received through the "sn"
 * extra. onCreate binds the ZXingView and registers this activity as its delegate, and onStart and
 * onStop open and close the camera as the activity becomes visible or hidden. A successful scan
 * vibrates, then hexiao stops recognition and sends the scanned text and the serial number to the
 * server. On success the server's info is shown and the screen closes; on error a modal dialog
 * appears whose button resumes recognition.
 */
package com.dalnodor.duluxshop.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class QRCodeScanActivity extends BaseFragmentActivity implements QRCodeView.Delegate {
    private ZXingView mZXingView;
    /**
     * Coupon serial number from the "sn" extra; null if the extra was not supplied, and passed
     * unchanged with every request.
     */
    private String couponSn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_scan_activity);

        couponSn = getIntent().getStringExtra("sn");

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
    }

    private void hexiao(String code) {
        // Recognition stops first, so no further scan callback can start a second request while
        // this one is pending; only the error dialog turns it back on.
        mZXingView.stopSpot();
        HttpFactory.INSTANCE.getHomeService().hexiao(code, couponSn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO dto) {
                        ToastUtils.showShort(dto.getInfo());
                        // Finishing here ends the flow after one successful request.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is not cancelable, so its negative button is the only way
                        // out, and pressing it always restarts recognition for another attempt.
                        new MaterialDialog.Builder(QRCodeScanActivity.this)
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

    @Override
    protected void onStart() {
        super.onStart();
        // Camera start and stop are tied to onStart and onStop, so the preview runs only while the
        // activity is visible.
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
        // Vibrates for 200 milliseconds as feedback that a code was recognized.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        vibrate();
        // The raw result text is sent as-is; nothing is checked before the request.
        hexiao(result);
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 通过修改提示文案来展示环境是否过暗的状态
        String tipText = mZXingView.getScanBoxView().getTipText();
        // The hint is appended at most once while the scene is dark. When it brightens, the text
        // is cut at the hint's first position, so a tip T becomes T plus the hint and later goes
        // back to T; anything after the hint is dropped as well.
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
