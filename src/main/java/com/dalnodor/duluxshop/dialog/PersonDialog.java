/*
 * Collects name, sex and birthday and sends them with completeInfo, off the main thread; the
 * answer is handled on the main thread. On an answer the stored local user is updated and the
 * dialog dismisses; on an error a toast shows and the dialog stays open for another try. The views
 * are found in onCreate, so submit can only run once the dialog has been shown. The dismiss
 * listener set there hands each dismissal to the optional PersonDialogDismiss.
 */
package com.dalnodor.duluxshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.ToastUtils;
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
 * Complete-profile dialog: name, sex (1 男, 2 女) and birthday (yyyy-MM-dd), sent with
 * completeInfo. It closes only after the server accepted them.
 */
public class PersonDialog extends Dialog {
    private EditText etName;
    private RadioGroup rgSex;
    private EditText etBirthday;

    private PersonDialogDismiss personDialogDismiss;

    /**
     * Only the theme is set here; the layout and views come in onCreate, which runs when the
     * dialog is first shown.
     */
    public PersonDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_person);
        etName = findViewById(R.id.etName);
        rgSex = findViewById(R.id.rgSex);
        etBirthday = findViewById(R.id.etBirthday);
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The listener gets no flag saying how the dialog closed, so the callback is the same
        // after a save or a cancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (personDialogDismiss != null)
                    personDialogDismiss.onDismiss();
            }
        });
    }

    public void setPersonDialogDismiss(PersonDialogDismiss personDialogDismiss) {
        this.personDialogDismiss = personDialogDismiss;
    }

    private void submit() {
        // The fields are read as typed, with no check here; empty fields are sent as empty
        // strings.
        final String displayName = etName.getText().toString();
        final String birthday = etBirthday.getText().toString();
        // 0 when nothing is chosen; the server rejects it
        int checked = rgSex.getCheckedRadioButtonId();
        // E.g. with rbFemale checked, sex is 2 and is sent as "2"; with neither button checked it
        // is 0.
        final int sex = checked == R.id.rbMale ? 1 : checked == R.id.rbFemale ? 2 : 0;
        HttpFactory.INSTANCE.getUserService().completeInfo(displayName, String.valueOf(sex), birthday)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO baseDTO) {
                        // 保存到本地用户
                        UserEntity user = UserTools.getUser(getContext());
                        // The local user is built from the values just sent, not from data in the
                        // answer.
                        user.setIs_complete_user_info(true);
                        user.setDisplay_name(displayName);
                        user.setSex(sex);
                        user.setBirthday(birthday);
                        UserTools.saveUser(getContext(), user);
                        // Dismissing here is what fires the listener above after a save.
                        dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog stays open, so the filled-in fields are kept for another
                        // submit.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Called from the dismiss listener, after the dialog has closed.
     */
    public interface PersonDialogDismiss {
        void onDismiss();
    }
}
