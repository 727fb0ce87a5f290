/*
 * Lets the user write a comment for one order and submit it. The submit button rejects empty text
 * with a toast. Otherwise it sends orderComment with the order id and the text. On success it
 * shows the server's info message, returns RESULT_OK and closes. On failure it shows the error
 * message and the screen stays open, so the user can submit again.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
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
 * @describe：订单评价. Started for a result with the "order_id" extra (long); RESULT_OK once the
 * comment is saved, so the order list reloads.
 */
public class OrderEvaluateActivity extends BaseFragmentActivity {
    private EditText etContent;
    private long orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_order_evaluate);
        // Falls back to 0 when the extra is missing.
        orderId = getIntent().getLongExtra("order_id", 0);

        etContent = findViewById(R.id.etContent);
        findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString();
                // StringUtils.isEmpty accepts text made only of spaces, so only a truly empty
                // field is rejected here.
                if (StringUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入评价内容");
                    return;
                }
                // The request runs on the io scheduler, and its reply comes back on the main
                // thread, where the toast and finish run.
                HttpFactory.INSTANCE.getUserService().orderComment(orderId, content).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseDTO>() {

                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseDTO value) {
                                // Shows the message text that the server put in its reply.
                                ToastUtils.showShort(value.getInfo());
                                // The result has to be set before finish so that it reaches the
                                // calling screen.
                                setResult(RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The screen stays open and the text is kept, so the user can
                                // retry.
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
